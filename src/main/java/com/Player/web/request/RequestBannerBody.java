/*
 * custom_flag with client details; client_type is sent as 0 when unset.
 */
package com.Player.web.request;

public class RequestBannerBody {
    public String custom_flag;
    public String client_id;
    public int client_type;
}

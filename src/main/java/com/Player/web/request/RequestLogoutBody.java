/*
 * Logout fields; client_type and disable_push are ints, so 0 goes out unless set.
 */
package com.Player.web.request;

public class RequestLogoutBody {
    public String client_id;
    public String custom_flag;
    public int client_type;
    public String client_token;
    public int disable_push;
}

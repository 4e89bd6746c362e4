/*
 * User and client fields; client_type is always written, null strings are not.
 */
package com.Player.web.request;

public class RequestQueryUserInfoBody {
    public String user_id;
    public String client_id;
    public int client_type;
    public String custom_flag;
}

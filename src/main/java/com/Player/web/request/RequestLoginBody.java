/*
 * Login fields; null strings are left out, and client_type is always written.
 */
package com.Player.web.request;

public class RequestLoginBody {
    public String user_id;
    public String client_id;
    public String custom_flag;
    public int client_type;
    public String client_ver;
    public String user_passwd;
}

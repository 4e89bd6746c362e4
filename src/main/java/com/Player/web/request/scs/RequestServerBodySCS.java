/*
 * The same fields as RequestServerBody, except that app_key takes the place of client_ver.
 */
package com.Player.web.request.scs;

public class RequestServerBodySCS {
    public String client_id;
    public int client_type;
    public String custom_flag;
    public int no_login_mode;
    public String user_id;
    public String app_key;
    public String app_id;
}

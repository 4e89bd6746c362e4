/*
 * Client and user fields; client_type and no_login_mode always go out, 0 unless set.
 */
package com.Player.web.request;

public class RequestServerBody {
    public String client_id;
    public int client_type;
    public String custom_flag;
    public int no_login_mode;
    public String user_id;
    public String client_ver;
    public String app_id;
}

/*
 * New password with var_code and app_id; null fields are not written.
 */
package com.Player.web.request.scs;

public class RequestResetPwdBodySCS {
    public String app_id;
    public String client_id;
    public int client_type;
    public String user_passwd;
    public String var_code;
    public String user_id;
}

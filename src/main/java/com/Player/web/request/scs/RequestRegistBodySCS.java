/*
 * Registration fields with app_id and var_code; active_type, client_type and client_lang are sent
 * as 0 when unset.
 */
package com.Player.web.request.scs;

public class RequestRegistBodySCS {
    public String user_id;
    public String client_id;
    public String app_id;
    public int client_type;
    public String user_name;
    public String user_phone;
    public String user_email;
    public int active_type;
    public int client_lang;
    public String user_passwd;
    public String var_code;
}

/*
 * Holds both old_passwd and ver_code; either one left null is not written.
 */
package com.Player.web.request;

public class RequestModifyPwdBody {
    public String user_id;
    public String client_id;
    public String custom_flag;
    public int client_type;
    public String old_passwd;
    public String ver_code;
    public String new_passwd;
}

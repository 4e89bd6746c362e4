/*
 * Registration fields; email_active, client_type and client_lang are always sent, 0 if unset, and
 * null strings such as code are left out.
 */
package com.Player.web.request;

public class RequestRegistBody {
    public String user_id;
    public String client_id;
    public String custom_flag;
    public int client_type;
    public String user_name;
    public String user_phone;
    public String user_email;
    public String user_id_card;
    public int email_active;
    public int client_lang;
    public String user_passwd;
    public String code;
}

/*
 * Profile fields are all strings except client_type, so only non-null strings are written, plus
 * client_type every time.
 */
package com.Player.web.request;

public class RequestSetUserInfoBody {
    public String client_id;
    public int client_type;
    public String custom_flag;
    public String user_email;
    public String user_name;
    public String user_phone;
    public String img;
    public String telephone;
    public String sex;
    public String address;
    public String online_duration;
    public String birth_time;
}

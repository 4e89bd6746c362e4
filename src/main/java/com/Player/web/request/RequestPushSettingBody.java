/*
 * Push settings; all six ints, enable_push and unread_count among them, are sent as 0 when unset,
 * while null strings are left out.
 */
package com.Player.web.request;

public class RequestPushSettingBody {
    public int client_lang;
    public String client_token;
    public String custom_flag;
    public int disable_push_other_users;
    public int enable_push;
    public String client_id;
    public int client_type;
    public int unread_count;
    public int no_login_mode;
    public String param_type;
    public String param_content;
    public String platform_flag;
}

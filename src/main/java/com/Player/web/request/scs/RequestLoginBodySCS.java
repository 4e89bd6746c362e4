/*
 * The fields of RequestLoginBody plus client_lang, app_id and app_key; null strings are not
 * written.
 */
package com.Player.web.request.scs;

public class RequestLoginBodySCS {
    public String user_id;
    public String client_id;
    public String custom_flag;
    public int client_type;
    public String client_ver;
    public String user_passwd;
    public int client_lang;
    public String app_id;
    public String app_key;
}

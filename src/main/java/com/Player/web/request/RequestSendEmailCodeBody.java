/*
 * user_id and custom_flag with send_lang, which is sent as 0 when unset.
 */
package com.Player.web.request;

public class RequestSendEmailCodeBody {
    public String user_id;
    public int send_lang;
    public String custom_flag;
}

/*
 * user_id and send_lang; send_lang goes out as 0 when unset.
 */
package com.Player.web.request;

public class RequestFindPwdBody {
    public String user_id;
    public int send_lang;
}

/*
 * custom_flag and client_lang; client_lang goes out as 0 unless set.
 */
package com.Player.web.request;

public class RequestGetServerListBody {
    public String custom_flag;
    public int client_lang;
}

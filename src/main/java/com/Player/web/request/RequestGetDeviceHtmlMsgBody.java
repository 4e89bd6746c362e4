/*
 * Device, channel and stream plus user login and expire_time; each int is sent, 0 if unset.
 */
package com.Player.web.request;

public class RequestGetDeviceHtmlMsgBody {
    public String key;
    public String dev_id;
    public int channel;
    public int stream;
    public String user_id;
    public String user_passwd;
    public int expire_time;
}

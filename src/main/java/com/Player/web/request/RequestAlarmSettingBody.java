/*
 * Alarm settings; null arrays like devs are left out of the JSON, and every int is sent as 0 if
 * unset.
 */
package com.Player.web.request;

public class RequestAlarmSettingBody {
    public int opcode;
    public int[] alarm_events;
    public int notify_type;
    public String notify_param;
    public int disable_notify;
    public String client_id;
    public int client_type;
    public String custom_flag;
    public int no_login_mode;
    public P2pConnectInfo[] no_login_devs;
    public String[] devs;
}

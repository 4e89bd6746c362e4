/*
 * dev_id is typed Object, so fastjson writes whatever value it holds, such as a string or a list.
 */
package com.Player.web.request;

public class RequestQueryAlarmSettingBody {
    public Object dev_id;
    public String client_id;
    public int client_type;
    public String custom_flag;
    public int no_login_mode;
}

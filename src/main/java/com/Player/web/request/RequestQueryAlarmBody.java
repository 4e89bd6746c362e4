/*
 * Paging ints page_index and page_size plus filter fields; ints always go out, null strings and
 * arrays do not.
 */
package com.Player.web.request;

public class RequestQueryAlarmBody {
    public int page_index;
    public int page_size;
    public String sort;
    public String user_id;
    public String dev_id;
    public int[] alarm_events;
    public String start_time;
    public String end_time;
    public String client_id;
    public String custom_flag;
    public int client_type;
    public int no_login_mode;
}

/*
 * Alarm query reply: b.alarms lists AlarmInfo entries with ids, dev_name, an int alarm_event and
 * string time and info; absent fields stay null or 0.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseQueryAlarm extends ResponseCommon {
    public ResponseQueryAlarmBody b;

    public static class ResponseQueryAlarmBody {
        public List<AlarmInfo> alarms;
    }

    public static class AlarmInfo {
        public String alarm_id;
        public String dev_id;
        public String dev_name;
        public int alarm_event;
        public String alarm_time;
        public String alarm_info;
    }
}

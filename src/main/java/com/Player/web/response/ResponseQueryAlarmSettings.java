/*
 * Reply to an alarm settings query: the common reply parts, plus a body b listing each device's
 * alarm event codes, notify parameter and disable flag.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseQueryAlarmSettings extends ResponseCommon {
    public ResponseQueryAlarmSettingsBody b;

    public static class ResponseQueryAlarmSettingsBody {
        public List<AlarmSetting> devs;
    }

    public static class AlarmSetting {
        public String dev_id;
        public int[] alarm_events;
        public String notify_param;
        public int disable_notify;
    }
}

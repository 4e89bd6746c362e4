/*
 * Pay info reply: b.devs holds one DeviceService per entry, each a umid with a service name and
 * start and end times as strings.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseGetDevicePayMsg extends ResponseCommon {
    public ResponseGetDevicePayMsgBody b;

    public static class ResponseGetDevicePayMsgBody {
        public List<DeviceService> devs;
    }

    public static class DeviceService {
        public String umid;
        public String service;
        public String start_time;
        public String end_time;
    }
}

package com.Player.web.request;

import java.util.List;

/**
 * A null cameras list is left out, and every int field goes out even when unset.
 */
public class RequestGetDeviceCloudStorageBody {
    public List<camera> cameras;
    public int alarm_event;
    public int page_index;
    public int page_size;
    public int create_mode;
    public String start_time;
    public String end_time;

    /**
     * One camera whose cloud recordings are asked for: the device umid and its channel.
     */
    public static class camera {
        public String umid;
        public int channel;
    }
}

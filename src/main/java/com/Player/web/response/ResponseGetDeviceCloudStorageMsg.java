/*
 * Cloud storage reply: b.total is read on its own, apart from the files list, whose entries give
 * umid, channel, create_mode, alarm_event and start and end times as strings.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseGetDeviceCloudStorageMsg extends ResponseCommon {
    public ResponseGetDeviceCloudStorageMsgBody b;

    public static class ResponseGetDeviceCloudStorageMsgBody {
        public int total;
        public List<CloudFile> files;
    }

    public static class CloudFile {
        public String file_id;
        public String umid;
        public int channel;
        public int create_mode;
        public int alarm_event;
        public String start_time;
        public String end_time;
    }
}

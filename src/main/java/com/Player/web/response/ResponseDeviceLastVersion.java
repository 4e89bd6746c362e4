/*
 * Latest version reply: enter_id and model with version, url and desc text; fields the reply omits
 * stay null.
 */
package com.Player.web.response;

public class ResponseDeviceLastVersion extends ResponseCommon {
    public ResponseDeviceLastVersionBody b;

    public static class ResponseDeviceLastVersionBody {
        public String enter_id;
        public String model;
        public String version;
        public String url;
        public String desc;
    }
}

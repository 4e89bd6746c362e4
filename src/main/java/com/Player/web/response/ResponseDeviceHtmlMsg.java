/*
 * Reply holding a token and its expire_time, which is 0 when the reply omits it.
 */
package com.Player.web.response;

public class ResponseDeviceHtmlMsg extends ResponseCommon {
    public ResponseDeviceHtmlMsgBody b;

    public static class ResponseDeviceHtmlMsgBody {
        public String token;
        public int expire_time;
    }
}

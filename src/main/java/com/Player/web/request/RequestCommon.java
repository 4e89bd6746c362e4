package com.Player.web.request;

import com.Player.web.websocket.Header;
import com.alibaba.fastjson.JSON;

/**
 * Request envelope {"h":{...},"b":{...}}. Fields left null are not written.
 */
public class RequestCommon {
    public Header h;
    public Object b;

    /**
     * Serializes the runtime object, so fields added by a subclass would be written too.
     */
    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}

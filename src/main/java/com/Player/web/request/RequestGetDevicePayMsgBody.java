/*
 * A list of device ids in devs; left null, b is written as {}.
 */
package com.Player.web.request;

import java.util.List;

public class RequestGetDevicePayMsgBody {
    public List<String> devs;
}

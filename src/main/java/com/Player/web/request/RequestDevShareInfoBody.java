/*
 * Names a single device by dev_id; left null, b is {}.
 */
package com.Player.web.request;

public class RequestDevShareInfoBody {
    public String dev_id;
}

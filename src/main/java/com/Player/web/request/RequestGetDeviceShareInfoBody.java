/*
 * Only share_type, an int, so it is sent as 0 if unset.
 */
package com.Player.web.request;

public class RequestGetDeviceShareInfoBody {
    public int share_type;
}

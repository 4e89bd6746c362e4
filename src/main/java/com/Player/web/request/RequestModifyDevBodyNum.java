/*
 * Changes dev_ch_num of one device; dev_ch_num is sent as 0 unless set.
 */
package com.Player.web.request;

public class RequestModifyDevBodyNum {
    public String dev_id;
    public String node_id;
    public int dev_ch_num;
}

/*
 * New values for one node_id; each int, update_channelname included, is sent as 0 when unset,
 * while null strings are skipped.
 */
package com.Player.web.request;

public class RequestModifyDevBody {
    public int node_type;
    public int id_type;
    public int vendor_id;
    public String node_id;
    public String dev_addr;
    public String node_name;
    public String dev_umid;
    public int dev_port;
    public String dev_user;
    public String dev_passwd;
    public int dev_ch_no;
    public int dev_stream_no;
    public String custom_param;
    public int update_channelname;
}

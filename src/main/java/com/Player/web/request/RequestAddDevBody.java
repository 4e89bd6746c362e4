/*
 * Fields of a node to add; when fastjson writes it, every int goes out as 0 if unset, while null
 * strings and a null sub_names list are left out.
 */
package com.Player.web.request;

import java.util.List;

public class RequestAddDevBody {
    public String parent_node_id;
    public int node_type;
    public String node_name;
    public int conn_mode;
    public int vendor_id;
    public String dev_umid;
    public String dev_addr;
    public int dev_port;
    public String dev_user;
    public String dev_passwd;
    public int dev_ch_num;
    public int dev_ch_no;
    public int dev_stream_no;
    public int dev_type;
    public List<String> sub_names;
    public int only_umid;
    public int limit_appid;
    public String custom_param;
}

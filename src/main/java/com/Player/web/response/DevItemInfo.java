package com.Player.web.response;

import com.Player.web.request.ConnectInfo;
import com.alibaba.fastjson.JSON;

/**
 * One node of the device tree (remote or local list). node_type: 1 device, 2 camera (channel);
 * conn_mode: 0 direct, 1 ddns, 2 p2p, 3 server. conn_params holds the connect parameters as
 * toConnectParams writes them; umid and ip are filled from them when the local list is read.
 */
public class DevItemInfo {
    public String node_id;
    public String parent_node_id;
    public String node_name;
    public int node_type;
    public int node_order;
    public int conn_mode;
    public int vendor_id;
    /**
     * Nothing here keeps conn_params in step with the separate fields such as dev_user.
     */
    public String conn_params;
    public String dev_id;
    public String umid;
    public String ip;
    public String dev_user;
    public String dev_passaword;
    public int dev_ch_num;
    public int dev_ch_no;
    public int dev_type;
    public String custom_param;
    /**
     * A public field, so fastjson writes and reads it as a key too.
     */
    public boolean isSelectToPlay;

    /**
     * Writes the connect parameters of a device or channel; ConnectInfo.changetoConnectInfo reads
     * them back.
     */
    public static String toConnectParams(int vendor_id, String dev_umid, String dev_addr, int dev_port, String dev_user,
                                         String dev_passwd, int dev_ch_num, int dev_ch_no, int dev_stream_no) {
        // Goes through ConnectInfo so the key names match what changetoConnectInfo reads.
        ConnectInfo connectInfo = new ConnectInfo();
        connectInfo.DevVendorId = vendor_id;
        connectInfo.DevId = dev_umid;
        connectInfo.DevIp = dev_addr;
        connectInfo.DevPort = dev_port;
        connectInfo.DevUserName = dev_user;
        connectInfo.DevUserPwd = dev_passwd;
        connectInfo.DevChNum = dev_ch_num;
        connectInfo.DevChNo = dev_ch_no;
        connectInfo.DevStreamNo = dev_stream_no;
        // For example, umid "DVRUMID0001", user "admin", 2 channels and null address and password
        // give DevId, DevUserName "admin" and DevChNum 2, with DevIp and DevUserPwd left out.
        return JSON.toJSONString(connectInfo);
    }
}

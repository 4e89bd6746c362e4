package com.Player.web.request;

/**
 * Connection info of a device reached without an account (no_login_devs of the alarm settings).
 */
public class P2pConnectInfo {
    /**
     * Field names are the JSON keys of each no_login_devs element.
     */
    public String umid;
    public String user;
    public String passwd;
    public String dev_name;
    public String dev_id;
    public int channel;
}

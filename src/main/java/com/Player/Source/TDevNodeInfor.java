package com.Player.Source;

/**
 * Connect details of one node of the old native device list (PlayerClient.QueryDevNodeInfo).
 */
public class TDevNodeInfor {
    /**
     * Unset fields stay null for strings and 0 for numbers until they are filled.
     */
    public String pDevId;
    public String pAddress;
    public int devport;
    public String pDevUser;
    public String pDevPwd;
    public int iChNo;
    public int streamtype;
    public int iConnMode;
    public int dwVendorId;
}

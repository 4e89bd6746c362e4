package com.Player.web.request;

import android.text.TextUtils;

import com.Player.Source.LogOut;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * Connect parameters of a device or channel, as DevItemInfo.toConnectParams writes them (a JSON
 * object of these fields).
 */
public class ConnectInfo {
    /**
     * Field names are the JSON keys toConnectParams writes, so renaming one stops stored
     * conn_params being read.
     */
    public int DevVendorId;
    public String DevId;
    public String DevIp;
    public int DevPort;
    public String DevUserName;
    public String DevUserPwd;
    public int DevChNum;
    public int DevChNo;
    public int DevStreamNo;

    /**
     * Reads conn_params back. Empty or unreadable parameters give a ConnectInfo with no values set.
     */
    public static ConnectInfo changetoConnectInfo(String conn_params) {
        ConnectInfo connectInfo = null;
        if (!TextUtils.isEmpty(conn_params)) {
            // Only JSONException is caught; any other exception from the parser still propagates.
            try {
                connectInfo = JSON.parseObject(conn_params, ConnectInfo.class);
            } catch (JSONException e) {
                LogOut.w("ConnectInfo", "unreadable conn_params: " + conn_params);
            }
        }
        // Callers never get null: a parse that gives null also falls back to an empty instance.
        return connectInfo == null ? new ConnectInfo() : connectInfo;
    }
}

package com.Player.web.websocket;

import com.Player.Source.LogOut;
import com.stream.NewAllStreamParser;

/**
 * Hands one device (its connect parameters) to the stream library for a pre-connect, so a later
 * play starts sooner.
 */
public class PreConnectDevThread extends Thread {
    private final String conn_params;

    public PreConnectDevThread(String conn_params) {
        this.conn_params = conn_params;
    }

    @Override
    public void run() {
        // The result is only logged; callers get no report of a failed pre-connect.
        int ret = NewAllStreamParser.PreConnectDev(conn_params);
        LogOut.d("PreConnectDevThread", "pre-connect " + conn_params + ": " + ret);
    }
}

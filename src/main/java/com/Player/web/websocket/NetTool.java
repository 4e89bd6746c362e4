package com.Player.web.websocket;

import com.Player.Source.LogOut;
import android.os.Handler;

import java.net.InetAddress;

/**
 * Network check: whether the configured host (WebRequest.aHost, set by ClientCore.setupHost)
 * resolves.
 */
public class NetTool {

    /** On a background thread: sends message 1 to handler when the host resolves, 0 when not. */
    public static void isNetWorkAvailable(final Handler handler) {
        // Read on the caller's thread, so changing aHost later does not affect a check already
        // started.
        final String host = WebRequest.aHost;
        new Thread() {
            @Override
            public void run() {
                int available = 0;
                try {
                    // Only name resolution is checked, with no connection attempt. A null or blank
                    // host gives 0.
                    if (host != null && !host.trim().isEmpty() && InetAddress.getAllByName(host.trim()).length > 0) {
                        available = 1;
                    }
                } catch (Exception e) {
                    LogOut.e("NetTool", "host does not resolve: " + host + " " + e);
                }
                // Sent exactly once, also after an exception.
                handler.sendEmptyMessage(available);
            }
        }.start();
    }
}

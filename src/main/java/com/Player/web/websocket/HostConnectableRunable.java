/*
 * Probes one host and port with a plain TCP connect and reports the outcome to a handler as an
 * empty message whose what is 1 or 0.
 */
package com.Player.web.websocket;

import com.Player.Source.LogOut;
import android.os.Handler;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks whether a TCP connection to ip:port opens within TIMEOUT ms: message 1 to the handler
 * when it does, 0 when not.
 */
public class HostConnectableRunable implements Runnable {
    private static final int TIMEOUT = 3000;
    private final String ip;
    private final int port;
    private final Handler handler;

    public HostConnectableRunable(String ip, int port, Handler handler) {
        this.ip = ip;
        this.port = port;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Stays 0 unless connect returns normally, so any failure reports 0, including a refusal
        // or a timeout after TIMEOUT ms.
        int connectable = 0;
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), TIMEOUT);
            connectable = 1;
        } catch (Exception e) {
            LogOut.e("HostConnectableRunable", ip + ":" + port + " not connectable: " + e);
        } finally {
            try {
                // Closed on both paths so the probe leaves no socket open; a failure to close is
                // ignored and does not change the result.
                socket.close();
            } catch (Exception ignored) {
            }
        }
        // Sent once per run, after the socket is closed, from the thread running this Runnable;
        // the handler delivers it on its own looper.
        handler.sendEmptyMessage(connectable);
    }
}

package com.tool.websocket;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * Stand-in for the connection class of the Android WebSocket client library the SDK uses
 * (package com.tool.websocket), on top of org.java_websocket.client.WebSocketClient. One instance
 * carries one connection. Callbacks are posted to the looper of the thread that called connect.
 * wss:// uses the TLS settings of HttpsURLConnection (the trust store ClientCore.setHttps installs).
 */
public class WebSocketConnection implements WebSocket {

    /** Time-out of a connect and of an isAvailable probe, in milliseconds. */
    static final int CONNECT_TIMEOUT = 6000;

    private WebSocketClient client;
    private volatile boolean disconnecting;

    private static URI toUri(String wsUri) throws WebSocketException {
        try {
            URI uri = new URI(wsUri);
            if (!"ws".equals(uri.getScheme()) && !"wss".equals(uri.getScheme())) {
                throw new WebSocketException("unsupported scheme: " + uri.getScheme());
            }
            if (uri.getHost() == null) {
                throw new WebSocketException("no host in " + wsUri);
            }
            return uri;
        } catch (URISyntaxException e) {
            throw new WebSocketException("invalid URI: " + wsUri);
        }
    }

    @Override
    public void connect(String wsUri, final WebSocketConnectionHandler handler) throws WebSocketException {
        if (client != null) {
            throw new WebSocketException("already connected");
        }
        URI uri = toUri(wsUri);
        Looper looper = Looper.myLooper();
        final Handler events = new Handler(looper != null ? looper : Looper.getMainLooper());
        disconnecting = false;
        client = new WebSocketClient(uri, new org.java_websocket.drafts.Draft_6455(), null, CONNECT_TIMEOUT) {
            private volatile boolean opened;
            private volatile boolean closed;

            @Override
            public void onOpen(ServerHandshake handshake) {
                opened = true;
                events.post(handler::onOpen);
            }

            @Override
            public void onMessage(final String message) {
                events.post(() -> handler.onTextMessage(message));
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                final byte[] payload = new byte[bytes.remaining()];
                bytes.get(payload);
                events.post(() -> handler.onBinaryMessage(payload));
            }

            @Override
            public void onClose(int code, final String reason, boolean remote) {
                if (closed) {
                    return;
                }
                closed = true;
                final int mapped;
                if (!opened) {
                    mapped = WebSocketConnectionHandler.CLOSE_CANNOT_CONNECT;
                } else if (disconnecting || code == CloseFrame.NORMAL) {
                    mapped = WebSocketConnectionHandler.CLOSE_NORMAL;
                } else {
                    mapped = WebSocketConnectionHandler.CLOSE_CONNECTION_LOST;
                }
                events.post(() -> handler.onClose(mapped, reason));
            }

            @Override
            public void onError(Exception ex) {
                // onClose follows and reports the failure.
            }
        };
        secure(client, uri);
        client.connect();
    }

    private static void secure(WebSocketClient client, URI uri) {
        if ("wss".equals(uri.getScheme())) {
            client.setSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        }
    }

    @Override
    public boolean isAvailable(String wsUri) {
        WebSocketClient probe;
        try {
            probe = new WebSocketClient(toUri(wsUri)) {
                @Override
                public void onOpen(ServerHandshake handshake) {
                }

                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                }

                @Override
                public void onError(Exception ex) {
                }
            };
        } catch (WebSocketException e) {
            return false;
        }
        secure(probe, probe.getURI());
        try {
            return probe.connectBlocking(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            probe.close();
        }
    }

    @Override
    public void sendTextMessage(String payload) {
        if (client != null && client.isOpen()) {
            client.send(payload);
        }
    }

    @Override
    public void disconnect() {
        if (client != null) {
            disconnecting = true;
            client.close(CloseFrame.NORMAL);
        }
    }
}

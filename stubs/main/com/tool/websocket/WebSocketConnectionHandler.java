package com.tool.websocket;

/**
 * Stand-in for the event handler of the Android WebSocket client library the SDK uses
 * (package com.tool.websocket). Every callback does nothing; WebRequest overrides them.
 * onClose gets one of the CLOSE_ codes below.
 */
public class WebSocketConnectionHandler {

    /** Closed by disconnect() or by a normal close from the server. */
    public static final int CLOSE_NORMAL = 1;
    /** The connection or the handshake failed. */
    public static final int CLOSE_CANNOT_CONNECT = 2;
    /** An open connection ended without a normal close. */
    public static final int CLOSE_CONNECTION_LOST = 3;

    public void onOpen() {
    }

    public void onClose(int code, String reason) {
    }

    public void onTextMessage(String payload) {
    }

    public void onRawTextMessage(byte[] payload) {
    }

    public void onBinaryMessage(byte[] payload) {
    }
}

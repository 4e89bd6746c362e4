package com.tool.websocket;

/**
 * Stand-in for the exception of the Android WebSocket client library the SDK uses
 * (package com.tool.websocket): thrown by connect for a bad URI or a socket already connected.
 */
public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}

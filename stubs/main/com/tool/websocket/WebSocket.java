package com.tool.websocket;

/**
 * Stand-in for the Android WebSocket client library the SDK uses (package com.tool.websocket),
 * written on top of org.java-websocket. It holds only the members WebRequest calls.
 */
public interface WebSocket {

    /**
     * Opens the socket in the background; the handler's callbacks run on the looper of the calling
     * thread (the main looper when the caller has none).
     */
    void connect(String wsUri, WebSocketConnectionHandler handler) throws WebSocketException;

    /**
     * True when a WebSocket handshake with wsUri succeeds within the time-out; blocks until then.
     */
    boolean isAvailable(String wsUri);

    void sendTextMessage(String payload);

    /**
     * Closes the socket; the handler then gets onClose with CLOSE_NORMAL.
     */
    void disconnect();
}

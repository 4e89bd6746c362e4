package com.Player.web.websocket;

/**
 * Message header: i the function id, v the protocol version, s the session id, e the server's
 * result code (200 for success).
 */
public class Header {
    public int i;
    public int v;
    public String s;
    /**
     * Also holds local failure codes: PostClient puts SERVER_CONNECT_FAILED or PARSE_DATA_FAILED
     * here when no usable reply came.
     */
    public int e;
}

package com.Player.web.websocket;

/**
 * One answer of the authorization lookup: the address asked, the code it answered (h.e, or the
 * failure code when it gave no readable answer) and whether that grants the authorization.
 */
public class CheckInfo {
    public String url;
    public int code;
    /**
     * True only when code equals WebRequest.SERVER_RESPONSE_SUCCEED.
     */
    public boolean passed;
}

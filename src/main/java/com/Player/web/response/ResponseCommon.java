package com.Player.web.response;

import com.Player.web.websocket.Header;

/**
 * Reply envelope {"h":{...},"b":{...}}: h.e is the server's code (200 for success), h.s the
 * session. isLocalLogin is set by the client itself when a login was answered from the local list.
 */
public class ResponseCommon {
    public Header h;
    /**
     * The client sets this flag; parsing a reply that lacks it leaves it false.
     */
    public boolean isLocalLogin;
}

package com.Player.web.websocket;

/**
 * Session of the SCS login flow, sent by TextRequest.buildCommonRequest.
 */
public class ClientCoreSCS {
    /**
     * Static and mutable: one session for the whole process, empty until set.
     */
    public static String SESSION_ID = "";
}

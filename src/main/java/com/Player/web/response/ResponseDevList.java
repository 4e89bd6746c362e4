package com.Player.web.response;

/**
 * A level of the device tree. isRootDir marks the top level, isDevListCache a list read from the
 * local cache instead of the server.
 */
public class ResponseDevList extends ResponseCommon {
    public ResponseDevListBody b;
    /**
     * These flags are set by the client; a parsed reply without them leaves both false.
     */
    public boolean isRootDir;
    public boolean isDevListCache;
}

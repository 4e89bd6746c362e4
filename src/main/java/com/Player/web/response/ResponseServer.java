package com.Player.web.response;

/**
 * Lookup reply. host, userName, isSelect and month/day/hour are kept by the client when it saves
 * the reply, so a cached entry can be matched to its host, user and hour.
 */
public class ResponseServer extends ResponseCommon {
    /**
     * Only b comes from the server; the fields below are filled by the client when it saves the
     * reply.
     */
    public ResponseServerBody b;
    public String host;
    public String userName;
    public boolean isSelect;
    public int month;
    public int day;
    public int hour;
}

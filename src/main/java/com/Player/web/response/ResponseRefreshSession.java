package com.Player.web.response;

/**
 * Reply to a session refresh; the new session is in h.s.
 */
public class ResponseRefreshSession extends ResponseCommon {
}

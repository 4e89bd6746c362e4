package com.Player.web.response;

/**
 * Login reply; the session is in h.s.
 */
public class ResponseLogin extends ResponseCommon {
}

package com.Player.web.response;

/**
 * Reply to a password reset: b.user_email is the address the reset mail went to.
 */
public class ResponseResetPwd extends ResponseCommon {
    /**
     * Null when the reply carries no body, so read h.e before b.user_email.
     */
    public ResponseResetPwdBody b;

    public static class ResponseResetPwdBody {
        public String user_email;
    }
}

/*
 * user_id and client_id only; either one left null is not written.
 */
package com.Player.web.request;

public class RequestResetPasswordBody {
    public String user_id;
    public String client_id;
}

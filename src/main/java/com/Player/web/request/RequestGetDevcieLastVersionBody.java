/*
 * Asks by enter_id and model; client_lang is always sent, 0 if unset.
 */
package com.Player.web.request;

public class RequestGetDevcieLastVersionBody {
    public String enter_id;
    public String model;
    public int client_lang;
}

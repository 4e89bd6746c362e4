/*
 * Request envelope only; h and b come from RequestCommon.
 */
package com.Player.web.request;

public class RequestAddSence extends RequestCommon {
}

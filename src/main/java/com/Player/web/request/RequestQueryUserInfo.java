/*
 * Request envelope only; its header and body are RequestCommon's h and b.
 */
package com.Player.web.request;

public class RequestQueryUserInfo extends RequestCommon {
}

/*
 * Adds no fields; RequestCommon.toJsonString writes its h and b.
 */
package com.Player.web.request;

public class RequestModifyDevNum extends RequestCommon {
}

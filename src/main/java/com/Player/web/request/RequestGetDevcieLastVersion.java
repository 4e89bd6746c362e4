/*
 * Adds nothing to RequestCommon; h and b carry the request.
 */
package com.Player.web.request;

public class RequestGetDevcieLastVersion extends RequestCommon {
}

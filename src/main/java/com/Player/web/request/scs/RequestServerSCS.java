/*
 * Adds no fields; RequestCommon.toJsonString writes its h and b.
 */
package com.Player.web.request.scs;

import com.Player.web.request.RequestCommon;

public class RequestServerSCS extends RequestCommon {
}

/*
 * Add-node reply; Example lists channels under its b.node_id next.
 */
package com.Player.web.response;

public class ResponseAddNode extends ResponseCommon {
    public ResponseAddNodeBody b;
}

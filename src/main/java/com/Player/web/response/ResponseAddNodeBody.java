/*
 * Id of the added node, null if the reply has none.
 */
package com.Player.web.response;

public class ResponseAddNodeBody {
    public String node_id;
}

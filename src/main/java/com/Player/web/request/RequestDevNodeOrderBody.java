/*
 * Sets node_order of one node_id; node_order goes out as 0 when unset.
 */
package com.Player.web.request;

public class RequestDevNodeOrderBody {
    public String node_id;
    public int node_order;
}

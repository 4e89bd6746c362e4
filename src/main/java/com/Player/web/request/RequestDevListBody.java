/*
 * One page under parent_node_id; Example passes "0", page 0, size 20.
 */
package com.Player.web.request;

public class RequestDevListBody {
    public String parent_node_id;
    public int page_index;
    public int page_size;
}

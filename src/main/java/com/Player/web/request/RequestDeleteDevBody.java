/*
 * Names one node_id or a node_ids array; its int type fields are always written.
 */
package com.Player.web.request;

public class RequestDeleteDevBody {
    public String node_id;
    public int node_type;
    public int id_type;
    public int dev_type;
    public String share_to;
    public String share_sou;
    public String[] node_ids;
}

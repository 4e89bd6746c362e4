package com.Player.web.websocket;

/**
 * node_type of a node: 0 server, 1 device, 2 camera (channel).
 */
public class NodeTypeDef {
    /**
     * Camera (channel) nodes; the other node_type values have no constant here.
     */
    public static final int CAMREA_NODE = 2;
}

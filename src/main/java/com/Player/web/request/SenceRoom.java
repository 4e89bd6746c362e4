package com.Player.web.request;

import java.util.List;

/**
 * One item of a scene (scene_items): a room and the devices of that room the scene takes in.
 */
public class SenceRoom {
    /**
     * Also read back in scene replies, so a field change affects both directions.
     */
    public String room_id;
    public List<String> link_ids;
}

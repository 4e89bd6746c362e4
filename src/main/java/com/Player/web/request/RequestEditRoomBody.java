/*
 * Like RequestAddRoomBody, plus the id of the room to change.
 */
package com.Player.web.request;

import java.util.List;

public class RequestEditRoomBody {
    public String id;
    public String img;
    public String name;
    public List<String> link_ids;
}

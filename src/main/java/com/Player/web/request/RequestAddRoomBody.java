/*
 * Room name, image and linked ids; null fields are not written.
 */
package com.Player.web.request;

import java.util.List;

public class RequestAddRoomBody {
    public String name;
    public String img;
    public List<String> link_ids;
}

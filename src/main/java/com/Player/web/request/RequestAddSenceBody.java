/*
 * A scene's image, name and SenceRoom items, each a room with its linked ids.
 */
package com.Player.web.request;

import java.util.List;

public class RequestAddSenceBody {
    public String img;
    public String name;
    public List<SenceRoom> scene_items;
}

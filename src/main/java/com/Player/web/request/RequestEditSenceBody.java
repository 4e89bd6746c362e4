/*
 * Like RequestAddSenceBody, plus the id of the scene to change.
 */
package com.Player.web.request;

import java.util.List;

public class RequestEditSenceBody {
    public String img;
    public String name;
    public List<SenceRoom> scene_items;
    public String id;
}

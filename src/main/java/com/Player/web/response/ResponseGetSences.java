/*
 * Scenes reply: each Sence has id, name, img and SenceRoom items, the same fields
 * RequestEditSenceBody sends.
 */
package com.Player.web.response;

import com.Player.web.request.SenceRoom;

import java.util.List;

public class ResponseGetSences extends ResponseCommon {
    public ResponseGetSencesBody b;

    public static class ResponseGetSencesBody {
        public List<Sence> scenes;
    }

    public static class Sence {
        public String id;
        public String name;
        public String img;
        public List<SenceRoom> scene_items;
    }
}

/*
 * Rooms reply: each Room has id, name, img and link_ids, the same fields RequestEditRoomBody
 * sends.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseGetRooms extends ResponseCommon {
    public ResponseGetRoomsBody b;

    public static class ResponseGetRoomsBody {
        public List<Room> rooms;
    }

    public static class Room {
        public String id;
        public String name;
        public String img;
        public List<String> link_ids;
    }
}

/*
 * Only a list of room ids; left null, b is written as {}.
 */
package com.Player.web.request;

import java.util.List;

public class RequestDeleteRoomsBody {
    public List<String> ids;
}

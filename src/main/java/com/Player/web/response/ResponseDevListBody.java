/*
 * One tree level's nodes; Example prints each one and takes channel dev_ids from them.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseDevListBody {
    public List<DevItemInfo> nodes;
}

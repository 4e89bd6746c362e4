/*
 * Share list reply: each ShareDevice gives a node_id, from and to user ids, and a share_type and
 * dev_rights of the same types RequestAddDeviceShareInfoBody carries.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseGetShareDeviceList extends ResponseCommon {
    public ResponseGetShareDeviceListBody b;

    public static class ResponseGetShareDeviceListBody {
        public List<ShareDevice> shares;
    }

    public static class ShareDevice {
        public String node_id;
        public String from_userid;
        public String to_userid;
        public int share_type;
        public List<Integer> dev_rights;
    }
}

package com.Player.web.response;

import java.util.List;

/**
 * Who a device is shared with: b.owner holds it, b.share_users got it shared.
 */
public class ResponseDevShareInfo extends ResponseCommon {
    public ResponseDevShareInfoBody b;

    public static class ResponseDevShareInfoBody {
        public String dev_id;
        public String owner;
        /**
         * An absent key leaves share_users null, so check it before iterating.
         */
        public List<String> share_users;
    }
}

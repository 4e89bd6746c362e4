/*
 * Reply whose b.infos is a list of ContentItem entries, null if absent.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseGetBabyInfo extends ResponseCommon {
    public ResponseGetBabyInfoBody b;

    public static class ResponseGetBabyInfoBody {
        public List<ContentItem> infos;
    }
}

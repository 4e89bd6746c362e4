/*
 * Reply whose b.infos lists ContentItem entries, the same shape as ResponseGetBabyInfo.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseGetInfomation extends ResponseCommon {
    public ResponseGetInfomationBody b;

    public static class ResponseGetInfomationBody {
        public List<ContentItem> infos;
    }
}

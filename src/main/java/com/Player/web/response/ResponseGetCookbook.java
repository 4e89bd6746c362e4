/*
 * Reply whose b.cookbooks is a list of ContentItem entries, null if absent.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseGetCookbook extends ResponseCommon {
    public ResponseGetCookbookBody b;

    public static class ResponseGetCookbookBody {
        public List<ContentItem> cookbooks;
    }
}

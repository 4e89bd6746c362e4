/*
 * Batch file reply: b.files holds one file_id and url pair per entry; a missing list stays null.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseBatchQueryFileUrl extends ResponseCommon {
    public ResponseBatchQueryFileUrlBody b;

    public static class ResponseBatchQueryFileUrlBody {
        public List<FileUrl> files;
    }

    public static class FileUrl {
        public String file_id;
        public String url;
    }
}

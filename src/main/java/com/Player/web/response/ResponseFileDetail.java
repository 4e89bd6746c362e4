/*
 * File detail reply: name, size as a long, url and sub_files; fields the reply omits stay null or
 * 0.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseFileDetail extends ResponseCommon {
    public ResponseFileDetailBody b;

    public static class ResponseFileDetailBody {
        public String file_id;
        public String file_name;
        public long file_size;
        public String url;
        public List<String> sub_files;
    }
}

/*
 * Server list reply: b.servers lists ResponseServerBody entries, null if absent.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseGetServerList extends ResponseCommon {
    public ResponseGetServerListBody b;

    public static class ResponseGetServerListBody {
        public List<ResponseServerBody> servers;
    }
}

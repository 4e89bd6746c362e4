package com.Player.web.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.Player.web.request.ConnectInfo;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevList;
import com.alibaba.fastjson.JSONException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseModelTest {

    /** The local list keeps a node's connection only in conn_params; reading it back must give every value. */
    @Test
    public void connectParamsReadBackExactly() {
        // The id and password carry quotes, commas, '=', ':', a backslash, braces and a space, so
        // every separator or escape the format uses must survive. The null IP must read back as
        // null and the empty user name as "".
        String params = DevItemInfo.toConnectParams(7, "UM\"ID,=:1", null, 34567, "", "p a\\ss{}", 16, 3, 2);
        ConnectInfo info = ConnectInfo.changetoConnectInfo(params);
        assertEquals(7, info.DevVendorId);
        assertEquals("UM\"ID,=:1", info.DevId);
        assertNull(info.DevIp);
        assertEquals(34567, info.DevPort);
        assertEquals("", info.DevUserName);
        assertEquals("p a\\ss{}", info.DevUserPwd);
        assertEquals(16, info.DevChNum);
        assertEquals(3, info.DevChNo);
        assertEquals(2, info.DevStreamNo);

        // a node saved without (or with damaged) parameters reads as an empty ConnectInfo, not a crash
        for (String broken : new String[]{null, "", "not params"}) {
            ConnectInfo empty = ConnectInfo.changetoConnectInfo(broken);
            assertNull(empty.DevId);
            assertEquals(0, empty.DevPort);
        }
    }

    /** WebRequest turns a JSONException from TextResponse into PARSE_DATA_FAILED; anything else would be lost. */
    @Test
    public void unreadableReplyThrowsJSONException() {
        // Empty text, JSON null, HTML, an array, a non-numeric e, a string b and a truncated
        // object must each raise JSONException, not another exception or a half-filled result.
        String[] replies = {"", "null", "<html>502</html>", "[1,2]", "{\"h\":{\"e\":\"ok\"}}",
                "{\"b\":\"nodes\"}", "{\"h\":{\"e\":200}"};
        for (String reply : replies) {
            try {
                TextResponse.nodeList(WebRequest.CLIENT_MESSAGE_GET_DEV_LIST, reply);
                fail("parsed: " + reply);
            } catch (JSONException expected) {
                // PARSE_DATA_FAILED
            }
        }
        // A well-formed envelope must parse, so the failures above come from the replies and not
        // from the call itself.
        ResponseDevList list = TextResponse.nodeList(WebRequest.CLIENT_MESSAGE_GET_DEV_LIST,
                "{\"h\":{\"e\":200},\"b\":{\"nodes\":[{\"node_id\":\"5\",\"node_type\":1}]}}");
        assertEquals(200, list.h.e);
        assertEquals("5", list.b.nodes.get(0).node_id);
    }
}

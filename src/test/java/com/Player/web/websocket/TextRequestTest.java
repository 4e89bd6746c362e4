/*
 * Checks the JSON text that TextRequest builders return by parsing it with fastjson and reading
 * its "h" header and "b" body through the h and b helpers. The tests cover which session id each
 * builder writes, how user_id and passwords are derived through AesEncryptionUtil, the default for
 * an empty parent id, and which device-list keys appear. ClientCore.SESSION_ID and
 * ClientCoreSCS.SESSION_ID are static and shared by every test, so clearSessions empties both
 * after each one. The last test sends a RequestCommon through toJsonString and reads it back with
 * TextResponse.
 */
package com.Player.web.websocket;

import static org.junit.Assert.*;

import com.Player.web.request.P2pConnectInfo;
import com.Player.web.request.RequestCommon;
import com.Player.web.response.ResponseDevList;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TextRequestTest {
    /**
     * Runs after every test, so sessions set by one test cannot show up in another test's header
     * checks.
     */
    @After
    public void clearSessions() {
        ClientCore.SESSION_ID = "";
        ClientCoreSCS.SESSION_ID = "";
    }

    /**
     * Parses the whole request and returns its header object; fastjson's getJSONObject gives null
     * when the key is missing.
     */
    private static JSONObject h(String json) {
        return JSON.parseObject(json).getJSONObject("h");
    }

    /**
     * Returns the body object, or null when the request has no "b"; the header-only assertions
     * rely on that null.
     */
    private static JSONObject b(String json) {
        return JSON.parseObject(json).getJSONObject("b");
    }

    /** i and v=2 always; s only where the builder sets it. */
    @Test
    public void headerCarriesFunctionVersionAndTheRightSession() {
        // Two different values let each assertion tell which static field a builder read.
        ClientCore.SESSION_ID = "S-core";
        ClientCoreSCS.SESSION_ID = "S-scs";
        // Builders used before a session exists; even with both sessions set they must send no
        // "s".
        String[] noSession = {
                TextRequest.getServer(11, "u", "cf", "cid", 1, 0),
                TextRequest.getServer1(11, "cf", "cid", 1, "1.0"),
                TextRequest.sendSMS(11, 1, "123", "cf", "86"),
                TextRequest.regist(11, "u", "p", "cf", 1, "cid", "e", "n", "ph", "card", 0, 1, "c"),
                TextRequest.login(11, "u", "p", "cf", 1, "cid", "1.0"),
                TextRequest.resetUserPassword(11, "u", 1),
                TextRequest.getServerList(11, "cf", 1),
                TextRequest.loginSCS(11, "u", "p", "cf", 1, "cid", "1.0", "a", 1, "k"),
                TextRequest.resetPwdSCS(11, "a", "cid", "u", 1, "p", "c")};
        // A null expected session means the header has no "s" key, since getString returns null
        // for a missing key.
        for (String json : noSession) assertHeader(json, 11, null);
        // These builders take their session from ClientCore.SESSION_ID.
        String[] coreSession = {
                TextRequest.logout(12, "cf", 1, "cid", "tok", 1),
                TextRequest.nodeList(12, "5", 0, 10),
                TextRequest.sendEmailCode(12, "u", 1, "cf"),
                TextRequest.commonRequest(12),
                TextRequest.refreshSession(12), TextRequest.logoutUserAccount(12)};
        for (String json : coreSession) assertHeader(json, 12, "S-core");
        // Header-only builders send no b; logoutUserAccount an empty one.
        assertNull(b(TextRequest.commonRequest(12)));
        assertNull(b(TextRequest.refreshSession(12)));
        assertEquals(0, b(TextRequest.logoutUserAccount(12)).size());
        // buildCommonRequest reads ClientCoreSCS.SESSION_ID instead, and copies the map into the
        // body: the map {k:1} gives b.k == 1.
        String common = TextRequest.buildCommonRequest(13, Collections.singletonMap("k", 1));
        assertEquals("S-scs", h(common).getString("s"));
        assertEquals(1, b(common).getIntValue("k"));
        // A builder that takes a session argument sends that value, not either static field.
        assertEquals("given", h(TextRequest.batchQueryFileUrl(14, "given", new String[]{"f"}, 1, 0)).getString("s"));
        assertEquals("given", h(TextRequest.getFileDetail(14, "given", "f", 1, 0)).getString("s"));
    }

    /**
     * The JSON text is the failure message, so a failing assertion names the request that broke.
     */
    private static void assertHeader(String json, int function, String session) {
        assertEquals(json, function, h(json).getIntValue("i"));
        assertEquals(json, 2, h(json).getIntValue("v"));
        assertEquals(json, session, h(json).getString("s"));
    }

    /** Mode 1 derives user_id from custom_flag, client_type, client_id; other modes send userName. */
    @Test
    public void userIdOfTheLookupFollowsNoLoginMode() {
        // The same checks run for getServer and getServerSCS.
        for (boolean scs : new boolean[]{false, true}) {
            // With mode 1 the user name "u" plays no part in user_id.
            String derived = lookup(scs, "u", "cf", "cid", 1, 1);
            assertEquals(AesEncryptionUtil.encryptUser("cf", 1, "cid"), derived);
            // Changing only the user name leaves the derived id the same, while a different
            // custom_flag, client_id or client_type changes it.
            assertEquals(derived, lookup(scs, "other", "cf", "cid", 1, 1));
            assertNotEquals(derived, lookup(scs, "u", "cf2", "cid", 1, 1));
            assertNotEquals(derived, lookup(scs, "u", "cf", "cid2", 1, 1));
            assertNotEquals(derived, lookup(scs, "u", "cf", "cid", 2, 1));
            // Modes 0 and 2 send the user name unchanged.
            assertEquals("u", lookup(scs, "u", "cf", "cid", 1, 0));
            assertEquals("u", lookup(scs, "u", "cf", "cid", 1, 2));
        }
        // getServerSCS adds app_key and app_id from its last two arguments.
        JSONObject scs = b(TextRequest.getServerSCS(100, "u", "cf", "cid", 1, 0, "key", "app"));
        assertEquals("key", scs.getString("app_key"));
        assertEquals("app", scs.getString("app_id"));
        // getServer1 puts custom_flag into app_id and sets no user_id.
        JSONObject one = b(TextRequest.getServer1(100, "cf", "cid", 3, "9.9"));
        assertEquals("cf", one.getString("app_id"));
        assertFalse(one.containsKey("custom_flag") || one.containsKey("user_id"));
    }

    /**
     * Builds the lookup with either builder, checks that no_login_mode repeats the mode passed in,
     * and returns the body's user_id.
     */
    private static String lookup(boolean scs, String user, String cf, String cid, int type, int mode) {
        String json = scs ? TextRequest.getServerSCS(100, user, cf, cid, type, mode, "k", "a")
                : TextRequest.getServer(100, user, cf, cid, type, mode);
        assertEquals(mode, b(json).getIntValue("no_login_mode"));
        return b(json).getString("user_id");
    }

    @Test
    public void emptyParentIdBecomesZero() {
        // An empty string and null must both serialize as "0" in parent_node_id, for nodeList and
        // for addNodeInfo alike.
        for (String parent : new String[]{"", null}) {
            assertEquals("0", b(TextRequest.nodeList(1, parent, 0, 10)).getString("parent_node_id"));
            assertEquals("0", b(addNode(parent)).getString("parent_node_id"));
        }
        assertEquals("7", b(TextRequest.nodeList(1, "7", 2, 10)).getString("parent_node_id"));
        JSONObject add = b(addNode("7"));
        assertEquals("7", add.getString("parent_node_id"));
        assertEquals("devpw", add.getString("dev_passwd")); // device credentials are sent as given
    }

    /**
     * Calls addNodeInfo with fixed arguments and only the parent varying; "devpw" is the device
     * password checked above.
     */
    private static String addNode(String parent) {
        return TextRequest.addNodeInfo(1, parent, 2, "cam", 2, 0, "umid", "", 0, "admin", "devpw", 4, 0, 1, 2,
                null, 0, 0, null);
    }

    /** Account passwords are encrypted, the old one only when given; regist and login share one scheme. */
    @Test
    public void passwordsAreEncryptedAndAnEmptyOldOneIsLeftOut() {
        // For an empty or a null old password the key old_passwd is left out, while new_passwd
        // still carries the encrypted new one.
        for (String old : new String[]{"", null}) {
            JSONObject body = b(TextRequest.modifyPassword(1, "u", "cf", 1, "cid", old, "1234", "new"));
            assertFalse(body.containsKey("old_passwd"));
            assertEquals(AesEncryptionUtil.encryptPassword("cf", 1, "cid", "new"), body.getString("new_passwd"));
        }
        // A non-empty old password is encrypted with the same custom flag, client type and client
        // id as the new one.
        JSONObject withOld = b(TextRequest.modifyPassword(1, "u", "cf", 1, "cid", "old", null, "new"));
        assertEquals(AesEncryptionUtil.encryptPassword("cf", 1, "cid", "old"), withOld.getString("old_passwd"));
        JSONObject reg = b(TextRequest.regist(1, "u", "pw", "cf", 1, "cid", "e", "n", "ph", "card", 0, 1, "c"));
        assertEquals("cid", reg.getString("client_id"));
        // regist and login give the same user_passwd for the same inputs, and a different one when
        // only the client id changes, so the value depends on the client id.
        assertEquals(reg.getString("user_passwd"), b(TextRequest.login(1, "u", "pw", "cf", 1, "cid", "1")).getString("user_passwd"));
        assertNotEquals(reg.getString("user_passwd"), b(TextRequest.login(1, "u", "pw", "cf", 1, "cid2", "1")).getString("user_passwd"));
        // The SCS calls encrypt from user name and password only; login, registration and reset
        // must all send the same value.
        String scs = AesEncryptionUtil.encryptPasswordSCS("u", "pw");
        assertEquals(scs, b(TextRequest.loginSCS(1, "u", "pw", "cf", 1, "cid", "1", "a", 1, "k")).getString("user_passwd"));
        assertEquals(scs, b(TextRequest.registSCS("cf", 1, "cid", 1, "a", "u", "pw", "e", "n", "ph", 1, 0, "c")).getString("user_passwd"));
        assertEquals(scs, b(TextRequest.resetPwdSCS(1, "a", "cid", "u", 1, "pw", "c")).getString("user_passwd"));
        // getDeviceHtmlMessage sends the password as given.
        assertEquals("plain", b(TextRequest.getDeviceHtmlMessage(1, "k", "d", "u", "plain", 0, 60, 1)).getString("user_passwd"));
    }

    /** One node id or node_ids; alarm devices by mode; need_arm_state only where set. */
    @Test
    public void deviceListsGoWhereTheCommentsSay() {
        // deleteNodeInfo sends one node_id and deleteNodeInfos a node_ids array; neither sends the
        // other key.
        JSONObject one = b(TextRequest.deleteNodeInfo(1, "n1", 2, 0, 0, "from", "to"));
        JSONObject many = b(TextRequest.deleteNodeInfos(1, new String[]{"n1", "n2"}, 2, 0, 0, "from", "to"));
        assertEquals("n1", one.getString("node_id"));
        assertFalse(one.containsKey("node_ids") || many.containsKey("node_id"));
        assertEquals(Arrays.asList("n1", "n2"), many.getJSONArray("node_ids"));
        assertEquals("from", many.getString("share_sou"));

        // One P2P entry, carrying the umid and channel that the local branch must copy.
        P2pConnectInfo p2p = new P2pConnectInfo();
        p2p.umid = "um";
        p2p.channel = 3;
        P2pConnectInfo[] infos = {p2p};
        // The boolean picks the device list: true sends no_login_devs built from the
        // P2pConnectInfo array with no_login_mode 1, false sends "d1" in devs with mode 0.
        JSONObject local = b(TextRequest.alarmSettings(1, 1, "cid", 1, 0, "", new int[]{2}, 0, "cf", true, infos, "d1"));
        JSONObject remote = b(TextRequest.alarmSettings(1, 1, "cid", 1, 0, "", new int[]{2}, 0, "cf", false, infos, "d1"));
        assertEquals(1, local.getIntValue("no_login_mode"));
        assertEquals("um", local.getJSONArray("no_login_devs").getJSONObject(0).getString("umid"));
        assertFalse(local.containsKey("devs") || remote.containsKey("no_login_devs"));
        assertEquals(0, remote.getIntValue("no_login_mode"));
        assertEquals(Arrays.asList("d1"), remote.getJSONArray("devs"));

        // getDevState sets need_arm_state to 1; getDevStateContent leaves the key out.
        assertEquals(1, b(TextRequest.getDevState(1, "cf", 1, Arrays.asList("d"))).getIntValue("need_arm_state"));
        assertFalse(b(TextRequest.getDevStateContent(1, "cf", Arrays.asList("d"))).containsKey("need_arm_state"));
    }

    /** A reply in the same envelope reads back through TextResponse; a broken one is refused. */
    @Test
    public void textResponseReadsTheEnvelopeBack() throws Exception {
        // Builds a reply in the same h/b envelope that requests use, then serializes it for
        // TextResponse to read back.
        RequestCommon reply = new RequestCommon();
        reply.h = new Header();
        reply.h.e = 200;
        reply.h.s = "S9";
        reply.b = JSON.parseObject("{\"nodes\":[{\"node_id\":\"n1\",\"node_type\":2}]}");
        // TextResponse.nodeList maps the body's nodes array into typed entries; the header's error
        // code and session come through too.
        ResponseDevList list = TextResponse.nodeList(1, reply.toJsonString());
        assertEquals(200, list.h.e);
        assertEquals("S9", list.h.s);
        assertEquals("n1", list.b.nodes.get(0).node_id);
        // responseWithNoData reads a reply that has only a header, here with error code 405.
        assertEquals(405, TextResponse.responseWithNoData("{\"h\":{\"e\":405}}").h.e);
        // Text that is not JSON must throw JSONException rather than return an empty response.
        try {
            TextResponse.responseWithNoData("not json");
            fail();
        } catch (JSONException expected) {
        }
    }
}

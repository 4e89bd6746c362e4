/*
 * Checks how ClientCore keeps devices on the phone: the local device tree, its encrypted saved
 * form, the device-id hash, and the server and session answers it saves. Every call hands its
 * answer to the shared Replies object r, and the test reads the answers back in order with
 * r.next(). Tests that need a real server start a WebApiServer through serverCore(), and stop()
 * shuts it down after each test. reset() clears ClientCore's static session and mode flags before
 * each test, because static values outlive any single ClientCore.
 */
package com.Player.web.websocket;

import static org.junit.Assert.*;

import android.content.Context;

import com.Player.web.request.ConnectInfo;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseAddNode;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseServer;
import com.stub.webapi.WebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/** The local device tree, saved sessions, encryptDevId and the saved server answers. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {
    /**
     * Robolectric's application context, used both by setupHost and by SharedPrefsUtil to read the
     * stored values directly.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Replies r = new Replies();
    private WebApiServer server;

    @Before
    public void reset() {
        // Static state leaks from one test into the next, so every flag a test may switch on is
        // set back here.
        ClientCore.SESSION_ID = "";
        ClientCore.isWebSocket = ClientCore.isAppointServer = ClientCore.isLoginHandlerBackServer = ClientCore.isSuportLocalAlarmPush = false;
        WebRequest.postClient = null;
    }

    @After
    public void stop() {
        // Only serverCore() sets server, so tests that never call it leave it null.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Port 0 is used when no server runs, so every answer must come from the local list; flag and
     * clientId also feed encryptDevId, as encryptDevIdDependsOnEveryInput shows.
     */
    private ClientCore core(String flag, String clientId, int port) {
        ClientCore core = new ClientCore();
        core.setupHost(ctx, "127.0.0.1", port, clientId, 0, flag, "1.0", "", "");
        return core;
    }

    private ClientCore serverCore() throws Exception {
        server = new WebApiServer();
        server.start();
        return core("flag", "client-1", server.getPort());
    }

    /**
     * Keeps only the direct children of parent, in list order; parent must not be null because
     * equals is called on it.
     */
    private static List<DevItemInfo> under(List<DevItemInfo> nodes, String parent) {
        List<DevItemInfo> out = new ArrayList<>();
        for (DevItemInfo n : nodes) {
            if (parent.equals(n.parent_node_id)) {
                out.add(n);
            }
        }
        return out;
    }

    /**
     * Joins each node as "name/channel" with single spaces, so a first channel named "DVR 1" on
     * channel 0 gives "DVR 1/0".
     */
    private static String names(List<DevItemInfo> nodes) {
        StringBuilder sb = new StringBuilder();
        for (DevItemInfo n : nodes) {
            sb.append(n.node_name).append('/').append(n.dev_ch_no).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Returns null when no node has that id, so an assertion on a missing node fails with a
     * NullPointerException rather than an assertion message.
     */
    private static DevItemInfo find(List<DevItemInfo> nodes, String id) {
        for (DevItemInfo n : nodes) {
            if (id.equals(n.node_id)) {
                return n;
            }
        }
        return null;
    }

    /**
     * Reads the store itself rather than calling getNodeList, so it sees exactly what the last
     * change wrote.
     */
    private List<DevItemInfo> stored(ClientCore core) {
        return core.readLocalNodeList(core.localFilePath).b.nodes;
    }

    /**
     * The cast fails if the add answered with anything other than a ResponseAddNode.
     */
    private String added() {
        return ((ResponseAddNode) r.next().obj).b.node_id;
    }

    @Test
    public void localDeviceTree() {
        ClientCore core = core("flag", "client-1", 0);
        // Before any add, the root list comes back empty rather than as an error.
        core.getNodeList(true, "0", 0, 20, r);
        assertTrue(((ResponseDevList) r.next().obj).b.nodes.isEmpty());
        // A device count of 3 yields three channels named after the device, numbered from 1 and
        // with channels from 0, as the check on the DVR's children below shows.
        core.addNodeInfo("DVR", "0", 1, 2, 0, "UMDVR", "", 0, "admin", "pw", 3, 0, 0, 0, 0, r);
        String dvr = added();
        // Two names give the NVR's channels; the empty second name falls back to the default "NVR
        // 2".
        core.addNodeInfoEx("NVR", "0", 1, 2, 0, "UMNVR", "", 0, "admin", "pw", 2, 0, 0, DeviceTypeDef.DEVICE_DVR,
                Arrays.asList("Door", ""), 0, 0, null, r);
        String nvr = added();
        core.addNodeInfo("Cam", "0", 2, 2, 0, " UM\tCAM\r\n", "", 0, "admin", "pw", 1, 0, 0, 0, 0, r);
        String cam = added();
        // Spaces, tabs and line ends are stripped from the stored id, so " UM\tCAM\r\n" is kept as
        // "UMCAM".
        assertEquals("UMCAM", find(stored(core), cam).umid);

        core.getNodeList(true, "0", 0, 20, r);
        ResponseDevList root = (ResponseDevList) r.next().obj;
        assertTrue(root.isRootDir);
        assertEquals(3, under(root.b.nodes, "0").size());
        // The list returned for the DVR also holds the NVR's channels, so under() filters each
        // parent's children.
        core.getNodeList(dvr, 0, 20, r);
        ResponseDevList sub = (ResponseDevList) r.next().obj;
        assertFalse(sub.isRootDir);
        assertEquals("DVR 1/0 DVR 2/1 DVR 3/2", names(under(sub.b.nodes, dvr)));
        assertEquals("Door/0 NVR 2/1", names(under(sub.b.nodes, nvr)));
        HashSet<String> devIds = new HashSet<>();
        for (DevItemInfo n : sub.b.nodes) {
            devIds.add(n.dev_id);
        }
        // Eight distinct ids: three devices plus three DVR channels plus two NVR channels, so no
        // two nodes share a dev_id.
        assertEquals(8, devIds.size());
        String stored = SharedPrefsUtil.getDeviceValue(ctx, core.localFilePath, "");
        // The stored text is neither a plain JSON array nor readable: no id or channel name
        // appears in it.
        assertFalse(stored.startsWith("[") || stored.contains("UMDVR") || stored.contains("Door"));

        // modify: the DVR's channels take the new connection but keep their channel
        core.modifyNodeInfo(dvr, "Hall", 1, 1, 0, "UMNEW", "", 0, "admin", "pw2", 0, 0, null, 0, r);
        assertEquals(200, r.next().what);
        assertEquals("Hall", find(stored(core), dvr).node_name);
        // Each channel's conn_params, decoded through ConnectInfo, must keep a DevChNo equal to
        // that node's own dev_ch_no.
        for (DevItemInfo c : under(stored(core), dvr)) {
            ConnectInfo info = ConnectInfo.changetoConnectInfo(c.conn_params);
            assertEquals("UMNEW", c.umid);
            assertEquals(c.dev_ch_no, info.DevChNo);
        }

        // channel count up, down; a missing node or a camera: -103
        core.modifyDevNum(dvr, "", 5, r);
        assertEquals(200, r.next().what);
        List<DevItemInfo> five = under(stored(core), dvr);
        // New channels take the device's new name "Hall", while the three existing channels keep
        // their old names.
        assertEquals("DVR 1/0 DVR 2/1 DVR 3/2 Hall 4/3 Hall 5/4", names(five));
        assertNotEquals(five.get(3).node_id, five.get(4).node_id);
        assertNotEquals("0", five.get(3).node_id);
        for (DevItemInfo c : five.subList(3, 5)) {
            // New channels get their dev_id from encryptDevId over their node id, the new id and
            // their channel.
            assertEquals(core.encryptDevId(c.node_id, "UMNEW", c.dev_ch_no), c.dev_id);
        }
        // Going down to 2 removes the highest channels and also updates dev_ch_num on the device.
        core.modifyDevNum(dvr, "", 2, r);
        assertEquals(200, r.next().what);
        assertEquals("DVR 1/0 DVR 2/1", names(under(stored(core), dvr)));
        assertEquals(2, find(stored(core), dvr).dev_ch_num);
        core.modifyDevNum("missing", "", 2, r);
        assertEquals(-103, r.next().what);
        core.modifyDevNum(cam, "", 2, r);
        assertEquals(-103, r.next().what);

        // order and play history touch only the node named
        core.modifyDevNodeOrder(cam, 7, r);
        assertEquals(200, r.next().what);
        assertTrue(core.setPlayHistory(cam));
        for (DevItemInfo n : stored(core)) {
            assertEquals(n.node_id.equals(cam) ? 7 : 0, n.node_order);
            assertEquals(n.node_id.equals(cam), n.isSelectToPlay);
        }

        // delete one device with its channels, then several
        core.deleteNodeInfo(nvr, 1, 1, r);
        assertEquals(200, r.next().what);
        assertEquals(4, stored(core).size());
        assertTrue(under(stored(core), nvr).isEmpty());
        core.deleteNodeInfos(new String[]{dvr, cam}, 1, 1, r);
        assertEquals(200, r.next().what);
        assertTrue(stored(core).isEmpty());
    }

    @Test
    public void localListFormsAndLocalModeAnswers() throws Exception {
        ClientCore core = core("flag", "client-1", 0);
        // Local-list mode makes the push calls below answer CLIENT_UNSUPPORT_LOCAL_PUSH.
        core.setLocalList(true);
        // A single root node whose conn_params carries DevId, which the read turns into umid.
        String json = "[{\"node_id\":\"5\",\"parent_node_id\":\"0\",\"node_name\":\"Old\",\"conn_mode\":2,"
                + "\"conn_params\":\"{\\\"DevId\\\":\\\"UMOLD\\\"}\"}]";
        // an old plain list still reads; writeLocalNodeList stores it encrypted
        SharedPrefsUtil.putDeviceValue(ctx, "other", json);
        List<DevItemInfo> nodes = core.readLocalNodeList("other").b.nodes;
        assertEquals("UMOLD", nodes.get(0).umid);
        assertTrue(core.writeLocalNodeList("other", nodes));
        assertFalse(SharedPrefsUtil.getDeviceValue(ctx, "other", "").contains("Old"));
        assertEquals("Old", core.readLocalNodeList("other").b.nodes.get(0).node_name);
        // an old list file moves into the encrypted store
        File file = File.createTempFile("localFile", ".data");
        try (FileWriter w = new FileWriter(file)) {
            w.write(json);
        }
        assertEquals("Old", core.readLocalNodeList(file.getPath()).b.nodes.get(0).node_name);
        assertFalse(file.exists());
        assertFalse(SharedPrefsUtil.getDeviceValue(ctx, file.getPath(), "").contains("Old"));
        assertEquals(1, core.readLocalNodeList(file.getPath()).b.nodes.size());
        // an unreadable store reads as empty
        SharedPrefsUtil.putDeviceValue(ctx, "bad", "not a list");
        // Unparseable stored text gives an empty list, not an exception.
        assertTrue(core.readLocalNodeList("bad").b.nodes.isEmpty());

        core.queryAlarmList(r);
        assertEquals(ClientCore.CLIENT_UNSUPPORT_LOCAL_PUSH, r.next().what);
        core.alarmSettings(0, "", new int[0], r, "UMOLD");
        assertEquals(ClientCore.CLIENT_UNSUPPORT_LOCAL_PUSH, r.next().what);
        core.setUserPush(1, 0, "token", 0, 0, r);
        // setUserPush reports the code in the reply header h.e, not in Message.what.
        assertEquals(ClientCore.CLIENT_UNSUPPORT_LOCAL_PUSH, ((ResponseCommon) r.next().obj).h.e);

        // With no local path, both add and reorder answer -102.
        core.localFilePath = "";
        core.addNodeInfo("Cam", "0", 2, 2, 0, "UM", "", 0, "admin", "pw", 1, 0, 0, 0, 0, r);
        assertEquals(-102, r.next().what);
        core.modifyDevNodeOrder("5", 1, r);
        assertEquals(-102, r.next().what);
    }

    @Test
    public void encryptDevIdDependsOnEveryInput() {
        ClientCore core = core("flag", "client-1", 0);
        // Equal inputs give equal ids; each of the eight calls below changes one input, and all
        // eight results must differ.
        String id = core.encryptDevId("7", "UMID", 1);
        assertEquals(id, core.encryptDevId("7", "UMID", 1));
        assertEquals(8, new HashSet<>(Arrays.asList(id, core.encryptDevId("8", "UMID", 1),
                core.encryptDevId("7", "UMID2", 1), core.encryptDevId("7", "UMID", 2),
                core.encryptDevId("71", "UMID", 1), core.encryptDevId("7", "1UMID", 1),
                core("flag2", "client-1", 0).encryptDevId("7", "UMID", 1),
                core("flag", "client-2", 0).encryptDevId("7", "UMID", 1))).size());
    }

    /**
     * Compares the saved month, day and hour with now, so the check fails if the hour turns
     * between the save and this line.
     */
    private static void assertSavedThisHour(ResponseServer saved) {
        assertEquals(new SimpleDateFormat("MM-dd-HH").format(new Date()),
                String.format("%02d-%02d-%02d", saved.month, saved.day, saved.hour));
    }

    @Test
    public void loginSavesServerAndSessionKeptLocally() throws Exception {
        Replies.awayFromTheHourTurn();
        ClientCore core = serverCore();
        core.registeredUser("alice", "pw", "", "Alice", "", "", r);
        assertEquals(200, ((ResponseCommon) r.next().obj).h.e);
        core.loginServerAtUserId(ctx, "alice", "pw", r);
        // Login gets a longer wait than the other calls.
        ResponseCommon login = (ResponseCommon) r.next(20000).obj;
        assertEquals(200, login.h.e);
        // A successful login saves a "userInfo-" entry under the user name and a "loginInfo" entry
        // pointing at this server.
        ResponseServer saved = SharedPrefsUtil.getLoginInfo(ctx, "userInfo-alice");
        assertEquals("alice", saved.userName);
        assertSavedThisHour(saved);
        ResponseServer best = SharedPrefsUtil.getLoginInfo(ctx, "loginInfo");
        assertEquals("127.0.0.1", best.host);
        assertEquals(server.getPort(), best.b.ust_port);
        assertSavedThisHour(best);

        core.setSessionToLocalFile(ctx, login, "alice");
        // Clearing only the static id makes IsLogin false; reading the saved session back restores
        // login.h.s.
        ClientCore.SESSION_ID = "";
        assertFalse(core.IsLogin());
        assertTrue(core.getSessionToLocalVar(ctx, "alice"));
        assertEquals(login.h.s, ClientCore.SESSION_ID);
        assertTrue(core.IsLogin());
        core.clearLocalFileSession(ctx, "alice");
        assertFalse(core.IsLogin());
        assertFalse(core.getSessionToLocalVar(ctx, "alice"));
        // An unknown user has no saved session, so the read returns false.
        assertFalse(core.getSessionToLocalVar(ctx, "bob"));

        core.setLocalList(true);
        // In local-list mode even a wrong password answers with a local login.
        core.loginServerAtUserId(ctx, "alice", "wrong", r);
        assertTrue(((ResponseCommon) r.next().obj).isLocalLogin);
    }

    @Test
    public void savedServerKeptWithinTheHourOnly() throws Exception {
        Replies.awayFromTheHourTurn();
        ClientCore core = serverCore();
        assertTrue(core.setCurrentBestServer(ctx, "127.0.0.1", 1));
        // The six-argument form overwrites host, UST, cloud and pay entries in a single save.
        assertTrue(core.setCurrentBestServer(ctx, "127.0.0.1", 2, "127.0.0.1", 3, "127.0.0.1", 4));
        ResponseServer entry = SharedPrefsUtil.getLoginInfo(ctx, "loginInfo");
        assertEquals("127.0.0.1 2 3 4", entry.host + " " + entry.b.ust_port + " " + entry.b.cloud_port + " " + entry.b.pay_port);
        assertSavedThisHour(entry);

        // this hour, auth server answers: kept
        entry.userName = "carol";
        entry.b.auth_ip = "127.0.0.1";
        entry.b.http_port = server.getPort();
        SharedPrefsUtil.setLoginInfo(ctx, "userInfo-carol", entry);
        // setUserPushWithNoLogin checks the saved entry against the auth server it names, here the
        // running stub.
        core.setUserPushWithNoLogin(1, "carol", "token", "", r);
        r.next();
        assertNotNull(SharedPrefsUtil.getLoginInfo(ctx, "userInfo-carol"));
        // this hour, auth server silent: every saved answer cleared
        try (ServerSocket s = new ServerSocket(0)) {
            entry.b.http_port = s.getLocalPort();
        }
        SharedPrefsUtil.setLoginInfo(ctx, "userInfo-carol", entry);
        core.setUserPushWithNoLogin(1, "carol", "token", "", r);
        r.next();
        assertNull(SharedPrefsUtil.getLoginInfo(ctx, "userInfo-carol"));
        // A silent auth server clears the general "loginInfo" entry as well.
        assertNull(SharedPrefsUtil.getLoginInfo(ctx, "loginInfo"));
        // another hour: cleared
        entry.b.http_port = server.getPort();
        // Moves the saved hour on by one, wrapping 23 to 0, so the entry is stale even though the
        // server answers.
        entry.hour = (entry.hour + 1) % 24;
        SharedPrefsUtil.setLoginInfo(ctx, "userInfo-carol", entry);
        core.setUserPushWithNoLogin(1, "carol", "token", "", r);
        r.next();
        assertNull(SharedPrefsUtil.getLoginInfo(ctx, "userInfo-carol"));
    }
}

/*
 * Checks ClientCore's P2P client through the stream library as the tests run it, reading the
 * library's call log to see which clients, flags and pre-connects were made. setUp starts a fresh
 * WebApiServer, points the core at it, releases any client left from earlier and empties the log;
 * tearDown undoes the static flags and port a test may change. The tests cover vendor flags taken
 * from the host name, starting, reusing and restarting the client, choosing the best UST server
 * from the hourly cache, the lookup or the fallbacks, device state polling, which devices get
 * pre-connected, and the depth-first walk of the old device list.
 */
package com.Player.web.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.Player.Core.PlayerClient;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseServer;
import com.Player.web.response.ResponseServerBody;
import com.stream.NewAllStreamParser;
import com.stub.webapi.WebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The P2P client and the stream library calls: vendor flags, best UST server, device state, pre-connect, the old device list. */
@RunWith(RobolectricTestRunner.class)
public class P2pClientTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * One core per test instance; its client and log are reset in setUp.
     */
    private final ClientCore core = new ClientCore();
    private final Replies replies = new Replies();
    private WebApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new WebApiServer();
        server.start();
        host("127.0.0.1");
        // Releasing first means no client started by an earlier test counts as already running
        // here.
        core.RelaseClient();
        WebRequest.userName = "";
        ClientCore.ustServerAddress = "";
        // Drops any log left over, so each test sees only its own calls.
        core.CLTLogData(0);
    }

    @After
    public void tearDown() {
        ClientCore.isAppointServer = false;
        ClientCore.isKeDaDev = false;
        // p2pClient sets this port to 8303 and then 8304, so the static value is put back.
        ClientCore.ustServerPort = 8300;
        core.RelaseClient();
        server.stop();
    }

    private void host(String host) {
        core.setupHost(ctx, host, server.getPort(), "p2ptest", 0, "flag", "1.0", "0", "");
    }

    /** The stream library's log since the last call. */
    private String log() {
        return core.CLTLogData(0);
    }

    /**
     * The reply object may be null, as after the fallback, so callers check before using it.
     */
    private ResponseServer bestServer() {
        core.getCurrentBestServer(ctx, replies);
        Message m = replies.next();
        assertEquals(200, m.what);
        return (ResponseServer) m.obj;
    }

    @Test
    public void vendorHostsSetStreamFlags() {
        host("v4.api.vendor-one.example");
        // This host sets the vendor flag as soon as setupHost runs.
        assertEquals("hzts", NewAllStreamParser.sDevVendorFlag);
        host("api.vendor-two.example");
        // This host's flag only shows when a client is created, so the log is checked after
        // starting one.
        core.CLTStartClient("127.0.0.1", 8301);
        String log = log();
        assertTrue(log, log.contains("SetVendorClientFlag tdks tiandikuanshi"));
        assertTrue(log, log.contains("RTS_CreateClient 127.0.0.1:8301 handle") && log.contains("vendor tdks"));
        // The static flag would otherwise carry into other tests.
        NewAllStreamParser.sDevVendorFlag = "";
    }

    @Test
    public void p2pClient() {
        ResponseServer rs = new ResponseServer();
        // Start fails with no body, and again with a body that has no UST address.
        assertEquals(ClientCore.LUNCH_FAILED, core.CLTStartClient(rs));
        rs.b = new ResponseServerBody();
        assertEquals(ClientCore.LUNCH_FAILED, core.CLTStartClient(rs));
        rs.b.ust_ip = "127.0.0.1";
        rs.b.ust_port = 8301;
        long client = core.CLTStartClient(rs);
        assertTrue(client > 0);
        // A running client reports state 2, a stopped one 0.
        assertEquals(2, core.QueryP2pServerConnState());
        // Asking for the same address returns the running handle; a different address creates a
        // new one.
        assertEquals(client, core.CLTStartClient("127.0.0.1", 8301));
        long other = core.CLTStartClient("127.0.0.1", 8302);
        assertNotEquals(client, other);
        core.CLTRestart();
        // Restart keeps the most recent client, here the one on 8302.
        assertEquals(other, NewAllStreamParser.hMonClient);
        assertEquals(0, core.CLTStopClient());
        assertEquals(0, core.QueryP2pServerConnState());
        log();
        // Restart after a stop recreates the client on the last address, 8302, as the log shows.
        core.CLTRestart();
        assertEquals(2, core.QueryP2pServerConnState());
        assertEquals(0, core.SetDevP2pConnTimeout(4000));
        assertEquals(0, core.SetPrivateTrans(true, 7));
        String log = log();
        assertTrue(log, log.contains("RTS_CreateClient 127.0.0.1:8302 ")
                && log.contains("SetDevP2pConnTimeout 4000\nSetPrivateTrans true 7\n"));

        ClientCore.SESSION_ID = "s";
        WebRequest.ipAddress = "ws://127.0.0.1:1/umeye_ws_api";
        core.RelaseClient();
        assertEquals(0, core.QueryP2pServerConnState());
        // Release clears both the session id and the socket address; the joined text is empty only
        // when both are.
        assertEquals("", ClientCore.SESSION_ID + WebRequest.ipAddress);

        ClientCore.ustServerAddress = "127.0.0.1";
        ClientCore.ustServerPort = 8303;
        // The sync restart uses ustServerAddress and ustServerPort, and a second call while
        // running makes no new client.
        core.restartClientCoreSync(ctx);
        assertEquals(2, core.QueryP2pServerConnState());
        core.restartClientCoreSync(ctx);
        core.CLTStopClient();
        ClientCore.ustServerPort = 8304;
        // The async restart runs elsewhere, so the test polls for state 2 for up to five seconds.
        core.restartClientCore(ctx);
        long end = System.currentTimeMillis() + 5000;
        while (core.QueryP2pServerConnState() != 2 && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        log = log();
        assertTrue(log, log.contains("RTS_CreateClient 127.0.0.1:8303 ") && log.contains("RTS_CreateClient 127.0.0.1:8304 "));
        // Exactly two clients were created in total, one on 8303 and one on 8304.
        assertEquals(log, 2, log.split("RTS_CreateClient").length - 1);
    }

    @Test
    public void bestUstServer() throws Exception {
        Replies.awayFromTheHourTurn();
        int port = server.getPort();
        // no cache: asks the lookup, saves the answer, starts the client on it
        ResponseServer r = bestServer();
        assertEquals(port, r.b.ust_port);
        assertEquals(port, SharedPrefsUtil.getLoginInfo(ctx, "loginInfo").b.ust_port);
        assertTrue(log().contains("RTS_CreateClient 127.0.0.1:" + port + " "));
        WebRequest.ipAddress = "ws://127.0.0.1:" + port + "/umeye_ws_api";
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.1"), Arrays.asList(core.getCurrentServer()));

        // this hour's cache whose UST server answers is used as it is
        ServerSocket ust = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        int ustPort = ust.getLocalPort();
        assertTrue(core.setCurrentBestServer(ctx, "127.0.0.1", ustPort));
        assertEquals(ustPort, bestServer().b.ust_port);
        assertTrue(log().contains("RTS_CreateClient 127.0.0.1:" + ustPort + " "));
        // a cache older than this hour is asked again, though its server answers
        ResponseServer old = SharedPrefsUtil.getLoginInfo(ctx, "loginInfo");
        // Moving the saved hour on makes the cache stale, so the lookup is asked again.
        old.hour = (old.hour + 1) % 24;
        SharedPrefsUtil.setLoginInfo(ctx, "loginInfo", old);
        assertEquals(port, bestServer().b.ust_port);
        // a cache whose server does not answer is asked again
        core.setCurrentBestServer(ctx, "127.0.0.1", ustPort);
        ust.close();
        assertEquals(port, bestServer().b.ust_port);
        assertEquals(port, SharedPrefsUtil.getLoginInfo(ctx, "loginInfo").b.ust_port);

        // no network (the host does not resolve): the cache, or else the local network fallback
        host("lookup.invalid");
        core.setCurrentBestServer(ctx, "127.0.0.1", ustPort);
        log();
        assertEquals(ustPort, bestServer().b.ust_port);
        assertTrue(log().contains("RTS_CreateClient 127.0.0.1:" + ustPort + " "));
        SharedPrefsUtil.clearLoginInfo(ctx);
        // With neither lookup nor cache the reply object is null, yet a client still starts on the
        // fallback address.
        assertNull(bestServer());
        assertTrue(log().contains("RTS_CreateClient 8.8.8.8:8888 "));

        // an appointed server: the configured host and WebRequest.appointUstPort
        ClientCore.isAppointServer = true;
        // With an appointed server the reply has no body, and the client uses the configured host
        // with appointUstPort.
        assertNull(bestServer().b);
        assertTrue(log().contains("RTS_CreateClient lookup.invalid:" + WebRequest.appointUstPort + " "));
        assertEquals("lookup.invalid", core.getCurrentServer()[0]);
    }

    @Test
    public void authAndSetBestServer() throws Exception {
        Replies.awayFromTheHourTurn();
        // Empty user and password still get a success answer carrying the stub's port.
        core.authUstServerAtUserId("", "", replies);
        Message m = replies.next();
        assertEquals(WebRequest.SERVER_RESPONSE_SUCCEED, m.what);
        assertEquals(server.getPort(), ((ResponseServer) m.obj).b.ust_port);

        assertTrue(core.setCurrentBestServer(ctx, "127.0.0.1", 8301, "cloud.invalid", 81, "pay.invalid", 82));
        // The three-argument form changes only the UST entry; host, cloud and pay keep the values
        // saved just before.
        assertTrue(core.setCurrentBestServer(ctx, "127.0.0.1", 8302));
        ResponseServer saved = SharedPrefsUtil.getLoginInfo(ctx, "loginInfo");
        assertEquals("127.0.0.1:8302 cloud.invalid:81 pay.invalid:82 127.0.0.1", saved.b.ust_ip + ":" + saved.b.ust_port + " "
                + saved.b.cloud_ip + ":" + saved.b.cloud_port + " " + saved.b.pay_ip + ":" + saved.b.pay_port + " " + saved.host);
        // The save records the current hour of day, 0 to 23.
        assertEquals(Integer.parseInt(new java.text.SimpleDateFormat("HH").format(new java.util.Date())), saved.hour);
        assertTrue(core.setCurrentBestServer(ctx, "127.0.0.1", 8303, "cloud2.invalid", 83, "pay2.invalid", 84));
        saved = SharedPrefsUtil.getLoginInfo(ctx, "loginInfo");
        assertEquals("8303 cloud2.invalid:83 pay2.invalid:84", saved.b.ust_port + " " + saved.b.cloud_ip + ":"
                + saved.b.cloud_port + " " + saved.b.pay_ip + ":" + saved.b.pay_port);
    }

    @Test
    public void keDaDevStateSendsOffsetIds() {
        // With isKeDaDev set, the stub answers for ids other than those polled; the test marks one
        // of them online.
        ClientCore.isKeDaDev = true;
        server.devices().setOnline("no67", true);
        List<String> polled = List.of("ab12", "zz9");
        // Polled twice to check that a second poll returns the same ids and states.
        for (int poll = 0; poll < 2; poll++) {
            core.getDevState(polled, replies);
            Message m = replies.next();
            assertEquals(WebRequest.SERVER_RESPONSE_SUCCEED, m.what);
            List<ResponseDevState.DevState> devs = ((ResponseDevState) m.obj).b.devs;
            assertEquals("no67 1 mm4 0", devs.get(0).dev_id + " " + devs.get(0).state + " " + devs.get(1).dev_id + " " + devs.get(1).state);
        }
    }

    private static DevItemInfo dev(String params, int mode, int type, String parent) {
        DevItemInfo d = new DevItemInfo();
        d.conn_params = params;
        d.conn_mode = mode;
        d.node_type = type;
        d.parent_node_id = parent;
        return d;
    }

    @Test
    public void preConnectOnlyP2pDvrsAndRootCameras() throws Exception {
        // Seven devices and a count of 3: "lan-dvr" (mode 1), "channel" (non-root parent) and
        // "folder" (type 0) are skipped, and "camera-3" would match but is the fourth, so the test
        // expects only the first three matches.
        core.preConnectDev(Arrays.asList(dev("lan-dvr", 1, 1, "0"), dev("channel", 2, 2, "7"), dev("dvr", 2, 1, "0"),
                dev("folder", 2, 0, "0"), dev("camera", 2, 2, "0"), dev("camera-2", 2, 2, ""), dev("camera-3", 2, 2, "0")), 3);
        StringBuilder log = new StringBuilder();
        long end = System.currentTimeMillis() + 1000;
        // Pre-connects happen off the test thread, so the log is gathered for one second and then
        // sorted, since line order is not fixed.
        while (System.currentTimeMillis() < end) {
            log.append(core.CLTLogData(100));
        }
        List<String> lines = new ArrayList<>(Arrays.asList(log.toString().split("\n")));
        java.util.Collections.sort(lines);
        assertEquals(Arrays.asList("PreConnectDev camera", "PreConnectDev camera-2", "PreConnectDev dvr"), lines);
    }

    private static void oldNode(PlayerClient pc, int parent, String id, int type, String name) {
        TFileListNode n = new TFileListNode();
        n.dwNodeId = id;
        // Root nodes are added with a null parent, yet the walk reports them with parent "0".
        n.dwParentNodeId = parent == 0 ? null : String.valueOf(parent);
        n.iNodeType = type;
        n.sNodeName = name;
        pc.addNode(parent, n, new TDevNodeInfor());
    }

    @Test
    public void oldDevListDepthFirst() {
        PlayerClient pc = new PlayerClient();
        oldNode(pc, 0, "1", 0, "home");
        oldNode(pc, 1, "2", 1, "dvr");
        oldNode(pc, 2, "3", 2, "dvr-ch1");
        oldNode(pc, 2, "4", 2, "dvr-ch2");
        oldNode(pc, 1, "5", 2, "hall");
        oldNode(pc, 0, "6", 9, "other");
        oldNode(pc, 0, "7", 2, "gate");
        StringBuilder walked = new StringBuilder();
        for (TFileListNode n : core.GetDevList(pc, "0", new ArrayList<>())) {
            walked.append(n.sNodeName).append('<').append(n.dwParentNodeId).append(' ');
        }
        // Each node comes right after its parent, and children before the next sibling; "other" is
        // left out of the walk.
        assertEquals("home<0 dvr<1 dvr-ch1<2 dvr-ch2<2 hall<1 gate<0 ", walked.toString());
    }
}

/*
 * Drives ClientCore end to end over its WebSocket transport against a local WebApiServer, and
 * Replies collects each answer on the main looper. ClientCore.isWebSocket, UseHttps, TIME_OUT and
 * WebRequest.ipAddress are static, so setUp sets them and tearDown puts them back. Each test
 * follows the app's order: setupHost, then register, log in and add a node, then query. Emptying
 * WebRequest.ipAddress makes the next request look the server address up first. CLTLogData(0) is
 * read once before a step, so that the next read can be checked for what that step logged.
 */
package com.Player.web.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.Player.web.response.ResponseAddNode;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseResetPwd;
import com.stub.webapi.WebApiServer;

import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

/** Requests over the one-shot WebSocket (ClientCore.isWebSocket), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketTransportTest {
    /**
     * Saved so tearDown can restore ClientCore.TIME_OUT, which nothingListeningFails lowers to
     * 500.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final int timeOut = ClientCore.TIME_OUT;
    private WebApiServer server;
    private ClientCore core;
    private Replies r;

    @Before
    public void setUp() throws Exception {
        server = new WebApiServer();
        server.start();
        // RelaseClient is called here and again in tearDown, around every test.
        core = new ClientCore();
        core.RelaseClient();
        ClientCore.isWebSocket = true;
        // An empty address means none is known yet, so the first request looks one up.
        WebRequest.ipAddress = "";
        r = new Replies();
    }

    @After
    public void tearDown() {
        core.RelaseClient();
        ClientCore.isWebSocket = false;
        ClientCore.UseHttps = false;
        WebRequest.ipAddress = "";
        ClientCore.TIME_OUT = timeOut;
        server.stop();
    }

    /**
     * Waits up to 10 seconds through Replies.next, fails if nothing came, checks the what code
     * (200 or a WebRequest error constant) and returns obj for the caller to cast.
     */
    private Object reply(int what) {
        Message m = r.next();
        assertNotNull("no reply", m);
        assertEquals(what, m.what);
        return m.obj;
    }

    /**
     * The form WebRequest.ipAddress must take after a lookup over plain ws.
     */
    private String ws(int port) {
        return "ws://127.0.0.1:" + port + "/umeye_ws_api";
    }

    @Test
    public void requestsGoOverWebSocket() {
        int port = server.getPort();
        core.setupHost(ctx, "127.0.0.1", port, "client-1", 2, "flag", "1.0", "", "");
        core.CLTStartClient("127.0.0.1", port);
        core.registeredUser("wsuser", "pw1", "ws@example.com", "", "", "", r);
        assertEquals(200, ((ResponseCommon) reply(200)).h.e);
        core.loginServerAtUserId(ctx, "wsuser", "pw1", r);
        assertEquals(200, ((ResponseCommon) reply(200)).h.e);
        core.addNodeInfo("cam", "0", 1, 2, 0, "umid1", "", 0, "admin", "", 1, 0, 0, 0, 0, r);
        // The new node's id is kept so it can be matched in the list below.
        String nodeId = ((ResponseAddNode) reply(200)).b.node_id;

        // No address yet: getAddress probes the host, the lookup restarts the P2P client on the
        // UST address it answers, then the list comes on a second socket.
        WebRequest.ipAddress = "";
        // Stopping the client and reading the log first let the checks below see whether the
        // lookup started a client again.
        core.CLTStopClient();
        core.CLTLogData(0);
        core.getNodeList("0", 0, 0, r);
        ResponseDevList list = (ResponseDevList) reply(200);
        assertEquals(200, list.h.e);
        assertEquals(2, list.b.nodes.size());
        assertEquals(nodeId, list.b.nodes.get(0).node_id);
        assertEquals("cam", list.b.nodes.get(0).node_name);
        // After the lookup the address is stored in ws form, with the port of the server that
        // answered.
        assertEquals(ws(port), WebRequest.ipAddress);
        assertEquals(2, core.QueryP2pServerConnState());
        assertTrue(core.CLTLogData(0).contains("RTS_CreateClient 127.0.0.1:" + port));

        // With the address known, no lookup and no new client: straight to the request.
        core.CLTStopClient();
        // The log is read first, so the check below sees only what the second getNodeList logged.
        core.CLTLogData(0);
        core.getNodeList("0", 0, 0, r);
        assertEquals(2, ((ResponseDevList) reply(200)).b.nodes.size());
        assertFalse(core.CLTLogData(0).contains("RTS_CreateClient"));

        // Emptied again, so the password reset also starts with a lookup; its answer must carry
        // the email given at registration.
        WebRequest.ipAddress = "";
        core.resetUserPassword("wsuser", 2, r);
        ResponseResetPwd reset = (ResponseResetPwd) reply(200);
        assertEquals(200, reset.h.e);
        assertEquals("ws@example.com", reset.b.user_email);
        assertNotNull(server.emailCode("wsuser"));
        // Once the reset's answer is taken, no further message comes within 300 ms.
        assertNull(r.next(300));
    }

    @Test
    public void goesOverTlsOnceHttpsIsSet() throws Exception {
        // A second server that speaks TLS, using a PKCS#12 keystore and its password from the test
        // resources.
        WebApiServer tls = new WebApiServer(getClass().getResourceAsStream("/webapi/server.p12"), "webapi-test".toCharArray());
        tls.start();
        try {
            core.setupHost(ctx, "127.0.0.1", tls.getPort(), "client-1", 2, "flag", "1.0", "", "");
            // setHttps loads the CA certificate and returns true; after that the stored address
            // uses wss instead of ws.
            assertTrue(ClientCore.setHttps(getClass().getResourceAsStream("/webapi/ca.pem")));
            core.registeredUser("tlsuser", "pw1", "", "", "", "", r);
            assertEquals(200, ((ResponseCommon) reply(200)).h.e);
            core.loginServerAtUserId(ctx, "tlsuser", "pw1", r);
            assertEquals(200, ((ResponseCommon) reply(200)).h.e);
            core.addNodeInfo("cam", "0", 1, 2, 0, "umid1", "", 0, "admin", "", 1, 0, 0, 0, 0, r);
            assertEquals(200, ((ResponseAddNode) reply(200)).h.e);
            WebRequest.ipAddress = "";
            core.getNodeList("0", 0, 0, r);
            assertEquals(2, ((ResponseDevList) reply(200)).b.nodes.size());
            assertEquals("wss://127.0.0.1:" + tls.getPort() + "/umeye_ws_api", WebRequest.ipAddress);
            // getCurrentServer()[1] must hold the host passed to setupHost.
            assertEquals("127.0.0.1", core.getCurrentServer()[1]);
        } finally {
            tls.stop();
        }
    }

    @Test
    public void nothingListeningFails() throws Exception {
        // Binding port 0 and closing the socket gives a port on which nothing listens.
        int dead;
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        // A short timeout keeps the test quick; the elapsed-time check below asserts that the
        // failure comes only after the full 500 ms.
        ClientCore.TIME_OUT = 500;
        core.setupHost(ctx, "127.0.0.1", dead, "client-1", 2, "flag", "1.0", "", "");
        long start = System.currentTimeMillis();
        core.getNodeList("0", 0, 0, r);
        reply(WebRequest.SERVER_CONNECT_FAILED);
        assertTrue(System.currentTimeMillis() - start >= 500);
        // A failed lookup leaves the address empty, so the next request will look it up again.
        assertEquals("", WebRequest.ipAddress);

        // A known address that no longer answers: the failed connect closes with a code other
        // than the normal one.
        WebRequest.ipAddress = ws(dead);
        core.resetUserPassword("wsuser", 2, r);
        reply(WebRequest.SERVER_CONNECT_FAILED);

        // A server whose lookup reply cannot be read: the failure reaches the app, and no
        // client starts on the fallback address.
        WebSocketServer unreadable = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(org.java_websocket.WebSocket conn, ClientHandshake handshake) {
            }

            public void onClose(org.java_websocket.WebSocket conn, int code, String reason, boolean remote) {
            }

            public void onMessage(org.java_websocket.WebSocket conn, String message) {
                conn.send("not json");
            }

            public void onError(org.java_websocket.WebSocket conn, Exception ex) {
            }

            public void onStart() {
            }
        };
        unreadable.start();
        // start() binds on another thread, so the loop waits until the port can be read.
        while (unreadable.getPort() == 0) {
            Thread.sleep(10);
        }
        try {
            core.setupHost(ctx, "127.0.0.1", unreadable.getPort(), "client-1", 2, "flag", "1.0", "", "");
            WebRequest.ipAddress = "";
            core.CLTLogData(0);
            // authUstServerAtUserId with empty credentials begins with the lookup, whose
            // unreadable reply must come back as PARSE_DATA_FAILED.
            core.authUstServerAtUserId("", "", r);
            reply(WebRequest.PARSE_DATA_FAILED);
            assertFalse(core.CLTLogData(0).contains("RTS_CreateClient"));
        } finally {
            unreadable.stop();
        }
    }
}

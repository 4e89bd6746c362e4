/*
 * Tests the account calls of ClientCore against a WebApiServer started on a local port for each
 * test. Requests go out through ClientCore, and each answer comes back as a Message on the Replies
 * handler. Tests read those messages one by one in the order the calls were made. The Message's
 * what tells whether the exchange itself succeeded, and the reply header's h.e carries the
 * server's result code. Static client state such as SESSION_ID and UseHttps outlives a test, so
 * tearDown and some tests set it back by hand.
 */
package com.Player.web.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Message;

import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ResponseResetPwd;
import com.Player.web.response.ResponseServer;
import com.stream.NewAllStreamParser;
import com.stub.webapi.WebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.util.List;

/** Account calls through ClientCore against the web API stand-in, over HTTP (HTTPS in configure). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WebApiServer server;
    private ClientCore core;
    private Replies r;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps users, sessions and codes from one test out of the next.
        server = new WebApiServer();
        server.start();
        core = new ClientCore();
        core.RelaseClient();
        setup("127.0.0.1", server.getPort(), "");
        // Runs after setup so the client starts against the host and port that were just
        // configured.
        core.CLTStartClient("127.0.0.1", server.getPort());
        r = new Replies();
    }

    @After
    public void tearDown() {
        server.stop();
        // UseHttps is static. The configure test switches it on, so without this reset every later
        // test would try TLS against the plain HTTP server.
        ClientCore.UseHttps = false;
    }

    /**
     * Fixes the client id as "client-1", which userInfo later looks up in the push settings. An
     * empty backup means a single host. authorizationIsRefused passes a backup and gets two check
     * results.
     */
    private void setup(String host, int port, String backup) {
        core.setupHost(ctx, host, port, "client-1", 2, "flag", "1.0", "", backup);
    }

    /** The next reply: its what must be want; returns its obj. */
    @SuppressWarnings("unchecked")
    private <T> T next(int want) {
        // Replies hand back messages in arrival order. A test that skips reading one reply leaves
        // it in the queue for the next read, and that read then fails.
        Message m = r.next();
        assertEquals(want, m.what);
        // The cast is unchecked. A wrong T only fails where the caller first uses the object.
        return (T) m.obj;
    }

    private int code() {
        // Server-side refusals such as WRONG_CODE or USER_TAKEN still arrive as
        // SERVER_RESPONSE_SUCCEED. The exchange worked, and only h.e carries the refusal, so this
        // helper fits both outcomes.
        return ((ResponseCommon) next(WebRequest.SERVER_RESPONSE_SUCCEED)).h.e;
    }

    private void register(String user, String pw, String email) {
        core.registeredUser(user, pw, email, "Nick", "", "", r);
        assertEquals(200, code());
    }

    private int login(String user, String pw) {
        core.loginServerAtUserId(ctx, user, pw, r);
        return code();
    }

    @Test
    public void configure() throws Exception {
        // With port 0 and this host name, setupHost derives the port (8888) and the vendor flag
        // ("hzts") itself, as the next two asserts check.
        setup("v4.api.vendor-one.example", 0, "");
        assertEquals(8888, WebRequest.aPort);
        assertEquals("hzts", NewAllStreamParser.sDevVendorFlag);
        ClientCore.setClientCustomFlag("custom", 3);
        assertEquals("custom", NewAllStreamParser.CustomFlag);
        assertEquals(3, NewAllStreamParser.clientFlagNum);
        core.setPushToken("token-1");
        assertEquals("token-1", WebRequest.client_token);
        assertEquals("4.0", ClientCore.getSdkVersion());

        // An empty stream holds no certificate, so setHttps reports false.
        assertFalse(ClientCore.setHttps(new ByteArrayInputStream(new byte[0])));
        // This server serves TLS from a PKCS#12 key store opened with the given password. The CA
        // read next must have signed its certificate.
        WebApiServer tls = new WebApiServer(getClass().getResourceAsStream("/webapi/server.p12"), "webapi-test".toCharArray());
        tls.start();
        try {
            setup("127.0.0.1", tls.getPort(), "");
            assertTrue(ClientCore.setHttps(getClass().getResourceAsStream("/webapi/ca.pem")));
            register("secure", "pw", "");
            // After setHttps succeeds, the best server URL switches to the https scheme for the
            // same host.
            assertTrue(WebRequest.postClient.bestServerUrl.startsWith("https://127.0.0.1:"));
            assertEquals(200, login("secure", "pw"));
            // the certificate names 127.0.0.1 only: the same server as localhost is refused
            setup("localhost", tls.getPort(), "");
            core.registeredUser("other", "pw", "", "", "", "", r);
            // The handshake fails on the host name, so only the connect-failed message arrives and
            // no server reply is parsed.
            next(WebRequest.SERVER_CONNECT_FAILED);
        } finally {
            tls.stop();
        }
    }

    @Test
    public void register() {
        // An empty phone number or an empty country code is rejected with what 0, so no SMS is
        // requested.
        core.sendSMS(1, "", "86", r);
        next(0);
        core.sendSMS(1, "1380000", "", r);
        next(0);
        core.sendSMS(1, "1380000", "86", r);
        assertEquals(200, code());
        // Reads the code the server generated for this number, the one a user would receive by
        // SMS.
        String sms = server.smsCode("1380000");
        // An empty user name or an empty password is likewise refused on the client with what 0.
        core.registeredUser("", "pw", "", "", "", "", r);
        next(0);
        core.registeredUser("1380000", "", "", "", "", "", r);
        next(0);
        // Prefixing "x" makes the code wrong on purpose, so the server answers WRONG_CODE and the
        // account is not created.
        core.registeredUser("1380000", "pw", "", "Nick", "1380000", "", 0, "x" + sms, r);
        assertEquals(WebApiServer.WRONG_CODE, code());
        core.registeredUser("1380000", "pw", "", "Nick", "1380000", "", 0, sms, r);
        assertEquals(200, code());
        // Creating this account through this overload leaves WebRequest.aLangId at 2, the value
        // asserted next.
        core.registeredUser("bob", "pw", "b@example.com", "Bob", "", "", 1, 2, r);
        assertEquals(200, code());
        assertEquals(2, WebRequest.aLangId);
        register("alice", "pw", "");
        // A second registration of an existing name is refused even with a different password.
        core.registeredUser("alice", "pw2", "", "", "", "", r);
        assertEquals(WebApiServer.USER_TAKEN, code());

        // Answers 200 for a registered name and UNKNOWN_USER otherwise, as the carol call shows.
        core.verifyRegist("bob", r);
        assertEquals(200, code());
        core.verifyRegist("carol", r);
        assertEquals(WebApiServer.UNKNOWN_USER, code());
    }

    @Test
    public void loginAndLogout() {
        register("alice", "pw", "");
        // A refused login must leave the client logged out.
        assertEquals(WebApiServer.WRONG_PASSWORD, login("alice", "bad"));
        assertFalse(core.IsLogin());
        assertEquals(200, login("alice", "pw"));
        assertTrue(core.IsLogin());
        String first = ClientCore.SESSION_ID;

        core.refreshSession(r);
        ResponseCommon refreshed = next(WebRequest.SERVER_RESPONSE_SUCCEED);
        assertEquals(200, refreshed.h.e);
        // A refresh issues a different session id in the reply header. The test stores it in
        // SESSION_ID itself before logging out with it.
        assertNotEquals(first, refreshed.h.s);
        ClientCore.SESSION_ID = refreshed.h.s;
        core.logoutServer(0, r);
        assertEquals(200, code());
        assertFalse(core.IsLogin());

        assertEquals(200, login("alice", "pw"));
        // Deletes the account itself, so the same credentials then fail with UNKNOWN_USER rather
        // than WRONG_PASSWORD.
        core.logoutUserAccount(r);
        assertEquals(200, code());
        assertEquals(WebApiServer.UNKNOWN_USER, login("alice", "pw"));
    }

    @Test
    public void passwords() {
        register("alice", "pw", "a@example.com");
        assertEquals(200, login("alice", "pw"));
        // The two-argument form changes the password of the logged-in user. The three-argument
        // form below names the user and checks the old password, so "bad" is refused.
        core.modifyUserPassword("pw", "pw2", r);
        assertEquals(200, code());
        core.modifyUserPassword("alice", "bad", "pw3", r);
        assertEquals(WebApiServer.WRONG_PASSWORD, code());
        core.modifyUserPassword("alice", "pw2", "pw3", r);
        assertEquals(200, code());
        core.sendEmailCode("alice", 2, r);
        assertEquals(200, code());
        // With an empty old password, the email code authorizes the change. A code altered with
        // "x" is refused, and the real one then sets pw4.
        core.modifyUserPassword("alice", "", "x" + server.emailCode("alice"), "pw4", r);
        assertEquals(WebApiServer.WRONG_CODE, code());
        core.modifyUserPassword("alice", "", server.emailCode("alice"), "pw4", r);
        assertEquals(200, code());

        // The reset reply carries the account's email and causes a new email code, which the next
        // call uses to set pw5.
        core.resetUserPassword("alice", 2, r);
        ResponseResetPwd reset = next(WebRequest.SERVER_RESPONSE_SUCCEED);
        assertEquals("a@example.com", reset.b.user_email);
        core.modifyUserPassword("alice", "", server.emailCode("alice"), "pw5", r);
        assertEquals(200, code());
        // Only the latest password still logs in. pw4 now gives WRONG_PASSWORD.
        assertEquals(WebApiServer.WRONG_PASSWORD, login("alice", "pw4"));
        assertEquals(200, login("alice", "pw5"));
    }

    @Test
    public void userInfo() {
        register("alice", "pw", "a@example.com");
        assertEquals(200, login("alice", "pw"));
        core.editUserInfo(r, "a2@example.com", "Al", "139", "img1", "555", "f", "street", "2000-01-01", "5");
        assertEquals(200, code());
        // Empty arguments leave the stored fields as they were. After this call the name is "Ally"
        // while the email and telephone from the ten-argument call remain.
        core.editUserInfo(r, "", "Ally", "", "");
        assertEquals(200, code());
        core.queryUserInfo(ctx, "alice", r);
        ResponseQueryUserInfo info = next(WebRequest.SERVER_RESPONSE_SUCCEED);
        assertEquals("Ally", info.b.user_name);
        assertEquals("a2@example.com", info.b.user_email);
        assertEquals("555", info.b.telephone);

        // Looks up the server that holds the user. Here that is the local server itself, with its
        // own IP and port.
        core.queryServerByUser(ctx, "alice", r);
        ResponseServer found = next(WebRequest.SERVER_RESPONSE_SUCCEED);
        assertEquals("127.0.0.1", found.b.auth_ip);
        assertEquals(server.getPort(), found.b.http_port);

        // Works without a session. The token is stored under this client's id "client-1".
        core.setUserPushWithNoLogin(1, "alice", "token-2", "fcm", r);
        assertEquals(200, code());
        assertEquals("token-2", server.devices().pushSetting("client-1").getString("client_token"));
    }

    @Test
    public void authorizationIsRefused() {
        setup("127.0.0.1", server.getPort(), "127.0.0.1");
        // Both the single check and the check over the main and backup hosts come back unpassed,
        // with the server's REFUSED code.
        CheckInfo one = core.registAll(r);
        assertFalse(one.passed);
        assertEquals(WebApiServer.REFUSED, one.code);
        List<CheckInfo> all = core.registAlls(r);
        assertEquals(2, all.size());
        for (CheckInfo c : all) {
            assertFalse(c.passed);
            assertEquals(WebApiServer.REFUSED, c.code);
        }
    }

    @Test
    public void expiredTokenCallsListener() {
        // A one-element array lets the lambda change the count, since a captured local must be
        // effectively final.
        final int[] calls = {0};
        core.setIotTokenInvalidListener(() -> calls[0]++);
        register("alice", "pw", "a@example.com");
        assertEquals(200, login("alice", "pw"));
        // After the server drops all sessions, the next authenticated call gets SESSION_EXPIRED
        // and fires the listener once.
        server.expireSessions();
        core.sendEmailCode("alice", 2, r);
        assertEquals(WebApiServer.SESSION_EXPIRED, code());
        assertEquals(1, calls[0]);
        core.refreshSession(r);
        ResponseCommon refreshed = next(WebRequest.SERVER_RESPONSE_SUCCEED);
        assertEquals(200, refreshed.h.e);
        // An unknown session id also fires the listener, bringing the count to 2. The valid id
        // restored below leaves the count unchanged.
        ClientCore.SESSION_ID = "not-a-session";
        core.sendEmailCode("alice", 2, r);
        assertEquals(WebApiServer.UNKNOWN_SESSION, code());
        assertEquals(2, calls[0]);
        ClientCore.SESSION_ID = refreshed.h.s;
        core.sendEmailCode("alice", 2, r);
        assertEquals(200, code());
        assertEquals(2, calls[0]);
    }

    @Test
    public void failures() throws Exception {
        // With no host configured, login fails before any connection with SERVER_IS_NULL, and
        // registAll has nothing to check, so it returns null.
        setup("", 0, "");
        core.loginServerAtUserId(ctx, "alice", "pw", r);
        next(WebRequest.SERVER_IS_NULL);
        assertNull(core.registAll(r));

        // Binding to port 0 takes a free port. Closing the socket leaves that port with no
        // listener, so the connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        setup("127.0.0.1", closed.getLocalPort(), "");
        core.loginServerAtUserId(ctx, "alice", "pw", r);
        // A refused connection reports SERVER_CONNECT_FAILED both as the message's what and in the
        // reply header.
        assertEquals(WebRequest.SERVER_CONNECT_FAILED, ((ResponseCommon) next(WebRequest.SERVER_CONNECT_FAILED)).h.e);

        setup("127.0.0.1", server.getPort(), "");
        core.loginServerAtUserId(ctx, "ghost", "pw", r);
        // A login the server refuses also comes back as SERVER_CONNECT_FAILED, but the header then
        // carries the server's code, here UNKNOWN_USER.
        assertEquals(WebApiServer.UNKNOWN_USER, ((ResponseCommon) next(WebRequest.SERVER_CONNECT_FAILED)).h.e);
    }
}

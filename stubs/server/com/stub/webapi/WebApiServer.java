/*
 * Stand-in for the vendor's web API servers (lookup, auth and account servers), which are not
 * part of this project: one in-process server on 127.0.0.1 that takes the library's JSON requests
 * {"h":{"i":function,"v":2,"s":session},"b":{...}} as HTTP POST (any path) and on the WebSocket
 * path /umeye_ws_api (one request, one reply per socket), optionally over TLS. State is kept in
 * memory. It answers the lookup (100, 101) and the account functions (201-217) itself and hands
 * every other function to DeviceApi. The lookup's authorization form (the body of
 * TextRequest.getServer1, a licence check) is always refused.
 */
package com.stub.webapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;

import fi.iki.elonen.NanoWSD;

public class WebApiServer extends NanoWSD {
    public static final String WS_PATH = "/umeye_ws_api";
    /** Reply codes of this stand-in (h.e). */
    public static final int OK = 200;
    public static final int BAD_REQUEST = 400;
    public static final int WRONG_PASSWORD = 401;
    public static final int WRONG_CODE = 402;
    public static final int REFUSED = 403;
    public static final int UNKNOWN_USER = 404;
    public static final int UNKNOWN_SESSION = 405;
    public static final int USER_TAKEN = 409;
    public static final int SESSION_EXPIRED = 451;
    public static final int UNKNOWN_FUNCTION = 501;

    private final DeviceApi devices = new DeviceApi();
    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** Sessions that ended by expireSessions, each with its user: refreshSession (215) still takes them. */
    private final Map<String, String> expiredSessions = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> emailCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    public WebApiServer() {
        super("127.0.0.1", 0);
    }

    /**
     * Serves HTTPS and WSS with the key and certificate chain in a PKCS12 key store. The tests'
     * src/test/resources/webapi/server.p12 (password webapi-test) holds a key for IP 127.0.0.1
     * signed by a test CA made with keytool; webapi/ca.pem is that CA, for ClientCore.setHttps.
     */
    public WebApiServer(InputStream keyStore, char[] password) throws IOException {
        this();
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(keyStore, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            makeSecure(makeSSLSocketFactory(ks, kmf), null);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public int getPort() {
        return getListeningPort();
    }

    public DeviceApi devices() {
        return devices;
    }

    /** The SMS code last sent to this phone number, as the phone would show it; null if none. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The e-mail code last sent for this user (sendEmailCode or resetUserPassword); null if none. */
    public synchronized String emailCode(String user) {
        return emailCodes.get(user);
    }

    /** Ends every open session as expired, as the real server does after a while (answers 451). */
    public synchronized void expireSessions() {
        expiredSessions.putAll(sessions);
        sessions.clear();
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (isWebsocketRequested(session) && !WS_PATH.equals(session.getUri())) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such path");
        }
        return super.serve(session);
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        if (session.getMethod() != Method.POST) {
            return newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/plain", "POST only");
        }
        Map<String, String> files = new HashMap<String, String>();
        try {
            session.parseBody(files);
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "unreadable body");
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", handle(files.get("postData")));
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new WebSocket(handshake) {
            @Override
            protected void onOpen() {
            }

            @Override
            protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            }

            @Override
            protected void onMessage(WebSocketFrame message) {
                try {
                    send(handle(message.getTextPayload()));
                } catch (IOException ignored) {
                }
            }

            @Override
            protected void onPong(WebSocketFrame pong) {
            }

            @Override
            protected void onException(IOException exception) {
            }
        };
    }

    /**
     * Answers one request text with one reply text, the same for HTTP and WebSocket.
     */
    public synchronized String handle(String requestJson) {
        JSONObject request;
        try {
            request = JSON.parseObject(requestJson);
        } catch (Exception e) {
            request = null;
        }
        if (request == null || request.getJSONObject("h") == null) {
            return reply(0, BAD_REQUEST, null, null);
        }
        JSONObject h = request.getJSONObject("h");
        int function = h.getIntValue("i");
        JSONObject b = request.getJSONObject("b");
        if (b == null) {
            b = new JSONObject();
        }
        String session = h.getString("s");
        String user = null;
        // The cloud file calls (20001, 20002) carry a token in s, which DeviceApi reads, not a session.
        if (!empty(session) && function != 20001 && function != 20002) {
            user = sessions.get(session);
            if (user == null && expiredSessions.containsKey(session) && function == 215) {
                user = expiredSessions.remove(session);
            } else if (user == null) {
                return reply(function, expiredSessions.containsKey(session) ? SESSION_EXPIRED : UNKNOWN_SESSION, null, null);
            }
        }
        String own = account(function, user, session, b);
        if (own != null) {
            return own;
        }
        JSONObject devReply = devices.handle(function, user, request);
        if (devReply != null) {
            return devReply.toJSONString();
        }
        return reply(function, UNKNOWN_FUNCTION, null, null);
    }

    private String reply(int function, int code, String session, Object body) {
        JSONObject h = new JSONObject();
        h.put("i", function);
        h.put("v", 2);
        if (session != null) {
            h.put("s", session);
        }
        h.put("e", code);
        JSONObject r = new JSONObject();
        r.put("h", h);
        if (body != null) {
            r.put("b", body);
        }
        return r.toJSONString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private String newSession(String user) {
        String s = UUID.randomUUID().toString().replace("-", "");
        sessions.put(s, user);
        return s;
    }

    private JSONObject addresses() {
        String ip = "127.0.0.1";
        int port = getListeningPort();
        JSONObject a = new JSONObject();
        a.put("auth_ip", ip);
        a.put("auth_port", port);
        a.put("http_ip", ip);
        a.put("http_port", port);
        a.put("ust_ip", ip);
        a.put("ust_port", port);
        a.put("cloud_ip", ip);
        a.put("cloud_port", port);
        a.put("pay_ip", ip);
        a.put("pay_port", port);
        return a;
    }

    private String userOfPhone(String phone) {
        if (users.containsKey(phone)) {
            return phone;
        }
        for (Map.Entry<String, JSONObject> e : users.entrySet()) {
            if (phone.equals(e.getValue().getString("user_phone"))) {
                return e.getKey();
            }
        }
        return null;
    }

    /** True (and the code used up) when code is the e-mail code of user or the SMS code of its phone. */
    private boolean takeCode(String userId, String phone, String code) {
        if (empty(code)) {
            return false;
        }
        if (code.equals(emailCodes.get(userId))) {
            emailCodes.remove(userId);
            return true;
        }
        for (String p : new String[]{phone, userId}) {
            if (p != null && code.equals(smsCodes.get(p))) {
                smsCodes.remove(p);
                return true;
            }
        }
        return false;
    }

    private void endSessionsOf(String userId) {
        sessions.values().removeIf(u -> u.equals(userId));
        expiredSessions.values().removeIf(u -> u.equals(userId));
    }

    /** The lookup and account functions; null for any other function. */
    private String account(int f, String user, String session, JSONObject b) {
        String userId = b.getString("user_id");
        JSONObject known = userId == null ? null : users.get(userId);
        switch (f) {
            case 100: {
                // The authorization form carries app_id/client_ver instead of a user: always refused.
                if (!b.containsKey("user_id") || b.containsKey("app_id") || b.containsKey("client_ver")) {
                    return reply(f, REFUSED, null, null);
                }
                if (empty(userId) || b.getIntValue("no_login_mode") == 1 || known != null) {
                    return reply(f, OK, null, addresses());
                }
                return reply(f, UNKNOWN_USER, null, null);
            }
            case 101: {
                JSONArray list = new JSONArray();
                list.add(addresses());
                JSONObject body = new JSONObject();
                body.put("servers", list);
                return reply(f, OK, null, body);
            }
            case 201: {
                String passwd = b.getString("user_passwd");
                if (empty(userId) || empty(passwd)) {
                    return reply(f, BAD_REQUEST, null, null);
                }
                if (known != null) {
                    return reply(f, USER_TAKEN, null, null);
                }
                String phone = b.getString("user_phone");
                String code = b.getString("code");
                if (!empty(code) && !takeCode(userId, phone, code)) {
                    return reply(f, WRONG_CODE, null, null);
                }
                JSONObject u = new JSONObject();
                for (String k : new String[]{"user_passwd", "user_email", "user_name", "user_phone", "user_id_card"}) {
                    u.put(k, b.getString(k));
                }
                users.put(userId, u);
                return reply(f, OK, null, null);
            }
            case 202: {
                if (known == null) {
                    return reply(f, UNKNOWN_USER, null, null);
                }
                if (!known.getString("user_passwd").equals(b.getString("user_passwd"))) {
                    return reply(f, WRONG_PASSWORD, null, null);
                }
                return reply(f, OK, newSession(userId), null);
            }
            case 203:
            case 215:
            case 216: {
                if (user == null) {
                    return reply(f, UNKNOWN_SESSION, null, null);
                }
                sessions.remove(session);
                if (f == 215) {
                    return reply(f, OK, newSession(user), null);
                }
                if (f == 216) {
                    users.remove(user);
                    endSessionsOf(user);
                }
                return reply(f, OK, null, null);
            }
            case 208: {
                if (known == null) {
                    return reply(f, UNKNOWN_USER, null, null);
                }
                JSONObject body = new JSONObject(known);
                body.remove("user_passwd");
                body.put("user_id", userId);
                return reply(f, OK, null, body);
            }
            case 209: {
                if (user == null) {
                    return reply(f, UNKNOWN_SESSION, null, null);
                }
                JSONObject u = users.get(user);
                for (String k : new String[]{"user_email", "user_name", "user_phone", "img", "telephone", "sex", "address",
                        "birth_time", "online_duration"}) {
                    if (!empty(b.getString(k))) {
                        u.put(k, b.getString(k));
                    }
                }
                return reply(f, OK, null, null);
            }
            case 210: {
                String id = empty(userId) ? user : userId;
                JSONObject u = id == null ? null : users.get(id);
                if (u == null) {
                    return reply(f, UNKNOWN_USER, null, null);
                }
                String old = b.getString("old_passwd");
                String code = b.getString("ver_code");
                String newPasswd = b.getString("new_passwd");
                if (empty(newPasswd) || (empty(old) && empty(code))) {
                    return reply(f, BAD_REQUEST, null, null);
                }
                if (!empty(old) && !old.equals(u.getString("user_passwd"))) {
                    return reply(f, WRONG_PASSWORD, null, null);
                }
                if (!empty(code) && !takeCode(id, u.getString("user_phone"), code)) {
                    return reply(f, WRONG_CODE, null, null);
                }
                u.put("user_passwd", newPasswd);
                return reply(f, OK, null, null);
            }
            case 211:
            case 217: {
                if (known == null) {
                    return reply(f, UNKNOWN_USER, null, null);
                }
                String email = known.getString("user_email");
                if (empty(email)) {
                    return reply(f, BAD_REQUEST, null, null);
                }
                emailCodes.put(userId, newCode());
                JSONObject body = new JSONObject();
                body.put("user_email", email);
                return reply(f, OK, null, body);
            }
            case 213: {
                String phone = b.getString("phone_num");
                if (empty(phone) || empty(b.getString("phone_areacode"))) {
                    return reply(f, BAD_REQUEST, null, null);
                }
                // Type 1 is for registering (the number must be free), type 2 for a lost password.
                boolean taken = userOfPhone(phone) != null;
                if (b.getIntValue("type") == 1 && taken) {
                    return reply(f, USER_TAKEN, null, null);
                }
                if (b.getIntValue("type") == 2 && !taken) {
                    return reply(f, UNKNOWN_USER, null, null);
                }
                smsCodes.put(phone, newCode());
                return reply(f, OK, null, null);
            }
            default:
                return null;
        }
    }
}

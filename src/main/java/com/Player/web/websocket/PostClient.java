/*
 * Finds the auth server and then carries every account, push, share, room, scene and device
 * request to it. isServerConnected, setBestServerUrl or setBestServerUrlFromLocal must run first,
 * because post sends every wrapper call to bestServerUrl; serverUrl serves only the lookup and the
 * authorization checks. All traffic goes through httpPost, which turns every failure into an empty
 * string. post and check then map an empty reply to SERVER_CONNECT_FAILED and an unreadable one to
 * PARSE_DATA_FAILED. returnState is shared by these paths, set by each lookup, each check and each
 * failed post, so read it right after the call of interest. Every call blocks on the network until
 * it answers or the timeouts run out.
 */
package com.Player.web.websocket;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.Player.Source.LogOut;
import com.Player.web.request.RequestGetDeviceCloudStorageBody;
import com.Player.web.request.SenceRoom;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDeviceHtmlMsg;
import com.Player.web.response.ResponseDeviceLastVersion;
import com.Player.web.response.ResponseGetDeviceCloudStorageMsg;
import com.Player.web.response.ResponseGetDevicePayMsg;
import com.Player.web.response.ResponseGetRooms;
import com.Player.web.response.ResponseGetSences;
import com.Player.web.response.ResponseGetShareDeviceList;
import com.Player.web.response.ResponseLogin;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ResponseServer;
import com.alibaba.fastjson.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP transport of the web API. The lookup (function 100) at the configured host tells the auth,
 * cloud and UST servers; every other request is posted as JSON to the auth server it named
 * (bestServerUrl). After ClientCore.setHttps succeeded the URLs use https, with the trust store
 * setHttps installed as the default of HttpsURLConnection.
 */
public class PostClient {
    /** Lookup address: the host (or the backup host when the host did not answer) and WebRequest.aPort. */
    public String serverUrl = "";
    /** Auth server chosen by the lookup, or set directly; empty until then. */
    public String bestServerUrl = "";
    /**
     * Set together with bestServerUrl by setBestServerUrl, from the same host.
     */
    public String bestWSServer = "";
    /**
     * Cloud file server built from cloud_ip and cloud_port of a lookup answer, either a fresh one
     * or the one already held in responseServer.
     */
    public String bestCloudSerUrl = "";
    /** Last lookup answer, kept also when its code is not 200. */
    public ResponseServer responseServer;
    /** Code of the last failure: the lookup's own code, or SERVER_CONNECT_FAILED / PARSE_DATA_FAILED. */
    public int returnState;

    /**
     * serverUrl is built from host once, in the constructor; backupHost is kept so its URL can be
     * built when it is needed.
     */
    private String host;
    private String backupHost;

    /**
     * The URL scheme is fixed here from the https flags as they stand now; an empty host leaves
     * serverUrl empty, so lookups and checks on it post nothing and get "" back.
     */
    public PostClient(String host, String backupHost) {
        this.host = host;
        this.backupHost = backupHost;
        serverUrl = TextUtils.isEmpty(host) ? "" : url(host, WebRequest.aPort);
    }

    /**
     * Uses https only when both ClientCore.UseHttps and WebRequest.USER_HTTPS are true; e.g. host
     * h and port 8080 give the HTTP prefix followed by h:8080.
     */
    static String url(String host, int port) {
        boolean https = ClientCore.UseHttps && WebRequest.USER_HTTPS;
        return (https ? WebRequest.HTTPS : WebRequest.HTTP) + host + ":" + port;
    }

    /**
     * True when an auth server is known: set before (the cloud server then comes from the answer
     * held, e.g. the saved one a login took), or named by a lookup answering 200. On any
     * other lookup answer, or none, returnState keeps the code and the answer stays in
     * responseServer.
     */
    public boolean isServerConnected(String user, String customFlag, String clientId, int clientType, int mode) {
        // A known auth server skips the lookup entirely, so the user, flag, id, type and mode
        // arguments are then unused.
        if (!TextUtils.isEmpty(bestServerUrl)) {
            // The cloud server is filled only when it is missing and a held answer has a body;
            // otherwise it stays as it is.
            if (TextUtils.isEmpty(bestCloudSerUrl) && responseServer != null && responseServer.b != null) {
                bestCloudSerUrl = url(responseServer.b.cloud_ip, responseServer.b.cloud_port);
            }
            return true;
        }
        // The request is built once, so the backup host receives exactly the same text.
        String request = TextRequest.getServer(WebRequest.CLIENT_MESSAGE_GET_SERVER, user, customFlag, clientId, clientType, mode);
        String reply = httpPost(serverUrl, request);
        // The backup is tried only when the first post gave no body at all (no connection, timeout
        // or non-200 status); a host that answers with an error code is not retried elsewhere.
        if (TextUtils.isEmpty(reply) && !TextUtils.isEmpty(backupHost)) {
            String backupUrl = url(backupHost, WebRequest.aPort);
            reply = httpPost(backupUrl, request);
            if (!TextUtils.isEmpty(reply)) {
                // A backup that answered becomes the lookup address for later calls, registAll
                // included.
                serverUrl = backupUrl;
            }
        }
        if (TextUtils.isEmpty(reply)) {
            // Reached when the host was silent and there is no backup, or when the backup was
            // silent too.
            returnState = WebRequest.SERVER_CONNECT_FAILED;
            return false;
        }
        try {
            // Only a JSONException is turned into a parse failure here; a reply that parses but
            // has no h is treated the same way just below.
            responseServer = TextResponse.getServer(WebRequest.CLIENT_MESSAGE_GET_SERVER, reply);
        } catch (JSONException e) {
            responseServer = null;
        }
        if (responseServer == null || responseServer.h == null) {
            returnState = WebRequest.PARSE_DATA_FAILED;
            return false;
        }
        // A non-200 code, or 200 with no body, keeps the answer in responseServer and reports h.e;
        // so 200 with no body returns false with returnState 200.
        if (responseServer.h.e != WebRequest.SERVER_RESPONSE_SUCCEED || responseServer.b == null) {
            returnState = responseServer.h.e;
            return false;
        }
        // The auth URL pairs auth_ip with http_port, and bestWSServer gets the same host.
        setBestServerUrl(responseServer.b.auth_ip, responseServer.b.http_port);
        bestCloudSerUrl = url(responseServer.b.cloud_ip, responseServer.b.cloud_port);
        returnState = WebRequest.SERVER_RESPONSE_SUCCEED;
        return true;
    }

    /**
     * Sets the HTTP and WebSocket addresses together so both always name the same host; the port
     * goes only into the HTTP URL.
     */
    public void setBestServerUrl(String host, int port) {
        bestServerUrl = url(host, port);
        bestWSServer = WebRequest.wsUrl(host);
    }

    /**
     * Uses a cached auth server if it accepts a connection within ClientCore.TIME_OUT.
     */
    public boolean setBestServerUrlFromLocal(String ip, int port) {
        // Reachability is the only test; nothing is posted to the server here.
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), ClientCore.TIME_OUT);
        } catch (Exception e) {
            // On failure bestServerUrl and bestWSServer keep their previous values.
            LogOut.e("PostClient", "cached server " + ip + ":" + port + " does not answer");
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
        // Reached only after a successful connect; the probe socket is already closed by then.
        setBestServerUrl(ip, port);
        return true;
    }

    /**
     * Posts json and returns the reply body, or "" when there is no URL, no connection or a
     * status other than 200.
     */
    public String httpPost(String url, String json) {
        // An empty URL, e.g. when no auth server has been chosen, gives "" with no network access,
        // and callers read that as a connection failure.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and each read are bounded separately by ClientCore.TIME_OUT.
            conn.setConnectTimeout(ClientCore.TIME_OUT);
            conn.setReadTimeout(ClientCore.TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] data = json.getBytes(StandardCharsets.UTF_8);
            // Content-Length is the UTF-8 byte count, not the char count; e.g. a 10-char text with
            // one two-byte character sends 11 bytes.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
            // Any status other than 200 gives "", so the body of an error reply is never read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            // The whole body is decoded at once, so a multi-byte character split across two reads
            // stays intact.
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every exception, including timeouts and malformed URLs, becomes "" after logging.
            LogOut.e("PostClient", "post to " + url + " failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return on a non-200 status.
                conn.disconnect();
            }
        }
    }

    /**
     * Posts to the auth server and parses the reply; no reply or a bad one gives an object of the
     * type whose h.e is SERVER_CONNECT_FAILED or PARSE_DATA_FAILED (also kept in returnState).
     */
    private <T extends ResponseCommon> T post(String json, Class<T> type) {
        // Always posts to bestServerUrl; with no auth server chosen yet, this yields a failure
        // object without any network call.
        String reply = httpPost(bestServerUrl, json);
        T response = null;
        if (TextUtils.isEmpty(reply)) {
            returnState = WebRequest.SERVER_CONNECT_FAILED;
        } else {
            try {
                response = TextResponse.parse(reply, type);
            } catch (JSONException e) {
                response = null;
            }
            // A parsed reply is returned whatever its h.e, and returnState is not touched on this
            // path, so it still holds any earlier failure.
            if (response != null && response.h != null) {
                return response;
            }
            returnState = WebRequest.PARSE_DATA_FAILED;
        }
        // An empty instance is built with the no-argument constructor so callers can read h.e
        // instead of checking for null; null comes back only when that constructor cannot be
        // called.
        try {
            response = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
        // Only h is filled; the body fields keep their default values.
        response.h = new Header();
        response.h.e = returnState;
        return response;
    }

    public ResponseCommon sendSMS(int type, String phone_num, String phone_areacode) {
        // The custom flag comes from WebRequest.aCustomFlag, not from the caller.
        return post(TextRequest.sendSMS(WebRequest.CLIENT_MESSAGE_SEND_SMS, type, phone_num, WebRequest.aCustomFlag, phone_areacode),
                ResponseCommon.class);
    }

    /**
     * Client type 3 and WebRequest's client id, the same inputs login encrypts the password with.
     */
    public ResponseCommon regist(String userName, String password, String user_email, String nickName, String user_phone,
                                 String user_id_card, int email_active, int client_lang, String code) {
        return post(TextRequest.regist(WebRequest.CLIENT_MESSAGE_REGIST, userName, password, WebRequest.aCustomFlag, 3,
                WebRequest.aClientId, user_email, nickName, user_phone, user_id_card, email_active, client_lang, code), ResponseCommon.class);
    }

    public ResponseLogin Login(String userName, String password, String custom_flag, int client_type, String client_id, String client_ver) {
        return post(TextRequest.login(WebRequest.CLIENT_MESSAGE_LOGIN, userName, password, custom_flag, client_type, client_id, client_ver),
                ResponseLogin.class);
    }

    public ResponseCommon setMobilePush(int enable_push, String custom_flag, int client_type, String client_id, int client_lang,
                                        String client_token, String platform_flag) {
        // The remaining push request fields are passed as the fixed values 0, 0, false, null and
        // null.
        return post(TextRequest.setUserPush(WebRequest.CLIENT_MESSAGE_PUSH_SETTINGS, enable_push, client_id, client_type, client_lang,
                client_token, custom_flag, 0, 0, false, null, null, platform_flag), ResponseCommon.class);
    }

    public ResponseQueryUserInfo queryUserInfo(String userName, String custom_flag, int client_type, String client_id) {
        return post(TextRequest.queryUserInfo(WebRequest.CLIENT_MESSAGE_QUERY_USER_INFO, userName, custom_flag, client_type, client_id),
                ResponseQueryUserInfo.class);
    }

    /**
     * From here on, each wrapper takes its function id from the caller, builds its JSON with the
     * TextRequest method of the same name, and parses the reply into the type it returns.
     */
    public ResponseCommon addShareDevice(int function, int opcode, int share_type, List<String> node_ids, String user_id,
                                         List<Integer> permission_ids) {
        return post(TextRequest.addShareDevice(function, opcode, share_type, node_ids, user_id, permission_ids), ResponseCommon.class);
    }

    public ResponseGetShareDeviceList getShareDeviceList(int function, int share_type) {
        return post(TextRequest.getShareDeviceList(function, share_type), ResponseGetShareDeviceList.class);
    }

    public ResponseCommon addReport(int function, String content, String contact) {
        return post(TextRequest.addReport(function, content, contact), ResponseCommon.class);
    }

    public ResponseCommon addRoom(int function, String room_name, String img, List<String> dev_ids) {
        return post(TextRequest.addRoom(function, room_name, img, dev_ids), ResponseCommon.class);
    }

    public ResponseGetRooms getRooms(int function) {
        return post(TextRequest.getRooms(function), ResponseGetRooms.class);
    }

    public ResponseCommon deleteRooms(int function, List<String> room_ids) {
        return post(TextRequest.deleteRooms(function, room_ids), ResponseCommon.class);
    }

    public ResponseCommon editRoom(int function, String room_id, String room_name, String img, List<String> dev_ids) {
        return post(TextRequest.editRoom(function, room_id, room_name, img, dev_ids), ResponseCommon.class);
    }

    public ResponseCommon addSence(int function, String scene_name, String image_name, List<SenceRoom> scene_msg) {
        return post(TextRequest.addSence(function, scene_name, image_name, scene_msg), ResponseCommon.class);
    }

    public ResponseGetSences getSences(int function) {
        return post(TextRequest.getSences(function), ResponseGetSences.class);
    }

    public ResponseCommon deleteSences(int function, List<String> scene_ids) {
        return post(TextRequest.deleteSences(function, scene_ids), ResponseCommon.class);
    }

    public ResponseCommon editSence(int function, String scene_id, String scene_name, String image_name, List<SenceRoom> scene_msg) {
        return post(TextRequest.editSence(function, scene_id, scene_name, image_name, scene_msg), ResponseCommon.class);
    }

    public ResponseCommon editUserInfo(int function, String client_id, int client_type, String custom_flag, String user_email,
                                       String user_name, String user_phone, String img, String telephone, String sex, String address,
                                       String birth_time, String online_duration) {
        return post(TextRequest.editUserInfo(function, client_id, client_type, custom_flag, user_email, user_name, user_phone, img,
                telephone, sex, address, birth_time, online_duration), ResponseCommon.class);
    }

    public ResponseDeviceLastVersion getDeviceLastVersion(int function, String enter_id, String mode, int client_lang) {
        return post(TextRequest.getDeviceLastVersion(function, enter_id, mode, client_lang), ResponseDeviceLastVersion.class);
    }

    public ResponseGetDevicePayMsg getDevicePayMessage(int function, List<String> umids) {
        return post(TextRequest.getDevicePayMessage(function, umids), ResponseGetDevicePayMsg.class);
    }

    public ResponseGetDeviceCloudStorageMsg getDeviceCloudStorageMessage(int function, List<RequestGetDeviceCloudStorageBody.camera> cameras,
                                                                         int page_index, int page_size, int create_mode, int alarm_event,
                                                                         String start_time, String end_time) {
        return post(TextRequest.getDeviceCloudStorageMessage(function, cameras, page_index, page_size, create_mode, alarm_event,
                start_time, end_time), ResponseGetDeviceCloudStorageMsg.class);
    }

    public ResponseDeviceHtmlMsg getDeviceHtmlMessage(int function, String key, String umid, String userId, String userPass,
                                                      int channel, int expire_time, int stream) {
        return post(TextRequest.getDeviceHtmlMessage(function, key, umid, userId, userPass, channel, expire_time, stream),
                ResponseDeviceHtmlMsg.class);
    }

    /**
     * SDK authorization: sends the lookup's authorization form to the lookup address and reports
     * the answer.
     */
    public CheckInfo registAll(Handler handler) {
        // Uses serverUrl, which a switch to the backup in isServerConnected may have changed; an
        // empty serverUrl reports SERVER_CONNECT_FAILED.
        return check(serverUrl, handler);
    }

    /**
     * Same as registAll, once for each address this client holds (host, then backup host).
     */
    public List<CheckInfo> testRegistAll(Handler handler) {
        // One entry, or two when a backup host is set; the posts run one after the other on the
        // calling thread, and the handler gets one message per address.
        List<CheckInfo> checkInfos = new ArrayList<CheckInfo>();
        checkInfos.add(check(serverUrl, handler));
        if (!TextUtils.isEmpty(backupHost)) {
            // The backup URL is built with the current https flags, and returnState ends up
            // holding this last check's code.
            checkInfos.add(check(url(backupHost, WebRequest.aPort), handler));
        }
        return checkInfos;
    }

    private CheckInfo check(String url, Handler handler) {
        // The authorization form uses client type 3 and WebRequest's custom flag, client id and
        // version, not the arguments given to isServerConnected.
        String request = TextRequest.getServer1(WebRequest.CLIENT_MESSAGE_GET_SERVER, WebRequest.aCustomFlag, WebRequest.aClientId, 3,
                WebRequest.aClientVer);
        String reply = httpPost(url, request);
        CheckInfo checkInfo = new CheckInfo();
        checkInfo.url = url;
        // Starts as a connection failure and is replaced only when a body came back.
        checkInfo.code = WebRequest.SERVER_CONNECT_FAILED;
        if (!TextUtils.isEmpty(reply)) {
            try {
                ResponseCommon response = TextResponse.responseWithNoData(reply);
                // A body without h counts as a parse failure, just as invalid JSON does.
                checkInfo.code = response != null && response.h != null ? response.h.e : WebRequest.PARSE_DATA_FAILED;
            } catch (JSONException e) {
                checkInfo.code = WebRequest.PARSE_DATA_FAILED;
            }
        }
        // Only code 200 passes; e.g. a readable reply with code 405 gives passed false and code
        // 405.
        checkInfo.passed = checkInfo.code == WebRequest.SERVER_RESPONSE_SUCCEED;
        // Overwritten on every check, on success as well as failure.
        returnState = checkInfo.code;
        if (handler != null) {
            // The message's what is the code and its obj is the CheckInfo; a null handler simply
            // skips the message.
            handler.sendMessage(Message.obtain(handler, checkInfo.code, checkInfo));
        }
        return checkInfo;
    }
}

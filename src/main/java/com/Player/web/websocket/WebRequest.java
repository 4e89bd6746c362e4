/*
 * Sends the app's account, device-node, alarm, push, room, scene and cloud-file requests to a
 * remote API and reports results to an Android Handler as Messages whose what is one of the result
 * codes declared below. Requests go either over a one-shot WebSocket per request or over HTTP
 * through a shared static PostClient. For requests built by sendMessage, a setter first stores
 * parameters in fields; excute or excuteCloudService then takes a function code, sendMessage turns
 * those fields into request text, and reciveMessage parses the reply by the same code. Server
 * addresses, session id, user name and login state live in static fields shared by all instances.
 * Most entry points refuse to run before setupHost has set aHost. Work runs on new threads, so
 * results arrive asynchronously.
 */
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.Player.Source.LogOut;
import com.Player.web.request.P2pConnectInfo;
import com.Player.web.request.RequestGetDeviceCloudStorageBody;
import com.Player.web.request.SenceRoom;
import com.Player.web.response.ResponseAddNode;
import com.Player.web.response.ResponseBanner;
import com.Player.web.response.ResponseBatchQueryFileUrl;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevShareInfo;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDeviceHtmlMsg;
import com.Player.web.response.ResponseDeviceLastVersion;
import com.Player.web.response.ResponseFileDetail;
import com.Player.web.response.ResponseGetBabyInfo;
import com.Player.web.response.ResponseGetCookbook;
import com.Player.web.response.ResponseGetCourses;
import com.Player.web.response.ResponseGetDeviceCloudStorageMsg;
import com.Player.web.response.ResponseGetDevicePayMsg;
import com.Player.web.response.ResponseGetInfomation;
import com.Player.web.response.ResponseGetRooms;
import com.Player.web.response.ResponseGetSences;
import com.Player.web.response.ResponseGetServerList;
import com.Player.web.response.ResponseGetShareDeviceList;
import com.Player.web.response.ResponseLogin;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.response.ResponseQueryUserInfo;
import com.Player.web.response.ResponseRefreshSession;
import com.Player.web.response.ResponseResetPwd;
import com.Player.web.response.ResponseServer;
import com.alibaba.fastjson.JSONException;
import com.tool.websocket.WebSocket;
import com.tool.websocket.WebSocketConnection;
import com.tool.websocket.WebSocketConnectionHandler;
import com.tool.websocket.WebSocketException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Instances hold the parameters of the next request in plain fields. A setter and the excute call
 * after it must not interleave with another request on the same instance. Fields keep their values
 * between requests until a setter overwrites them.
 */
public class WebRequest {
    /**
     * 是用Https还是http
     */

    public static String HTTP = "http://";
    public static String HTTPS = "https://";
    public static boolean USER_HTTPS = true;

    /**
     * WebSocket API address on a host: wss:// once ClientCore.setHttps succeeded (as PostClient's
     * https URLs), ws:// before.
     */
    static String wsUrl(String host) {
        return (ClientCore.UseHttps && USER_HTTPS ? "wss://" : "ws://") + host + ":" + aPort + "/umeye_ws_api";
    }

    /**
     * Gives access to the P2P client start and stop calls, the device-list cache settings and the
     * token-invalid listener. setClientCore can replace it.
     */
    ClientCore clientCore;

    /**
     * 服务器地址为空
     */
    public static final int SERVER_IS_NULL = -100;
    /**
     * Sent when no server connection could be made, when a WebSocket closes with a code other than
     * 1, or when an HTTP reply is empty.
     */
    public static final int SERVER_CONNECT_FAILED = -101;
    /**
     * Sent when reply text could not be parsed, that is, when a response parser threw a
     * JSONException.
     */
    public static final int PARSE_DATA_FAILED = -103;
    /**
     * Sent for any reply that arrived and was parsed, whatever error code its own header carries.
     * Receivers still have to check the header's e field, which also uses 200 for success.
     */
    public static final int SERVER_RESPONSE_SUCCEED = 200;
    /**
     * Sent before the main result when ClientCore.isLoginHandlerBackServer is set; it carries the
     * auth server address as a String.
     */
    public static final int AUTH_SERVER_RESPONSE_SUCCEED = 201;
    /**
     * 用户未登录
     */
    public static final int USER_NO_LOGIN = -102;
    /**
     * 缓存文件路径为空
     */
    public static final int LOCAL_DEV_CACHE_PATH_NULL = -102;
    /**
     * umid无效
     */
    public static final int UMID_INVALID = -104;

    /**
     * 获取服务器地址
     */
    public static final int CLIENT_MESSAGE_GET_SERVER = 100;
    /**
     * 获取服务器列表
     */
    public static final int CLIENT_MESSAGE_GET_SERVER_LIST = 101;
    /**
     * 用户注册
     */
    public static final int CLIENT_MESSAGE_REGIST = 201;
    /**
     * 用户登录
     */
    public static final int CLIENT_MESSAGE_LOGIN = 202;
    /**
     * 用户登出
     */
    public static final int CLIENT_MESSAGE_LOGOUT = 203;
    /**
     * 查询用户权限
     */
    public static final int CLIENT_MESSAGE_QUERY_USER_RIGHT = 206;
    /**
     * 修改用户密码
     */
    public static final int CLIENT_MESSAGE_MODIFY_PAWSSWORD = 210;
    /**
     * 重设用户密码
     */
    public static final int CLIENT_MESSAGE_RESET_PAWSSWORD = 211;
    /**
     * 重设用户密码
     */
    public static final int CLIENT_MESSAGE_RESET_PAWSSWORD1 = 212;
    /**
     * 获取短信验证码
     */
    public static final int CLIENT_MESSAGE_SEND_SMS = 213;
    /**
     * 刷新会话
     */
    public static final int CLIENT_MESSAGE_REFRESH_SESSION = 215;
    /**
     * 注销用户账号
     */
    public static final int CLIENT_MESSAGE_UNREGISTER_USER_ACCOUNT = 216;
    /**
     * 发送电子邮箱验证码
     */
    public static final int CLIENT_MESSAGE_SEND_EMAIL_CODE = 217;
    /**
     * 获取设备分享信息
     */
    public static final int CLIENT_MESSAGE_DEV_SHARE_INFO = 230;
    /**
     * 节点列表
     */
    public static final int CLIENT_MESSAGE_GET_DEV_LIST = 231;
    /**
     * 添加节点
     */
    public static final int CLIENT_MESSAGE_ADD_DEV = 232;
    /**
     * 删除节点
     */
    public static final int CLIENT_MESSAGE_DELETE_DEV = 233;
    /**
     * 修改节点
     */
    public static final int CLIENT_MESSAGE_MODIFY_DEV = 234;
    /**
     * 修改通道号节点
     */
    public static final int CLIENT_MESSAGE_MODIFY_DEV_NUM = 238;
    /**
     * 报警信息查询
     */
    public static final int CLIENT_MESSAGE_QUERY_ALARM_LIST = 261;
    /**
     * 删除指定报警
     */
    public static final int CLIENT_MESSAGE_DELETE_ALARM_LIST = 262;
    /**
     * 获取报警配置信息
     */
    public static final int CLIENT_MESSAGE_QUERY_ALARM_SETTINGS = 271;
    /**
     * 设置报警信息
     */
    public static final int CLIENT_MESSAGE_ALARM_SETTINGS = 272;
    /**
     * 设置用户推送
     */
    public static final int CLIENT_MESSAGE_PUSH_SETTINGS = 279;
    /**
     * 通过用户名查询用户信息
     */
    public static final int CLIENT_MESSAGE_QUERY_USER_INFO = 208;
    /**
     * 修改用户信息
     */
    public static final int ClIENT_MESSAGE_SET_USER_INFO = 209;
    /**
     * 查询设备状态
     */
    public static final int CLIENT_MESSAGE_QUERY_DEV_STATE = 235;
    //查询设备状态
    public static final int CLIENT_MESSAGE_QUERY_DEV_STATE1 = 237;
    /**
     * 获取轮播图
     */
    public static final int CLIENT_MESSAGE_QUERY_BANNER = 312;

    /**
     * 查询资讯
     */
    public static final int CLIENT_MESSAGE_QUERY_INFOMATION = 401;
    /**
     * 查询宝宝信息
     */
    public static final int CLIENT_MESSAGE_QUERY_BABY_INFO = 402;
    /**
     * 课程查询
     */
    public static final int CLIENT_MESSAGE_QUERY_COURSES = 404;
    /**
     * 查询菜谱信息
     */
    public static final int CLIENT_MESSAGE_QUERY_COOKBOOK = 403;
    /**
     * 设备分享
     */
    public static final int CLIENT_MESSAGE_GET_SHARE = 239;
    /**
     * Passed straight to PostClient by addShareDevice rather than going through sendMessage.
     */
    public static final int CLIENT_MESSAGE_ADD_SHARE = 240;
    /**
     * 设备场景
     */
    public static final int CLIENT_MESSAGE_GET_SENCE_LIST = 241;
    /**
     * Scene and room codes are sent only by the direct PostClient methods below. sendMessage has
     * no case for them and would build empty text.
     */
    public static final int CLIENT_MESSAGE_ADD_SENCE = 242;
    public static final int CLIENT_MESSAGE_DELETE_SENCE = 243;
    public static final int CLIENT_MESSAGE_EDIT_SENCE = 244;
    /**
     * 设备房间
     */
    public static final int CLIENT_MESSAGE_GET_ROOM_LIST = 245;
    public static final int CLIENT_MESSAGE_ADD_ROOM = 246;
    public static final int CLIENT_MESSAGE_DELETE_ROOM = 247;
    public static final int CLIENT_MESSAGE_EDIT_ROOM = 248;
    /**
     * 添加反馈
     */
    public static final int CLIENT_MESSAGE_ADD_REPORT = 302;
    /**
     * 上传图片
     */
    public static final int CLIENT_MESSAGE_UPLOAD_IMG = 303;
    /**
     * 修改排序
     */
    public static final int CLIENT_MESSAGE_DEV_NODE_ORDER = 2301;
    /**
     * 获取支付信息
     */
    public static final int CLIENT_MESSAGE_GET_PAY_MSG = 3014;
    /**
     * Used only by getDeviceCloudStorage.
     */
    public static final int CLIENT_MESSAGE_GET_CLOUD_STORAGE = 280;
    /**
     * 获取Html5交互秘钥
     */
    public static final int CLIENT_MESSAGE_GET_HTML_MSG = 3008;

    /**
     * 获取设备最近的版本
     */
    public static final int CLIENT_MESSAGE_LAST_VERSON = 304;
    /**
     * 操作用户名
     */
    public static String userName = "";
    /**
     * 操作密码
     */
    private String password = "";
    /**
     * WebSocket URL of the server to talk to, shared by all instances; empty means not yet
     * resolved. It is set by a successful probe, by login from PostClient.bestWSServer, and by a
     * successful CLIENT_MESSAGE_GET_SERVER reply.
     */
    public static String ipAddress = "";

    /**
     * Position sent with CLIENT_MESSAGE_DEV_NODE_ORDER; modifyDevNodeOrder sets it.
     */
    private int node_order;

    /**
     * Server host stored by setupHost. When it is empty, most entry points send SERVER_IS_NULL and
     * start no work.
     */
    public static String aHost;
    public static String aClientId = "";
    public static String aCustomFlag = "";
    /**
     * Second address given to every new PostClient together with aHost.
     */
    public static String sBackDoMainIp = "";

    /**
     * Port used in wsUrl, and also when ClientCore.isAppointServer pins the auth server to
     * aHost:aPort.
     */
    public static int aPort;
    public static int aLangId;
    public static String aClientVer = "";
    public static String aClientTime = "";
    /**
     * Passed unchanged into registration requests. Nothing in this class assigns it, so it keeps
     * the int default 0 unless outside code sets it.
     */
    public static int email_active;
    /**
     * 客户端类型
     */
    public int aClientType = 3;
    /**
     * 修改用户密码 旧密码
     */
    private String old_passwd = "";
    /**
     * 修改用户密码 新密码
     */
    private String new_passwd = "";

    /**
     * 验证码
     */
    private String ver_code = "";
    private String user_email = "";
    private String nickName = "";
    private String user_phone = "";
    private String user_id_card = "";
    private String code;
    /**
     * Set by logoutServer and sent with CLIENT_MESSAGE_LOGOUT.
     */
    private int disableAlarm;
    private String param_type;

    private String param_content;

    private String platform_flag;
    /**
     * Static push token. setPushToken and setUserPush overwrite it, and alarm-settings requests
     * fall back to it when notify_param is empty.
     */
    public static String client_token = "";
    /**
     * An empty value, or "0", marks the node-list reply as the root directory.
     */
    private String parent_node_id;
    /**
     * 页索引
     */
    private int page_index;
    /**
     * 页大小
     */
    private int page_size;
    /**
     * 节点id
     */
    private String node_id;

    /**
     * 设备端口
     */
    private int dev_port;
    /**
     * 设备域名
     */
    private String dev_addr;
    private String dev_user;
    private String dev_passwd;
    /**
     * 连接方式
     */
    private int conn_mode;
    /**
     * 厂商
     */
    private int vendor_id;
    /**
     * 设备umid
     */
    private String dev_umid;
    /**
     * 通道数
     */
    private int dev_ch_num;
    /**
     * 设备通道号
     */
    private int dev_ch_no;
    /**
     * 设备流号
     */
    private int dev_stream_no;
    /**
     * 设备类型
     */
    private int dev_type;
    private int only_umid;
    private List<String> sub_names;
    /**
     * 0代表服务器、1代表设备、2代表通道
     */
    private int node_type;
    private int update_channelname;

    private int limit_appid;
    /**
     * 节点名称
     */
    private String node_name;
    private String custom_param;
    private String sort;
    private String user_id;
    private String dev_id;
    /**
     * alarm_events feeds alarm queries and deletes. alarm_event, set by the alarmSettings calls,
     * feeds CLIENT_MESSAGE_ALARM_SETTINGS instead.
     */
    private int[] alarm_events;
    private String start_time;
    private String end_time;
    private String alarm_id;
    private String[] alarm_ids;
    /**
     * Typed as Object and handed as is to TextRequest.queryAlarmSettings, so its shape is whatever
     * that builder accepts.
     */
    private Object dev_ids;
    private int opcode;
    private int[] alarm_event;
    private int id_type;
    /**
     * Either derived from opcode by alarmSettings (0 when opcode is 1, otherwise 1) or given
     * directly by alarmSettingsEx.
     */
    private int disable_notify;
    private String[] devs;
    private String notify_param;
    private int enable_push;
    private int disable_push_other_users;
    private int unread_count;
    private String from_user;
    private String to_user;
    /**
     * When non-empty, CLIENT_MESSAGE_DELETE_DEV deletes all these ids in one request instead of
     * node_id.
     */
    private String[] node_ids;
    private int send_lang;
    /**
     * devsUmid goes with CLIENT_MESSAGE_QUERY_DEV_STATE and deviceids with
     * CLIENT_MESSAGE_QUERY_DEV_STATE1; each getDevState overload fills one of them.
     */
    private List<String> devsUmid;
    private List<String> deviceids;
    /**
     * Sent with both device-state requests; the one-argument getDevState resets it to 0.
     */
    private int need_arm_state;

    /**
     * Static, so the array set by the static alarmSettings applies to the alarm-settings request
     * of every instance until it is replaced.
     */
    private static P2pConnectInfo[] p2pConnectInfos;

    public WebRequest(ClientCore clientCore) {
        super();
        this.clientCore = clientCore;
    }

    /**
     * 初始化服务器地址
     *
     * @param aHosts      服务器地址
     * @param aPorts      服务器端口
     * @param aClientIds  客户端 id
     * @param aLangIds    客户端语言
     * @param aCustomFlags 客户号
     * @param aClientVers 客户端版本
     * @param aClientTime 客户端时间
     */
    public static void setupHost(String aHosts, int aPorts, String aClientIds, int aLangIds, String aCustomFlags, String aClientVers, String aClientTime, String sBackDoMainIp) {
        // Only stores values and opens no connection. An existing postClient keeps the host it was
        // built with until some method creates a new one.
        aHost = aHosts;
        aPort = aPorts;
        aClientId = aClientIds;
        aLangId = aLangIds;
        aCustomFlag = aCustomFlags;
        aClientVer = aClientVers;
        WebRequest.aClientTime = aClientTime;
        WebRequest.sBackDoMainIp = sBackDoMainIp;
    }

    /**
     * Shared HTTP client for all instances. Several methods replace it with a fresh one, and a
     * logout reply sets it to null.
     */
    public static PostClient postClient;

    /**
     * Builds a client when there is none or when its serverUrl is empty. Otherwise it keeps the
     * client but clears bestServerUrl and bestWSServer, so the best-server choice cached from
     * earlier calls is dropped.
     */
    private void InitePostClient() {
        if (postClient == null) {
            postClient = new PostClient(aHost, sBackDoMainIp);
        } else if (TextUtils.isEmpty(postClient.serverUrl)) {
            postClient = new PostClient(aHost, sBackDoMainIp);
        } else {
            postClient.bestServerUrl = "";
            postClient.bestWSServer = "";
        }
    }

    /**
     * Same as the no-argument form, except that an existing client's best URLs are cleared only
     * when isClear is true; callers passing false keep the earlier server choice.
     */
    private void InitePostClient(boolean isClear) {
        if (postClient == null) {
            postClient = new PostClient(aHost, sBackDoMainIp);
        } else if (TextUtils.isEmpty(postClient.serverUrl)) {
            postClient = new PostClient(aHost, sBackDoMainIp);
        } else if (isClear) {
            postClient.bestServerUrl = "";
            postClient.bestWSServer = "";
        }
    }

    /**
     * Checks the per-user server cache stored under "userInfo-" plus the user name, and returns
     * that key. A stale entry is cleared; a fresh one can pin postClient to the cached auth
     * server. postClient must already exist, because the fresh-entry branch calls it.
     */
    private String readServerByUser(Context context, String username, ResponseServer responseServer) {
        String userSavekey = "userInfo-" + username;
        // This replaces the parameter with the stored object, so the caller's instance is not
        // filled. Callers that need the data read SharedPrefsUtil again with the returned key.
        responseServer = SharedPrefsUtil.getLoginInfo(context, userSavekey);
        int month = 0;
        int date = 0;
        int hour = 0;
        // Formats the current time as month-day-hour and splits it on "-" into three numbers,
        // which are compared with the ones saved at login.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-HH");
        String date_now = sdf.format(new Date(System.currentTimeMillis()));
        String[] date_parts = date_now.split("-");
        if (date_parts != null && date_parts.length == 3) {
            month = Integer.parseInt(date_parts[0]);
            date = Integer.parseInt(date_parts[1]);
            hour = Integer.parseInt(date_parts[2]);
        }
        // Cached server info counts only within the clock hour it was saved in. Saved at 09:40, it
        // is reused at 09:59 but cleared at 10:00. It is also cleared in the same hour of another
        // day, because day and month are compared as well.
        if (responseServer == null || month != responseServer.month || date != responseServer.day || hour != responseServer.hour) {
            SharedPrefsUtil.clearLoginInfo(context);
        } else if (responseServer != null && responseServer.b != null && !TextUtils.isEmpty(responseServer.b.auth_ip) && username.equals(responseServer.userName)) {
            if (!postClient.setBestServerUrlFromLocal(responseServer.b.auth_ip, responseServer.b.http_port)) {
                SharedPrefsUtil.clearLoginInfo(context);
            }
        }
        // The key is returned whatever the outcome, so login can later save fresh server info
        // under it.
        return userSavekey;
    }

    public static void setPushToken(String token) {
        client_token = token;
    }

    public static int appointUstPort = 8300;

    /**
     * 发送短信验证码
     */
    public void sendSMS(final int type, final String phone_num, final String phone_areacode, final Handler handler) {
        // A new client is built on each call, replacing the shared one along with any best-server
        // choice it held.
        postClient = new PostClient(aHost, sBackDoMainIp);
        if (ClientCore.isAppointServer) {
            LogOut.d("isAppointServer", "指定认证服务器连接：" + aHost + ":" + aPort);
            // Pins the request to aHost:aPort instead of a server chosen from the host lookup.
            postClient.setBestServerUrl(aHost, aPort);
        }
        new Thread() {
            public void run() {

                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    if (ClientCore.isLoginHandlerBackServer) {
                        if (postClient.responseServer != null && postClient.responseServer.b != null) {
                            String ip = postClient.responseServer.b.auth_ip;
                            LogOut.d("isLoginHandlerBackServer", userName + "所在认证服务器连接：" + ip);
                            handler.sendMessage(Message.obtain(handler, WebRequest.AUTH_SERVER_RESPONSE_SUCCEED, ip));
                        }
                    }
                    ResponseCommon responseRegist = postClient.sendSMS(type, phone_num, phone_areacode);
                    // A successful reply that carries a session id makes that id the global
                    // session; any other outcome sets ClientCore.SESSION_ID to null.
                    if (responseRegist != null && responseRegist.h != null && responseRegist.h.e == SERVER_RESPONSE_SUCCEED && !TextUtils.isEmpty(responseRegist.h.s)) {
                        ClientCore.SESSION_ID = responseRegist.h.s;
                    } else {
                        ClientCore.SESSION_ID = null;
                    }
                    // Reported as SERVER_RESPONSE_SUCCEED even when responseRegist is null or
                    // carries an error code, so receivers must inspect the object.
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * 注册
     *
     * @param aUserId
     * @param aPassword
     */
    public void registeredUser(final String aUserId, final String aPassword, final String user_email, final String nickName, final String user_phone,
                               final String user_id_card, final String code, final Handler handler) {
        userName = aUserId;
        password = aPassword;
        this.user_email = user_email;
        this.nickName = nickName;
        this.user_phone = user_phone;
        this.user_id_card = user_id_card;
        this.code = code;
        postClient = new PostClient(aHost, sBackDoMainIp);
        if (ClientCore.isAppointServer) {
            LogOut.d("isAppointServer", "指定认证服务器连接：" + aHost + ":" + aPort);
            postClient.setBestServerUrl(aHost, aPort);
        }
        new Thread() {
            public void run() {

                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    if (ClientCore.isLoginHandlerBackServer) {
                        if (postClient.responseServer != null && postClient.responseServer.b != null) {
                            String ip = postClient.responseServer.b.auth_ip;
                            LogOut.d("isLoginHandlerBackServer", userName + "所在认证服务器连接：" + ip);
                            handler.sendMessage(Message.obtain(handler, WebRequest.AUTH_SERVER_RESPONSE_SUCCEED, ip));
                        }
                    }
                    // email_active and aLangId are the static values current when the worker
                    // thread runs.
                    ResponseCommon responseRegist = postClient.regist(userName, password, user_email, nickName, user_phone,
                            user_id_card, email_active, aLangId, code);
                    if (responseRegist != null && responseRegist.h != null && responseRegist.h.e == SERVER_RESPONSE_SUCCEED && !TextUtils.isEmpty(responseRegist.h.s)) {
                        ClientCore.SESSION_ID = responseRegist.h.s;
                    } else {
                        ClientCore.SESSION_ID = null;
                    }
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Static flag from the last loginServerAtUserId call. Later requests pass it to
     * isServerConnected as 1 or 0 and to several request builders.
     */
    static boolean localLogin;

    /**
     * 登录服务器
     * handler, 是否本地登录，用户名，密码，
     */

    public void loginServerAtUserId(final Context context, boolean isLocallogin, String username, String pass, final Handler handler) {
        if (TextUtils.isEmpty(aHost)) {
            LogOut.e("loginServerAtUserId", "服务器地址为空");
            handler.sendEmptyMessage(SERVER_IS_NULL);
            return;
        }
        userName = username;
        password = pass;
        localLogin = isLocallogin;
        // Starts from a fresh PostClient, so server selection for this login depends only on the
        // SharedPrefs cache read below and the lookup itself.
        postClient = new PostClient(aHost, sBackDoMainIp);
        new Thread() {
            public void run() {
                // A local login runs with an empty user name, which is what the cache key and
                // isServerConnected receive. Because userName is static, it stays empty for later
                // requests.
                if (localLogin) {
                    userName = "";
                }
                ResponseServer responseServer = new ResponseServer();
                // The cache check may clear stale entries or pin PostClient to the cached server.
                // The entry is read again afterwards because readServerByUser does not hand its
                // result back.
                String userSavekey = readServerByUser(context, userName, responseServer);
                responseServer = SharedPrefsUtil.getLoginInfo(context, userSavekey);
                if (ClientCore.isAppointServer) {
                    LogOut.d("isAppointServer", "指定认证服务器连接：" + aHost + ":" + aPort);
                    postClient.setBestServerUrl(aHost, aPort);
                }
                // The last argument is 1 for a local login and 0 otherwise.
                if (postClient.isServerConnected(userName, aCustomFlag, aClientId, aClientType, localLogin ? 1 : 0)) {
                    // The WebSocket address found by PostClient becomes the shared ipAddress, so
                    // later WebSocket requests skip the DNS probing in getAddress.
                    ipAddress = postClient.bestWSServer;
                    // Fresh server info whose header reports success is handed to ClientCore as
                    // the current ust, cloud and pay servers and saved under the user's key.
                    if (postClient.responseServer != null && postClient.responseServer.b != null && postClient.responseServer.h.e == SERVER_RESPONSE_SUCCEED) {
                        postClient.responseServer.userName = userName;
                        clientCore.setCurrentBestServer(context, postClient.responseServer.b.ust_ip, postClient.responseServer.b.ust_port,
                                postClient.responseServer.b.cloud_ip, postClient.responseServer.b.cloud_port, postClient.responseServer.b.pay_ip,
                                postClient.responseServer.b.pay_port);
                        // Stamps month, day and hour on the entry so readServerByUser can expire
                        // it at the next hour change.
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-HH");
                        String date_now = sdf.format(new Date(System.currentTimeMillis()));
                        String[] date_parts = date_now.split("-");
                        if (date_parts != null && date_parts.length == 3) {
                            postClient.responseServer.month = Integer.parseInt(date_parts[0]);
                            postClient.responseServer.day = Integer.parseInt(date_parts[1]);
                            postClient.responseServer.hour = Integer.parseInt(date_parts[2]);
                        }
                        SharedPrefsUtil.setLoginInfo(context, userSavekey, postClient.responseServer);
                    } else if (responseServer != null) {
                        postClient.responseServer = responseServer;
                    }
                    if (!localLogin) {
                        if (ClientCore.isLoginHandlerBackServer) {
                            if (postClient.responseServer != null && postClient.responseServer.b != null) {
                                String ip = postClient.responseServer.b.auth_ip;
                                LogOut.d("isLoginHandlerBackServer", userName + "所在认证服务器连接：" + ip);
                                handler.sendMessage(Message.obtain(handler, WebRequest.AUTH_SERVER_RESPONSE_SUCCEED, ip));
                            }
                        }
                    }
                    // With isLoginHandlerBackServer off, checkConnect polls the P2P client for up
                    // to about five seconds. Only if it never reaches state 2 is the client
                    // stopped and restarted on the ust server from the server info, and that
                    // address is recorded in ClientCore.
                    if (!ClientCore.isLoginHandlerBackServer) {
                        if (postClient.responseServer != null && postClient.responseServer.b != null) {
                            if (!checkConnect()) {
                                clientCore.CLTStopClient();
                                clientCore.CLTStartClient(postClient.responseServer.b.ust_ip, postClient.responseServer.b.ust_port);
                                ClientCore.ustServerAddress = postClient.responseServer.b.ust_ip;
                                ClientCore.ustServerPort = postClient.responseServer.b.ust_port;
                            }
                        }
                    }

                    ResponseLogin data = null;
                    if (localLogin) {
                        data = new ResponseLogin();
                        data.h = new Header();
                        // A local login makes no server call and is reported as a success with
                        // isLocalLogin set.
                        data.isLocalLogin = true;
                        data.h.e = SERVER_RESPONSE_SUCCEED;
                    } else {
                        data = postClient.Login(userName, password, aCustomFlag, aClientType, aClientId, aClientVer);
                        if (data != null && data.h != null && data.h.e == SERVER_RESPONSE_SUCCEED && !TextUtils.isEmpty(data.h.s)) {
                            ClientCore.SESSION_ID = data.h.s;
                        } else {
                            ClientCore.SESSION_ID = null;
                        }
                    }

                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, data));
                } else {
                    // A local login succeeds even when no server is reachable; only a remote login
                    // reports SERVER_CONNECT_FAILED with returnState.
                    if (localLogin) {
                        ResponseLogin data = new ResponseLogin();
                        data.h = new Header();
                        data.isLocalLogin = true;
                        data.h.e = SERVER_RESPONSE_SUCCEED;
                        handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, data));
                    } else {
                        ResponseLogin dataCommon = new ResponseLogin();
                        dataCommon.h = new Header();
                        dataCommon.h.e = postClient.returnState;
                        handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                    }
                }
                super.run();
            }
        }.start();
    }

    /**
     * Only stores values for a later excute(CLIENT_MESSAGE_MODIFY_PAWSSWORD, ...). ver_code is
     * left as an earlier four-argument call set it.
     */
    public void modifyUserPassword(String old_passwd, String new_passwd) {
        this.old_passwd = old_passwd;
        this.new_passwd = new_passwd;
    }

    /**
     * Also replaces the static userName used by every request that follows.
     */
    public void modifyUserPassword(String aUserId, String old_passwd, String new_passwd) {
        userName = aUserId;
        this.old_passwd = old_passwd;
        this.new_passwd = new_passwd;
    }

    public void modifyUserPassword(String aUserId, String old_passwd, String ver_code, String new_passwd) {
        userName = aUserId;
        this.old_passwd = old_passwd;
        this.ver_code = ver_code;
        this.new_passwd = new_passwd;
    }

    /**
     * aLangId is static, so this changes the language for every later request, not only the reset.
     */
    public void resetUserPassword(String aUserId, int aLangIds) {
        userName = aUserId;
        aLangId = aLangIds;
    }

    /**
     * 重设用户密码
     *
     * @param aUserId
     * @param aLangIds
     */
    public void resetUserPassword(String aUserId, int aLangIds, final Handler handler) {
        userName = aUserId;
        aLangId = aLangIds;
        if (TextUtils.isEmpty(aHost)) {
            LogOut.e("ClientCore_error", "服务器地址为空");
            handler.sendEmptyMessage(SERVER_IS_NULL);
            return;
        }

        // The WebSocket path needs a resolved ipAddress. When it is empty, getAddress first
        // resolves and probes aHost, and GetAddressHandler then queries the server info before
        // sending the reset request.
        if (ClientCore.isWebSocket) {
            final WebSocket webSocket = new WebSocketConnection();
            //未获取地址
            if (TextUtils.isEmpty(ipAddress)) {
                getAddress(aHost, new GetAddressHandler(CLIENT_MESSAGE_RESET_PAWSSWORD, webSocket, handler));
            } else {
                LogOut.d("excuteHost", "" + ipAddress);
                try {
                    webSocket.connect(ipAddress,
                            new RequestSocketHandler(CLIENT_MESSAGE_RESET_PAWSSWORD, webSocket, handler));
                } catch (WebSocketException e) {
                    LogOut.e("ClientCore_error", "WebSocket连接异常");
                    handler.sendEmptyMessage(SERVER_CONNECT_FAILED);
                    e.printStackTrace();
                }
            }
        } else {
            // Reuses the shared client when it has a server URL, keeping the best-server choice
            // from earlier calls.
            if (postClient == null) {
                postClient = new PostClient(aHost, sBackDoMainIp);
            } else if (TextUtils.isEmpty(postClient.serverUrl)) {
                postClient = new PostClient(aHost, sBackDoMainIp);
            }

            new Thread() {
                public void run() {
                    // The local-login flag of the last login call is passed along with the static
                    // user name.
                    if (postClient.isServerConnected(userName, aCustomFlag, aClientId, aClientType, localLogin ? 1 : 0)) {
                        String message = sendMessage(CLIENT_MESSAGE_RESET_PAWSSWORD);

                        String httpMessage = postClient.httpPost(postClient.bestServerUrl, message);
                        try {
                            if (TextUtils.isEmpty(httpMessage)) {
                                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, null));
                            } else {
                                // Parsed directly here rather than through reciveMessage, so the
                                // IoT token check does not run on this reply.
                                ResponseResetPwd responseResetPwd = TextResponse.responseResetPwd(httpMessage);

                                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseResetPwd));

                            }
                        } catch (JSONException e) {
                            handler.sendMessage(Message.obtain(handler, WebRequest.PARSE_DATA_FAILED, null));
                        }
                    } else {
                        ResponseResetPwd dataCommon = new ResponseResetPwd();
                        dataCommon.h = new Header();
                        dataCommon.h.e = postClient.returnState;
                        handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                    }
                }
            }.start();
        }
    }

    /**
     * Only stores dev_id; the request is sent by excute(CLIENT_MESSAGE_DEV_SHARE_INFO, ...).
     */
    public void getDevShareInfo(String dev_id) {
        this.dev_id = dev_id;
    }

    /**
     * Only stores the values; the request is sent by excute(CLIENT_MESSAGE_DEV_NODE_ORDER, ...).
     */
    public void modifyDevNodeOrder(String node_id, int node_order) {
        this.node_id = node_id;
        this.node_order = node_order;
    }

    /**
     * Stores the flag sent with CLIENT_MESSAGE_LOGOUT. The logout itself goes through excute, and
     * its reply handling empties the session id and drops postClient.
     */
    public void logoutServer(int isDisableAlarm) {
        disableAlarm = isDisableAlarm;
    }

    /**
     * Receives the completion signal from getAddress. If a probe found a server, it runs the
     * request over two connections: first CLIENT_MESSAGE_GET_SERVER, to start the P2P client from
     * the returned server info, then the original function.
     */
    class GetAddressHandler extends Handler {

        int function;
        Handler handler;

        public GetAddressHandler(int function, WebSocket webSocket, Handler handler) {
            this.function = function;
            this.handler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            LogOut.d("ipAddress", "GetAddressHandler:" + ipAddress);
            // getAddress sends its signal when the wait ends, whether or not a probe succeeded. An
            // empty ipAddress here therefore means no probed address answered in time.
            if (TextUtils.isEmpty(ipAddress)) {
                handler.sendEmptyMessage(SERVER_CONNECT_FAILED);
            } else {
                WebSocket webSocket = null;
                try {
                    webSocket = new WebSocketConnection();
                    // 先获取服务器信息并启动客户端，再执行原请求
                    webSocket.connect(ipAddress,
                            new RequestSocketHandler(CLIENT_MESSAGE_GET_SERVER, webSocket, new Handler() {
                                public void handleMessage(Message msg) {
                                    // A lost link or an unreadable reply reaches the app as it is.
                                    if (msg.what != SERVER_RESPONSE_SUCCEED) {
                                        handler.sendMessage(Message.obtain(handler, msg.what, msg.obj));
                                        return;
                                    }
                                    ResponseServer responseServer = (ResponseServer) msg.obj;
                                    if (responseServer != null && responseServer.b != null) {

                                        clientCore.CLTStartClient(responseServer);
                                    } else {
                                        // Without usable server info, the P2P client is still
                                        // started, on a fixed fallback address and the default
                                        // port, so a client is always running after an answer.
                                        clientCore.CLTStartClient("8.8.8.8", 8300);
                                    }
                                    // A request that was only for server info gets that reply
                                    // forwarded. Any other function is sent over a new connection,
                                    // because each RequestSocketHandler disconnects after its
                                    // single reply.
                                    if (function == CLIENT_MESSAGE_GET_SERVER) {
                                        handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseServer));
                                    } else {
                                        // After a successful server-info reply, reciveMessage has
                                        // already replaced ipAddress with the auth server's
                                        // WebSocket URL, so this connection goes to that server.
                                        WebSocket webSocket = new WebSocketConnection();
                                        try {
                                            webSocket.connect(ipAddress,
                                                    new RequestSocketHandler(function, webSocket, handler));
                                        } catch (WebSocketException e) {
                                            LogOut.e("ClientCore_error", "WebSocket连接异常");
                                            handler.sendEmptyMessage(SERVER_CONNECT_FAILED);
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }));
                } catch (WebSocketException e) {
                    LogOut.e("ClientCore_error", "WebSocket连接异常");
                    handler.sendEmptyMessage(SERVER_CONNECT_FAILED);
                    e.printStackTrace();
                }

            }
            super.handleMessage(msg);
        }
    }

    /**
     * Sends the request built by sendMessage for function, using the fields stored by the matching
     * setter, and delivers the parsed reply to handler through reciveMessage.
     * ClientCore.isWebSocket picks the transport.
     */
    public void excute(final int function, final Handler handler) {
        if (TextUtils.isEmpty(aHost)) {
            LogOut.e("ClientCore_error", "服务器地址为空");
            handler.sendEmptyMessage(SERVER_IS_NULL);
            return;
        }
        if (ClientCore.isWebSocket) {
            // One connection per request: RequestSocketHandler sends when the socket opens and
            // disconnects after the first text reply.
            WebSocket webSocket = new WebSocketConnection();
            //未获取地址
            if (TextUtils.isEmpty(ipAddress)) {
                // The Handlers created in getAddress and GetAddressHandler use the calling
                // thread's Looper, so this path must be entered from a thread that has one, such
                // as the main thread.
                getAddress(aHost, new GetAddressHandler(function, webSocket, handler));
            } else {
                LogOut.d("excuteHost", "" + ipAddress);
                try {
                    webSocket.connect(ipAddress,
                            new RequestSocketHandler(function, webSocket, handler));
                } catch (WebSocketException e) {
                    LogOut.e("ClientCore_error", "WebSocket连接异常");
                    handler.sendEmptyMessage(SERVER_CONNECT_FAILED);
                    e.printStackTrace();
                }
            }
        } else {
            // Reuses the shared client when it already has a server URL; otherwise it builds one
            // from aHost.
            if (postClient == null) {
                postClient = new PostClient(aHost, sBackDoMainIp);
            } else if (TextUtils.isEmpty(postClient.serverUrl)) {
                postClient = new PostClient(aHost, sBackDoMainIp);
            }
            new Thread() {
                public void run() {
                    // If no server is reachable, this path sends SERVER_CONNECT_FAILED with a null
                    // object, whereas the direct methods attach a header carrying returnState.
                    if (postClient.isServerConnected(userName, aCustomFlag, aClientId, aClientType, localLogin ? 1 : 0)) {
                        String message = sendMessage(function);
                        // Posted to the auth server URL chosen by isServerConnected.
                        // excuteCloudService posts the same kind of text to the cloud server URL
                        // instead.
                        String httpMessage = postClient.httpPost(postClient.bestServerUrl, message);
                        try {
                            if (TextUtils.isEmpty(httpMessage)) {
                                handler.sendMessage(Message.obtain(handler, SERVER_CONNECT_FAILED, null));
                            } else {
                                reciveMessage(function, httpMessage, handler);
                            }
                        } catch (JSONException e) {
                            handler.sendMessage(Message.obtain(handler, PARSE_DATA_FAILED, null));
                        }
                    } else {
                        handler.sendMessage(Message.obtain(handler, SERVER_CONNECT_FAILED, null));
                    }
                }
            }.start();
        }
    }

    /**
     * Written by the lookup thread in getAllByName and read by the Handler in getAddress; it is
     * reset to null at the start of each lookup.
     */
    InetAddress[] inetAddresses = null;

    /**
     * 解析域名的所有IP，完成或超时后通知handler
     */
    void getAllByName(final String server, final Handler handler) {
        inetAddresses = null;
        new Thread() {
            public void run() {
                // The delayed message is queued before the lookup and never removed. handler
                // therefore receives message 0 once when the lookup ends and again 5000 ms after
                // the thread started.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 5000);
                try {
                    inetAddresses = InetAddress.getAllByName(server);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0);
                super.run();
            }
        }.start();
    }

    void getAddress(String domain, final Handler handlers) {
        getAllByName(domain, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each delivery probes every resolved address on its own thread, so addresses can
                // be probed twice. The probes race, and the first one to find ipAddress still
                // empty sets it.
                if (inetAddresses != null) {
                    for (int i = 0; i < inetAddresses.length; i++) {
                        probe(wsUrl(inetAddresses[i].getHostAddress()));
                    }
                }
                super.handleMessage(msg);
            }
        });
        new Thread() {
            @Override
            public void run() {
                int i = 0;
                try {
                    // Waits in 100 ms steps until a probe has set ipAddress or about
                    // ClientCore.TIME_OUT ms have passed; for example, a value of 10000 allows at
                    // most 100 steps.
                    while (TextUtils.isEmpty(ipAddress) && i < (ClientCore.TIME_OUT / 100)) {
                        i++;
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Signals handlers whether or not an address was found; GetAddressHandler tests
                // ipAddress itself.
                handlers.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Checks on its own thread whether a WebSocket connection to address is possible. If it is,
     * and ipAddress is still empty, the address is kept.
     */
    private void probe(final String address) {
        try {
            new Thread() {
                public void run() {
                    WebSocket webSocket = new WebSocketConnection();
                    boolean isAvailable = webSocket.isAvailable(address);
                    if (isAvailable && TextUtils.isEmpty(ipAddress)) {
                        ipAddress = address;
                        LogOut.d("getAddress", "快速解析域名，查找能连接的服务器ip:" + ipAddress);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ties one WebSocket connection to one request. It sends the request when the socket opens,
     * parses the first text reply for the same function code, and reports a close with a code
     * other than 1 as a connection failure.
     */
    class RequestSocketHandler extends WebSocketConnectionHandler {
        Handler handler;
        private int function;
        private WebSocket webSocket;

        public RequestSocketHandler(int function, WebSocket webSocket, Handler handler) {
            this.handler = handler;
            this.function = function;
            this.webSocket = webSocket;
        }

        @Override
        public void onBinaryMessage(byte[] payload) {

            super.onBinaryMessage(payload);
        }

        @Override
        public void onRawTextMessage(byte[] payload) {
            super.onRawTextMessage(payload);
        }

        @Override
        public void onClose(int code, String reason) {
            // A close with code 1 sends nothing. Any other code sends SERVER_CONNECT_FAILED with
            // arg1 and arg2 set to 0 and no object.
            if (code != 1) {
                String erro = "onClose code=" + code + ",reason=" + reason;
                LogOut.e("onClose", erro);
                handler.sendMessage(Message.obtain(handler, SERVER_CONNECT_FAILED, 0, 0, null));
            }
            super.onClose(code, reason);
        }

        @Override
        public void onOpen() {
            // The request text is built only when the socket opens, so it reflects the fields at
            // that moment, not at the moment excute was called.
            onOpenToSendMessage(function, webSocket);
            super.onOpen();
        }

        @Override
        public void onTextMessage(String result) {
            try {
                // Parses the reply, reports it and closes the connection; a reply that cannot be
                // parsed produces PARSE_DATA_FAILED.
                dealMessage(function, result, webSocket, handler);
            } catch (JSONException e) {
                handler.sendEmptyMessage(PARSE_DATA_FAILED);
                e.printStackTrace();
            }
            super.onTextMessage(result);
        }
    }

    /**
     * Turns the stored fields into request text for function; an unknown code returns an empty
     * string.
     */
    String sendMessage(int function) {
        String sendText = "";
        switch (function) {
            case CLIENT_MESSAGE_GET_SERVER:
                // Server-info requests always send 0 as the last value, whereas login passes 1 for
                // a local login.
                sendText = TextRequest.getServer(function, userName, aCustomFlag, aClientId, aClientType, 0);
                break;
            case CLIENT_MESSAGE_GET_SERVER_LIST:
                sendText = TextRequest.getServerList(function, aCustomFlag, aLangId);
                break;
            case CLIENT_MESSAGE_REGIST:
                sendText = TextRequest.regist(function, userName, password, aCustomFlag, aClientType, aClientId, user_email, nickName, user_phone, user_id_card, email_active, aLangId, code);
                break;
            case CLIENT_MESSAGE_LOGIN:
                sendText = TextRequest.login(function, userName, password, aCustomFlag, aClientType, aClientId, aClientVer);
                break;
            case CLIENT_MESSAGE_LOGOUT:
                // Logout carries the push token and the flag stored by logoutServer.
                sendText = TextRequest.logout(function, aCustomFlag, aClientType, aClientId, client_token, disableAlarm);
                break;
            case CLIENT_MESSAGE_MODIFY_PAWSSWORD:
                sendText = TextRequest.modifyPassword(function, userName, aCustomFlag, aClientType, aClientId, old_passwd, ver_code, new_passwd);
                break;
            case CLIENT_MESSAGE_PUSH_SETTINGS:
                // The push request also carries the static localLogin flag.
                sendText = TextRequest.setUserPush(function, enable_push, aClientId, aClientType, aLangId, client_token, aCustomFlag, disable_push_other_users,
                        unread_count, localLogin, param_type, param_content, platform_flag);
                break;
            case CLIENT_MESSAGE_RESET_PAWSSWORD:
                sendText = TextRequest.resetUserPassword(function, userName, aLangId);
                break;
            case CLIENT_MESSAGE_REFRESH_SESSION:
                sendText = TextRequest.refreshSession(function);
                break;
            case CLIENT_MESSAGE_UNREGISTER_USER_ACCOUNT:
                sendText = TextRequest.logoutUserAccount(function);
                break;
            case CLIENT_MESSAGE_SEND_EMAIL_CODE:
                sendText = TextRequest.sendEmailCode(function, userName, send_lang, WebRequest.aCustomFlag);
                break;
            case CLIENT_MESSAGE_DEV_SHARE_INFO:
                sendText = TextRequest.getDevShareInfo(function, dev_id);
                break;
            case CLIENT_MESSAGE_GET_DEV_LIST:
                //获取节点列表
                sendText = TextRequest.nodeList(function, parent_node_id, page_index, page_size);
                break;
            case WebRequest.CLIENT_MESSAGE_ADD_DEV:
                sendText = TextRequest.addNodeInfo(function, parent_node_id, node_type, node_name, conn_mode, vendor_id,
                        dev_umid, dev_addr, dev_port, dev_user, dev_passwd, dev_ch_num, dev_ch_no, dev_stream_no, dev_type,
                        sub_names, only_umid, limit_appid, custom_param);
                break;
            //修改节点
            case WebRequest.CLIENT_MESSAGE_MODIFY_DEV:
                sendText = TextRequest.modifyNodeInfo(function, node_id, node_name, node_type, id_type, vendor_id, dev_umid, dev_addr, dev_port,
                        dev_user, dev_passwd, dev_ch_no, dev_stream_no, custom_param, update_channelname);
                break;
            //删除节点
            case WebRequest.CLIENT_MESSAGE_DELETE_DEV:
                // A non-empty node_ids array takes precedence, sending a batch delete; otherwise
                // the single node_id is deleted.
                if (node_ids != null && node_ids.length > 0) {
                    sendText = TextRequest.deleteNodeInfos(function, node_ids, node_type, id_type, dev_type, from_user, to_user);
                } else {
                    sendText = TextRequest.deleteNodeInfo(function, node_id, node_type, id_type, dev_type, from_user, to_user);
                }
                break;
            //修改设备通道号
            case WebRequest.CLIENT_MESSAGE_MODIFY_DEV_NUM:
                sendText = TextRequest.modifyNodeNum(function, node_id, dev_id, dev_ch_num);
                break;
            case WebRequest.CLIENT_MESSAGE_QUERY_ALARM_LIST:
                sendText = TextRequest.queryAlarm(function, page_index, page_size, sort, user_id, dev_id, alarm_events, start_time, end_time,
                        aCustomFlag, aClientType, aClientId, localLogin);
                break;
            case WebRequest.CLIENT_MESSAGE_DELETE_ALARM_LIST:
                sendText = TextRequest.deleteAlarm(function, alarm_id, alarm_ids, user_id, dev_id, alarm_events, start_time, end_time,
                        aCustomFlag, aClientType, aClientId, localLogin);
                break;
            case WebRequest.CLIENT_MESSAGE_QUERY_ALARM_SETTINGS:
                sendText = TextRequest.queryAlarmSettings(function, aClientId, aClientType, dev_ids, aCustomFlag,
                        localLogin);
                break;
            case WebRequest.CLIENT_MESSAGE_ALARM_SETTINGS:
                // An empty notify_param is replaced by the push token, and the field keeps that
                // value for later alarm-settings requests.
                if (TextUtils.isEmpty(notify_param)) {
                    notify_param = client_token;
                }
                sendText = TextRequest.alarmSettings(function, opcode, aClientId, aClientType, 1,
                        notify_param, alarm_event, disable_notify, aCustomFlag, localLogin, p2pConnectInfos, devs);
                break;
            //获取设备在线状态
            case WebRequest.CLIENT_MESSAGE_QUERY_DEV_STATE:
                // Uses the list from the one-argument getDevState; the QUERY_DEV_STATE1 case below
                // uses the list from the two-argument overload.
                sendText = TextRequest.getDevState(function, aCustomFlag, need_arm_state, devsUmid);
                break;
            case WebRequest.CLIENT_MESSAGE_QUERY_DEV_STATE1:
                sendText = TextRequest.getDevState(function, aCustomFlag, need_arm_state,deviceids);
                break;
            case CLIENT_MESSAGE_QUERY_BANNER:
                sendText = TextRequest.getBanner(function, aClientId, aClientType, aCustomFlag);
                break;
            case CLIENT_MESSAGE_QUERY_INFOMATION:
                // These four content queries carry no fields from this class, only the function
                // code.
                sendText = TextRequest.commonRequest(function);
                break;
            case CLIENT_MESSAGE_QUERY_BABY_INFO:
                sendText = TextRequest.commonRequest(function);
                break;
            case CLIENT_MESSAGE_QUERY_COOKBOOK:
                sendText = TextRequest.commonRequest(function);
                break;
            case CLIENT_MESSAGE_QUERY_COURSES:
                sendText = TextRequest.commonRequest(function);
                break;
            case CLIENT_MESSAGE_DEV_NODE_ORDER:
                sendText = TextRequest.getDevNodeOrder(function, node_id, node_order);
                break;
            case CLIENT_CLOUD_FILE_DETAIL:
                // s holds the token stored by setCloudFileDetail or setBatchQueryFileUrl.
                sendText = TextRequest.getFileDetail(function, s, file_id, check_sub_file, schema);
                break;
            case CLIENT_CLOUD_BATCH_QUERY_FILE_URL:
                sendText = TextRequest.batchQueryFileUrl(function, s, file_ids, check_sub_file, schema);
                break;
            // An unknown code leaves sendText empty. onOpenToSendMessage then sends nothing, while
            // the HTTP paths still post the empty text.
            default:
                break;
        }
        // Only the length is logged, which keeps passwords and tokens contained in the text out of
        // the log.
        LogOut.d("ConnectServer", "sendTextMessage: function=" + function + ", length=" + sendText.length());
        return sendText;
    }

    /**
     * Sends the text built from the current fields over the newly opened socket; empty text is
     * logged as an error and not sent.
     */
    public void onOpenToSendMessage(int function, WebSocket webSocket) {
        String sendText = sendMessage(function);
        if (!TextUtils.isEmpty(sendText)) {
            webSocket.sendTextMessage(sendText);
        } else {
            LogOut.e("Error", "请求文本为空");
        }
    }

    /**
     * Keeps the last parsed node list so the root-directory flag and the cache write can be
     * applied to it.
     */
    private ResponseDevList responseDevList;

    /**
     * Parses result with the parser that matches function, posts SERVER_RESPONSE_SUCCEED with the
     * parsed object, and for a few codes updates shared state: the WebSocket address, the session
     * id, the logout state or the node-list cache. A JSONException from a parser propagates to the
     * caller, which reports PARSE_DATA_FAILED.
     */
    void reciveMessage(int function, String result, final Handler handler) throws JSONException {
        LogOut.d("ConnectServer", "onTextMessage:" + result);
        ResponseCommon responseCommon = null;
        switch (function) {
            case CLIENT_MESSAGE_GET_SERVER:
                ResponseServer responseServer = TextResponse.getServer(function, result);
                if (responseServer != null && responseServer.b != null && responseServer.h.e == SERVER_RESPONSE_SUCCEED) {
                    // A successful server-info reply also fixes the shared WebSocket address to
                    // the auth server, which later WebSocket requests connect to directly.
                    ipAddress = wsUrl(responseServer.b.auth_ip);
                }
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseServer));
                responseCommon = responseServer;
                break;
            case CLIENT_MESSAGE_GET_SERVER_LIST:
                ResponseGetServerList responseGetServerList = TextResponse.getServerList(function, result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseGetServerList));
                responseCommon = responseGetServerList;
                break;
            case CLIENT_MESSAGE_REGIST:
                ResponseCommon dataCommon = TextResponse.responseWithNoData(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, dataCommon));
                responseCommon = dataCommon;
                break;
            case CLIENT_MESSAGE_LOGIN:
                ResponseCommon data = TextResponse.responseWithNoData(result);
                // A successful login with a session id stores that id globally; anything else sets
                // it to null.
                if (data != null && data.h != null && data.h.e == SERVER_RESPONSE_SUCCEED && !TextUtils.isEmpty(data.h.s)) {
                    ClientCore.SESSION_ID = data.h.s;
                } else {
                    ClientCore.SESSION_ID = null;
                }

                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, data));
                responseCommon = data;
                break;
            case CLIENT_MESSAGE_LOGOUT:
                dataCommon = TextResponse.responseWithNoData(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, dataCommon));
                // Logout empties the session id and drops the shared PostClient, so the next HTTP
                // request builds a new one.
                ClientCore.SESSION_ID = "";
                postClient = null;
                responseCommon = dataCommon;
                break;
            case CLIENT_MESSAGE_MODIFY_PAWSSWORD:
                dataCommon = TextResponse.responseWithNoData(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, dataCommon));
                responseCommon = dataCommon;
                break;
            case CLIENT_MESSAGE_RESET_PAWSSWORD:
                ResponseResetPwd responseResetPwd = TextResponse.responseResetPwd(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseResetPwd));
                responseCommon = responseResetPwd;
                break;
            case CLIENT_MESSAGE_REFRESH_SESSION:
                ResponseRefreshSession responseRefreshSession = TextResponse.refreshSession(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRefreshSession));
                responseCommon = responseRefreshSession;
                break;
            case CLIENT_MESSAGE_UNREGISTER_USER_ACCOUNT:
                dataCommon = TextResponse.responseWithNoData(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, dataCommon));
                responseCommon = dataCommon;
                break;
            case CLIENT_MESSAGE_SEND_EMAIL_CODE:
                dataCommon = TextResponse.responseWithNoData(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, dataCommon));
                responseCommon = dataCommon;
                break;
            case CLIENT_MESSAGE_DEV_SHARE_INFO:
                ResponseDevShareInfo responseDevShareInfo = TextResponse.getDevShareInfo(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseDevShareInfo));
                responseCommon = responseDevShareInfo;
                break;
            case CLIENT_MESSAGE_GET_DEV_LIST:
                //获取节点列表
                responseDevList = TextResponse.nodeList(function, result);
                // A null response skips both steps and is still posted to the handler.
                if (responseDevList != null && (TextUtils.isEmpty(parent_node_id) || parent_node_id.equals("0"))) {
                    responseDevList.isRootDir = true;
                }
                // The list is written to the cache file only when caching is on, a cache path is
                // set and the request was unpaged (page_size 0), so a single page never overwrites
                // the cached full list.
                if (responseDevList != null && responseDevList.b != null && responseDevList.b.nodes != null
                        && !TextUtils.isEmpty(clientCore.cacheListPath) && clientCore.isDevListCache && page_size == 0) {
                    clientCore.writeLocalNodeList(clientCore.cacheListPath, responseDevList.b.nodes);
                }
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseDevList));
                responseCommon = responseDevList;
                break;
            case WebRequest.CLIENT_MESSAGE_ADD_DEV:
                ResponseAddNode responseAddNode = TextResponse.responseAddNode(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseAddNode));
                responseCommon = responseAddNode;
                break;
            case WebRequest.CLIENT_MESSAGE_DELETE_DEV:
                dataCommon = TextResponse.responseWithNoData(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, dataCommon));
                responseCommon = dataCommon;
                break;
            case WebRequest.CLIENT_MESSAGE_MODIFY_DEV:
                dataCommon = TextResponse.responseWithNoData(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, dataCommon));
                responseCommon = dataCommon;
                break;

            case WebRequest.CLIENT_MESSAGE_QUERY_DEV_STATE:
                ResponseDevState responseDevState = TextResponse.getDevState(function, result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseDevState));
                responseCommon = responseDevState;
                break;
            case WebRequest.CLIENT_MESSAGE_QUERY_DEV_STATE1:
                ResponseDevState responseDevState1 = TextResponse.getDevState(function, result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseDevState1));
                responseCommon = responseDevState1;
                break;
            case WebRequest.CLIENT_MESSAGE_MODIFY_DEV_NUM:
                dataCommon = TextResponse.responseWithNoData(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, dataCommon));
                responseCommon = dataCommon;
                break;
            case WebRequest.CLIENT_MESSAGE_QUERY_ALARM_LIST:
                ResponseQueryAlarm responseQueryAlarm = TextResponse.queryAlarm(function, result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseQueryAlarm));
                responseCommon = responseQueryAlarm;
                break;
            case WebRequest.CLIENT_MESSAGE_DELETE_ALARM_LIST:
                dataCommon = TextResponse.responseWithNoData(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, dataCommon));
                responseCommon = dataCommon;
                break;
            case CLIENT_MESSAGE_QUERY_ALARM_SETTINGS:
                ResponseQueryAlarmSettings responseQueryAlarmSettings = TextResponse.queryAlarmSettings(function, result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseQueryAlarmSettings));
                responseCommon = responseQueryAlarmSettings;
                break;
            case WebRequest.CLIENT_MESSAGE_ALARM_SETTINGS:
                dataCommon = TextResponse.responseWithNoData(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, dataCommon));
                responseCommon = dataCommon;
                break;
            case WebRequest.CLIENT_MESSAGE_PUSH_SETTINGS:
                dataCommon = TextResponse.responseWithNoData(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, dataCommon));
                responseCommon = dataCommon;
                break;
            case WebRequest.CLIENT_MESSAGE_QUERY_BANNER:
                ResponseBanner responseBanner = TextResponse.getBanner(function, result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseBanner));
                responseCommon = responseBanner;
                break;
            case WebRequest.CLIENT_MESSAGE_QUERY_INFOMATION:
                ResponseGetInfomation responseGetInfomation = TextResponse.queryInfomation(function, result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseGetInfomation));
                responseCommon = responseGetInfomation;
                break;
            case WebRequest.CLIENT_MESSAGE_QUERY_BABY_INFO:
                ResponseGetBabyInfo responseGetBabyInfo = TextResponse.getBabyInfo(function, result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseGetBabyInfo));
                responseCommon = responseGetBabyInfo;
                break;
            case WebRequest.CLIENT_MESSAGE_QUERY_COOKBOOK:
                ResponseGetCookbook responseGetCookbook = TextResponse.getCookbook(function, result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseGetCookbook));
                responseCommon = responseGetCookbook;
                break;
            case WebRequest.CLIENT_MESSAGE_QUERY_COURSES:
                ResponseGetCourses responseGetCourses = TextResponse.getCoursesInfo(function, result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseGetCourses));
                responseCommon = responseGetCourses;
                break;
            case CLIENT_MESSAGE_DEV_NODE_ORDER:
                dataCommon = TextResponse.responseWithNoData(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, dataCommon));
                responseCommon = dataCommon;
                break;
            case CLIENT_CLOUD_FILE_DETAIL:
                ResponseFileDetail responseFileDetail = TextResponse.getFileDetail(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseFileDetail));
                responseCommon = responseFileDetail;
                break;
            case CLIENT_CLOUD_BATCH_QUERY_FILE_URL:
                ResponseBatchQueryFileUrl responseBatchQueryFileUrl = TextResponse.getBatchQueryFileUrl(result);
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseBatchQueryFileUrl));

                responseCommon = responseBatchQueryFileUrl;
                break;
            default:
                break;
        }
        // Each reply, including a null responseCommon for unknown codes, goes through the token
        // check after its message has been posted.
        onIoTTokenInvalid(responseCommon);
    }

    /**
     * Notifies the ClientCore listener when a reply's header error code is 405 or 451. Nothing
     * happens when there is no listener, no response or no header.
     */
    private void onIoTTokenInvalid(ResponseCommon response) {
        if (clientCore != null && clientCore.iotTokenInvalidListener != null) {
            if (response != null && response.h != null) {
                // The listener runs on the thread that parsed the reply; on the HTTP path that is
                // the worker thread started by excute or excuteCloudService.
                if (response.h.e == 405 || response.h.e == 451) {
                    clientCore.iotTokenInvalidListener.onIoTTokenInvalid();
                }
            }
        }

    }
    /**
     * The connection is closed only after the reply has been handed to the handler.
     */
    public void dealMessage(int function, String result, WebSocket webSocket, final Handler handler) throws JSONException {
        reciveMessage(function, result, handler);
        webSocket.disconnect();
    }

    /**
     * 获取节点信息
     *
     * @param parent_node_id 业务节点Index
     * @param page_index     页索引
     * @param page_size      页大小，0表示不分页
     */
    public void getNodeList(String parent_node_id, int page_index, int page_size) {
        this.parent_node_id = parent_node_id;
        this.page_index = page_index;
        this.page_size = page_size;
    }

    /**
     * This overload does not touch custom_param, so the value from the previous call is sent.
     */
    public void addNodeInfo(String node_name, String parent_node_id, int node_type, int conn_mode, int vendor_id,
                            String dev_umid, String dev_addr, int dev_port, String dev_user, String dev_passwd, int dev_ch_num, int dev_ch_no,
                            int dev_stream_no, int dev_type, List<String> sub_names, int only_umid, int limit_appid) {
        this.parent_node_id = parent_node_id;
        this.node_type = node_type;
        this.node_name = node_name;
        this.conn_mode = conn_mode;
        this.vendor_id = vendor_id;
        this.dev_umid = dev_umid;
        this.dev_addr = dev_addr;
        this.dev_port = dev_port;
        this.dev_user = dev_user;
        this.dev_passwd = dev_passwd;
        this.dev_ch_num = dev_ch_num;
        this.dev_ch_no = dev_ch_no;
        this.dev_stream_no = dev_stream_no;
        this.dev_type = dev_type;
        this.sub_names = sub_names;
        this.only_umid = only_umid;
        this.limit_appid = limit_appid;
    }

    /**
     * Only stores values for excute(CLIENT_MESSAGE_MODIFY_DEV, ...). The modify request uses
     * dev_ch_no, not dev_ch_num or dev_type.
     */
    public void modifyNodeInfo(String node_id, String node_name, int node_type, int id_type, int vendor_id,
                               String dev_umid, String dev_addr, int dev_port, String dev_user, String dev_passwd, int dev_ch_no,
                               int dev_stream_no, String custom_param, int update_channelname) {
        this.node_id = node_id;
        this.node_name = node_name;
        this.node_type = node_type;
        this.id_type = id_type;
        this.vendor_id = vendor_id;
        this.dev_umid = dev_umid;
        this.dev_addr = dev_addr;
        this.dev_port = dev_port;
        this.dev_user = dev_user;
        this.dev_passwd = dev_passwd;
        this.dev_ch_no = dev_ch_no;
        this.dev_stream_no = dev_stream_no;
        this.custom_param = custom_param;
        this.update_channelname = update_channelname;
    }

    public void addNodeInfo(String node_name, String parent_node_id, int node_type, int conn_mode, int vendor_id,
                            String dev_umid, String dev_addr, int dev_port, String dev_user, String dev_passwd, int dev_ch_num, int dev_ch_no,
                            int dev_stream_no, int dev_type, List<String> sub_names, int only_umid, int limit_appid, String custom_param) {
        this.parent_node_id = parent_node_id;
        this.node_type = node_type;
        this.node_name = node_name;
        this.conn_mode = conn_mode;
        this.vendor_id = vendor_id;
        this.dev_umid = dev_umid;
        this.dev_addr = dev_addr;
        this.dev_port = dev_port;
        this.dev_user = dev_user;
        this.dev_passwd = dev_passwd;
        this.dev_ch_num = dev_ch_num;
        this.dev_ch_no = dev_ch_no;
        this.dev_stream_no = dev_stream_no;
        this.dev_type = dev_type;
        this.sub_names = sub_names;
        this.only_umid = only_umid;
        this.limit_appid = limit_appid;
        this.custom_param = custom_param;
    }

    /**
     * 删除节点
     *
     * @param node_id
     * @param node_type  节点类型，0-服务器，1-设备，2-通道
     * @param id_type    节点id类型
     * @param dev_type   设备类型
     * @param from_user
     * @param to_user
     */
    public void deleteNodeInfoEx(String node_id, int node_type, int id_type, int dev_type, String from_user, String to_user) {
        this.node_id = node_id;
        this.node_type = node_type;
        this.id_type = id_type;
        this.dev_type = dev_type;
        this.from_user = from_user;
        this.to_user = to_user;
    }

    //删除节点
    public void deleteNodeInfo(String node_id, int node_type, int id_type, int dev_type) {
        this.node_id = node_id;
        this.node_type = node_type;
        this.id_type = id_type;
        this.dev_type = dev_type;
        this.from_user = "";
        this.to_user = "";
    }

    /**
     * Batch delete with explicit users; every id in node_ids is sent with the same type values.
     */
    public void deleteNodeInfoExs(String[] node_ids, int node_type, int id_type, int dev_type, String from_user, String to_user) {
        this.node_ids = node_ids;
        this.node_type = node_type;
        this.id_type = id_type;
        this.dev_type = dev_type;
        this.from_user = from_user;
        this.to_user = to_user;
    }

    //删除节点
    public void deleteNodeInfos(String[] node_ids, int node_type, int id_type, int dev_type) {
        this.node_ids = node_ids;
        this.node_type = node_type;
        this.id_type = id_type;
        this.dev_type = dev_type;
        this.from_user = "";
        this.to_user = "";
    }

    /**
     * 修改设备通道号
     *
     * @param node_id    节点Index
     * @param dev_id     设备id
     * @param dev_ch_num 通道数
     */
    public void modifyDevNum(String node_id, String dev_id, int dev_ch_num) {
        this.node_id = node_id;
        this.dev_id = dev_id;
        this.dev_ch_num = dev_ch_num;
    }

    /**
     * 报警信息查询
     *
     * @param page_index   页索引
     * @param page_size    页大小
     * @param sort         排序方式
     * @param user_id      用户id
     * @param dev_id       设备id
     * @param alarm_events 报警类型
     * @param start_time   开始时间
     * @param end_time     结束时间
     */
    public void queryAlarm(int page_index, int page_size, String sort, String user_id,
                           String dev_id, int[] alarm_events, String start_time, String end_time) {
        this.page_index = page_index;
        this.page_size = page_size;
        this.sort = sort;
        this.user_id = user_id;
        this.dev_id = dev_id;
        this.alarm_events = alarm_events;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    /**
     * 报警信息删除
     *
     * @param alarm_id     指定删除alarmid
     * @param alarm_ids
     * @param user_id      用户id
     * @param dev_id       设备id
     * @param alarm_events 报警类型
     * @param start_time   开始时间
     * @param end_time     结束时间
     */
    public void deleteAlarm(String alarm_id, String[] alarm_ids, String user_id,
                            String dev_id, int[] alarm_events, String start_time, String end_time) {
        this.alarm_id = alarm_id;
        this.alarm_ids = alarm_ids;
        this.user_id = user_id;
        this.dev_id = dev_id;
        this.alarm_events = alarm_events;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    /**
     * 读报警配置
     *
     * @param dev_ids 设备id集合
     */
    public void queryAlarmSettings(Object dev_ids) {
        this.dev_ids = dev_ids;
    }

    /**
     * 写报警配置
     *
     * @param opcode       写操作类型，为1时开启通知，否则关闭通知
     * @param notify_param 通知参数，为空时使用推送token
     * @param alarm_event  告警类型
     * @param devs         设备id
     */
    public void alarmSettings(int opcode, String notify_param, int[] alarm_event, String... devs) {
        // opcode 1 gives disable_notify 0; any other opcode, such as 0 or 2, gives 1.
        this.opcode = opcode;
        this.notify_param = notify_param;
        this.alarm_event = alarm_event;
        this.devs = devs;
        if (this.opcode == 1) {
            this.disable_notify = 0;
        } else {
            this.disable_notify = 1;
        }
    }

    /**
     * @param opcode          写操作类型
     * @param notify_param    通知参数，为空时使用推送token
     * @param alarm_event     告警类型
     * @param disable_notify  是否关闭通知
     * @param devs            设备id
     */
    public void alarmSettingsEx(int opcode, String notify_param, int[] alarm_event, int disable_notify, String... devs) {
        this.opcode = opcode;
        this.notify_param = notify_param;
        this.alarm_event = alarm_event;
        this.devs = devs;
        this.disable_notify = disable_notify;
    }

    /**
     * Static setter that shares the same name as the instance alarmSettings methods; the array is
     * sent with every later alarm-settings request.
     */
    public static void alarmSettings(P2pConnectInfo[] p2pConnectInfos) {
        WebRequest.p2pConnectInfos = p2pConnectInfos;
    }

    /**
     * 设置推送
     *
     * @param enable_push             推送开关
     * @param client_lang             客户端语言
     * @param client_token            推送token
     * @param disable_push_other_users
     * @param unread_count            未读信息数
     * @param param_type
     * @param param_content
     * @param flag                    平台标识
     */
    public void setUserPush(int enable_push, int client_lang, String client_token,
                            int disable_push_other_users, int unread_count, String param_type, String param_content, String flag) {

        // aLangId and client_token are static, so writing them through this changes the language
        // and push token for all later requests from any instance.
        this.enable_push = enable_push;
        this.platform_flag = flag;
        this.aLangId = client_lang;
        this.client_token = client_token;
        this.disable_push_other_users = disable_push_other_users;
        this.unread_count = unread_count;
        this.param_type = param_type;
        this.param_content = param_content;
    }

    /**
     * 获取设备在线状态
     *
     * @param devs 设备ID数组
     */
    public void getDevState(List<String> devs) {
        need_arm_state = 0;
        devsUmid = devs;
    }

    /**
     * Fills deviceids, which only CLIENT_MESSAGE_QUERY_DEV_STATE1 sends.
     */
    public void getDevState(int need_arm_state, List<String> devs) {
        this.need_arm_state = need_arm_state;
        this.deviceids = devs;
    }

    public ClientCore getClientCore() {
        return clientCore;
    }

    public void setClientCore(ClientCore clientCore) {
        this.clientCore = clientCore;
    }

    /**
     * Sets mobile push directly through PostClient on a worker thread and reports
     * SERVER_RESPONSE_SUCCEED with the reply, or SERVER_CONNECT_FAILED with returnState.
     */
    public void setMobilePush(final Context context, final String userName, final String client_token, int enable_push, final String platform_flag, final Handler handler) {
        if (TextUtils.isEmpty(aHost)) {
            LogOut.e("setMobilePush", "服务器地址为空");
            handler.sendEmptyMessage(SERVER_IS_NULL);
            return;
        }
        this.enable_push = enable_push;
        // 处理更改认证服务器逻辑
        InitePostClient();
        new Thread() {
            public void run() {
                ResponseServer responseServer = new ResponseServer();
                readServerByUser(context, userName, responseServer);
                if (postClient.isServerConnected(userName, aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseCommon responseRegist = postClient.setMobilePush(enable_push, aCustomFlag, 3, aClientId, 0, client_token, platform_flag);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Builds a fresh client and reports the server info PostClient fetched for userName while
     * checking the connection; no further request is made.
     */
    public void queryServerByUser(final Context context, final String userName, final Handler handler) {
        if (TextUtils.isEmpty(aHost)) {
            LogOut.e("queryServerByUser", "服务器地址为空");
            handler.sendEmptyMessage(SERVER_IS_NULL);
            return;
        }
        postClient = new PostClient(aHost, sBackDoMainIp);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected(userName, aCustomFlag, aClientId, aClientType, 0)) {
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, postClient.responseServer));
                } else {
                    ResponseServer dataCommon = new ResponseServer();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Keeps the shared client's best URLs, applies this user's cache check, then queries the
     * user's profile.
     */
    public void queryUserInfo(final Context context, final String userName, final Handler handler) {
        if (TextUtils.isEmpty(aHost)) {
            LogOut.e("queryUserInfo", "服务器地址为空");
            handler.sendEmptyMessage(SERVER_IS_NULL);
            return;
        }
        InitePostClient(false);
        new Thread() {
            public void run() {
                ResponseServer responseServer = new ResponseServer();
                readServerByUser(context, userName, responseServer);
                if (postClient.isServerConnected(userName, aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseQueryUserInfo responseRegist = postClient.queryUserInfo(userName, aCustomFlag, 3, aClientId);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseQueryUserInfo dataCommon = new ResponseQueryUserInfo();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Returns true when the P2P server connection state reaches 2 within the polling window, and
     * false otherwise.
     */
    protected boolean checkConnect() {
        int state = clientCore.QueryP2pServerConnState();
        int index = 0;
        Log.d("QueryP2pServerConnState", "QueryP2pServerConnState:" + state);
        // Up to six queries are made, with a one-second sleep after each retry, so the method can
        // block for about five seconds. Even when a retry returns 2, the one-second sleep still
        // follows before the loop ends.
        while (state != 2 && index < 5) {
            state = clientCore.QueryP2pServerConnState();
            Log.d("QueryP2pServerConnState", "QueryP2pServerConnState:" + state);
            index++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (state == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like the room, scene, profile, version and payment methods below, this connects without a
     * user name, keeps the shared client's best URLs and sends the request directly through
     * PostClient. It bypasses sendMessage and reciveMessage, so the IoT token check is not
     * applied, and it does not check aHost.
     */
    public void addShareDevice(final Handler handler, final int opcode, final int share_type, final List<String> node_ids, final String user_id, final List<Integer> permission_ids) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseCommon responseRegist = postClient.addShareDevice(CLIENT_MESSAGE_ADD_SHARE, opcode, share_type, node_ids, user_id, permission_ids);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * On success obj is a ResponseGetShareDeviceList, and on connection failure a plain
     * ResponseCommon, so receivers must branch on what before casting.
     */
    public void getShareDeviceList(final Handler handler, final int share_type) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseGetShareDeviceList responseRegist = postClient.getShareDeviceList(CLIENT_MESSAGE_GET_SHARE, share_type);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Sends feedback content and contact text; both outcomes carry a ResponseCommon.
     */
    public void addReport(final Handler handler, final String content, final String contact) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseCommon responseRegist = postClient.addReport(CLIENT_MESSAGE_ADD_REPORT, content, contact);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Creates a room with a name, an image and its device ids.
     */
    public void addRoom(final Handler handler, final String room_name, final String img, final List<String> dev_ids) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseCommon responseRegist = postClient.addRoom(CLIENT_MESSAGE_ADD_ROOM, room_name, img, dev_ids);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * On success obj is a ResponseGetRooms, and on failure a plain ResponseCommon.
     */
    public void getRoomList(final Handler handler) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseGetRooms responseRegist = postClient.getRooms(CLIENT_MESSAGE_GET_ROOM_LIST);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Deletes the listed rooms in one request.
     */
    public void deleteRoomList(final Handler handler, final List<String> room_ids) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseCommon responseRegist = postClient.deleteRooms(CLIENT_MESSAGE_DELETE_ROOM, room_ids);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Replaces a room's name, image and device ids, identified by room_id.
     */
    public void editRoom(final Handler handler, final String room_id, final String room_name, final String img, final List<String> dev_ids) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseCommon responseRegist = postClient.editRoom(CLIENT_MESSAGE_EDIT_ROOM, room_id, room_name, img, dev_ids);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Creates a scene from a name, an image name and its per-room entries.
     */
    public void addSence(final Handler handler, final String scene_name, final String image_name, final List<SenceRoom> scene_msg) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseCommon responseRegist = postClient.addSence(CLIENT_MESSAGE_ADD_SENCE, scene_name, image_name, scene_msg);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * On success obj is a ResponseGetSences, and on failure a plain ResponseCommon.
     */
    public void getSenceList(final Handler handler) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseGetSences responseRegist = postClient.getSences(CLIENT_MESSAGE_GET_SENCE_LIST);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Deletes the listed scenes in one request.
     */
    public void deleteSenceList(final Handler handler, final List<String> scene_ids) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseCommon responseRegist = postClient.deleteSences(CLIENT_MESSAGE_DELETE_SENCE, scene_ids);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Replaces a scene's name, image and per-room entries, identified by scene_id.
     */
    public void editSence(final Handler handler, final String scene_id, final String scene_name, final String image_name, final List<SenceRoom> scene_msg) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseCommon responseRegist = postClient.editSence(CLIENT_MESSAGE_EDIT_SENCE,
                            scene_id, scene_name, image_name, scene_msg);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Sends the profile fields together with the static client identity.
     */
    public void editUserInfo(final Handler handler, final String user_email, final String user_name, final String user_phone,
                             final String img, final String telephone, final String sex, final String address, final String birth_time, final String online_duration) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseCommon responseRegist = postClient.editUserInfo(ClIENT_MESSAGE_SET_USER_INFO, aClientId, aClientType, aCustomFlag, user_email, user_name,
                            user_phone, img, telephone, sex, address, birth_time, online_duration);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseCommon dataCommon = new ResponseCommon();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Unlike the room and scene methods, the failure object has the same ResponseDeviceLastVersion
     * type as the success object.
     */
    public void getDeviceLastVersion(final Handler handler, final String enter_id, final String mode, final int client_lang) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseDeviceLastVersion responseRegist = postClient.getDeviceLastVersion(CLIENT_MESSAGE_LAST_VERSON, enter_id,
                            mode, client_lang);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseRegist));
                } else {
                    ResponseDeviceLastVersion dataCommon = new ResponseDeviceLastVersion();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Both outcomes carry a ResponseGetDevicePayMsg; on failure only its header error is set.
     */
    public void getDevicePayMessage(final Handler handler, final List<String> umids) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseGetDevicePayMsg responseGetDevicePayMsg = postClient.getDevicePayMessage(CLIENT_MESSAGE_GET_PAY_MSG, umids);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseGetDevicePayMsg));
                } else {
                    ResponseGetDevicePayMsg dataCommon = new ResponseGetDevicePayMsg();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Passes the camera list, paging and time range through unchanged; both outcomes carry a
     * ResponseGetDeviceCloudStorageMsg.
     */
    public void getDeviceCloudStorage(final Handler handler, final List<RequestGetDeviceCloudStorageBody.camera> cameras,
                                      final int pageIndex, final int pageSize, final int createMode, final int alarmEvent, final String startTime, final String endTime) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseGetDeviceCloudStorageMsg responseGetDeviceCloudStorageMsg = postClient.getDeviceCloudStorageMessage(CLIENT_MESSAGE_GET_CLOUD_STORAGE, cameras,
                            pageIndex, pageSize, createMode, alarmEvent, startTime, endTime);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseGetDeviceCloudStorageMsg));
                } else {
                    ResponseGetDeviceCloudStorageMsg dataCommon = new ResponseGetDeviceCloudStorageMsg();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Both outcomes carry a ResponseDeviceHtmlMsg; on failure only its header error is set.
     */
    public void getDeviceHtml5Msg(final Handler handler, final String key, final String umid,
                                  final String userId, final String userPass, final int channel, final int expire_time, final int stream) {
        InitePostClient(false);
        new Thread() {
            public void run() {
                if (postClient.isServerConnected("", aCustomFlag, aClientId, aClientType, 0)) {
                    ResponseDeviceHtmlMsg responseDeviceHtmlMsg = postClient.getDeviceHtmlMessage(CLIENT_MESSAGE_GET_HTML_MSG,
                            key, umid, userId, userPass, channel, expire_time, stream);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseDeviceHtmlMsg));
                } else {
                    ResponseDeviceHtmlMsg dataCommon = new ResponseDeviceHtmlMsg();
                    dataCommon.h = new Header();
                    dataCommon.h.e = postClient.returnState;
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_CONNECT_FAILED, dataCommon));
                }
                super.run();
            }
        }.start();
    }

    /**
     * Runs on the calling thread with a fresh client and returns PostClient's result directly; it
     * returns null when aHost is empty.
     */
    public CheckInfo registAll(final Handler handler) {
        if (TextUtils.isEmpty(aHost)) {
            LogOut.e("queryUserInfo", "服务器地址为空");
            return null;
        }
        postClient = new PostClient(aHost, sBackDoMainIp);
        CheckInfo checkInfo = postClient.registAll(handler);
        return checkInfo;
    }

    /**
     * Same as registAll but returns PostClient's list of results; it also returns null when aHost
     * is empty.
     */
    public List<CheckInfo> testRegistAll(final Handler handler) {
        if (TextUtils.isEmpty(aHost)) {
            LogOut.e("queryUserInfo", "服务器地址为空");
            return null;
        }
        postClient = new PostClient(aHost, sBackDoMainIp);
        List<CheckInfo> checkInfos = postClient.testRegistAll(handler);
        return checkInfos;
    }

    /**
     * Only sets the static userName, which whatever request follows will use.
     */
    public void verifyRegist(String userName) {
        this.userName = userName;
    }

    /**
     * HTTP-only counterpart of excute for the cloud file requests; fields come from
     * setCloudFileDetail or setBatchQueryFileUrl.
     */
    public void excuteCloudService(final int function, final Handler handler) {
        if (TextUtils.isEmpty(aHost)) {
            LogOut.e("ClientCore_error", "服务器地址为空");
            handler.sendEmptyMessage(SERVER_IS_NULL);
            return;
        }
        if (postClient == null) {
            postClient = new PostClient(aHost, sBackDoMainIp);
        } else if (TextUtils.isEmpty(postClient.serverUrl)) {
            postClient = new PostClient(aHost, sBackDoMainIp);
        }
        new Thread() {
            public void run() {
                if (postClient.isServerConnected(userName, aCustomFlag, aClientId, aClientType, localLogin ? 1 : 0)) {
                    String message = sendMessage(function);
                    // Posted to bestCloudSerUrl rather than bestServerUrl.
                    String httpMessage = postClient.httpPost(postClient.bestCloudSerUrl, message);
                    try {
                        if (TextUtils.isEmpty(httpMessage)) {
                            handler.sendMessage(Message.obtain(handler, SERVER_CONNECT_FAILED, null));
                        } else {
                            reciveMessage(function, httpMessage, handler);
                        }
                    } catch (JSONException e) {
                        handler.sendMessage(Message.obtain(handler, PARSE_DATA_FAILED, null));
                    }
                } else {
                    handler.sendMessage(Message.obtain(handler, SERVER_CONNECT_FAILED, null));
                }
            }
        }.start();
    }

    /**
     * Pairs with excuteCloudService(CLIENT_CLOUD_BATCH_QUERY_FILE_URL, ...). The token goes into
     * s, which the file-detail request also uses.
     */
    public void setBatchQueryFileUrl(String token, String[] file_ids, int check_sub_file, int schema) {
        s = token;
        this.file_ids = file_ids;
        this.check_sub_file = check_sub_file;
        this.schema = schema;
    }

    /**
     * Pairs with excuteCloudService(CLIENT_CLOUD_FILE_DETAIL, ...); check_sub_file and schema are
     * shared with the batch request.
     */
    public void setCloudFileDetail(String token, String file_id, int check_sub_file, int schema) {
        s = token;
        this.file_id = file_id;
        this.check_sub_file = check_sub_file;
        this.schema = schema;
    }

    /**
     * userName is static, so this also sets the name used by later requests; send_lang is used
     * only by CLIENT_MESSAGE_SEND_EMAIL_CODE.
     */
    public void setEmailCode(String userName, int lang) {
        this.userName = userName;
        send_lang = lang;
    }

    /**
     * Token for the two cloud file requests, set by both cloud setters.
     */
    public String s;
    public String file_id;
    public int check_sub_file;
    public int schema;
    public String[] file_ids;

    /**
     * Function codes for the cloud file requests, sent through excuteCloudService, which posts to
     * the cloud server rather than the auth server.
     */
    public static final int CLIENT_CLOUD_FILE_DETAIL = 20001;
    public static final int CLIENT_CLOUD_BATCH_QUERY_FILE_URL = 20002;
}

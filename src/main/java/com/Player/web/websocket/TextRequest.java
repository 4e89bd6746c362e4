/*
 * Turns method arguments into JSON request strings, with one static builder per server operation.
 * Each builder fills a request object and its body from the arguments, then fills a Header with
 * the caller's function code and ClientCore.CLIENT_MESSAGE_VERSION, and returns the request's
 * toJsonString() result. The class holds no fields and sends nothing. Most builders also copy the
 * static ClientCore.SESSION_ID into the header at call time, so a string built before that field
 * is set carries whatever it held then. Lookup, SMS, registration, login and reset builders leave
 * the session out, and the two file builders take it as an argument. Account passwords pass
 * through AesEncryptionUtil before they reach the body.
 */
package com.Player.web.websocket;

import android.text.TextUtils;

import com.Player.web.request.P2pConnectInfo;
import com.Player.web.request.RequestAddAdvice;
import com.Player.web.request.RequestAddAdviceBody;
import com.Player.web.request.RequestAddDev;
import com.Player.web.request.RequestAddDevBody;
import com.Player.web.request.RequestAddDeviceShareInfo;
import com.Player.web.request.RequestAddDeviceShareInfoBody;
import com.Player.web.request.RequestAddRoom;
import com.Player.web.request.RequestAddRoomBody;
import com.Player.web.request.RequestAddSence;
import com.Player.web.request.RequestAddSenceBody;
import com.Player.web.request.RequestAlarmSetting;
import com.Player.web.request.RequestAlarmSettingBody;
import com.Player.web.request.RequestBanner;
import com.Player.web.request.RequestBannerBody;
import com.Player.web.request.RequestBatchQueryFileUrl;
import com.Player.web.request.RequestBatchQueryFileUrlBody;
import com.Player.web.request.RequestCommon;
import com.Player.web.request.RequestDeleteAlarm;
import com.Player.web.request.RequestDeleteAlarmBody;
import com.Player.web.request.RequestDeleteDev;
import com.Player.web.request.RequestDeleteDevBody;
import com.Player.web.request.RequestDeleteRooms;
import com.Player.web.request.RequestDeleteRoomsBody;
import com.Player.web.request.RequestDevList;
import com.Player.web.request.RequestDevListBody;
import com.Player.web.request.RequestDevNodeOrder;
import com.Player.web.request.RequestDevNodeOrderBody;
import com.Player.web.request.RequestDevShareInfo;
import com.Player.web.request.RequestDevShareInfoBody;
import com.Player.web.request.RequestDevState;
import com.Player.web.request.RequestDevStateBody;
import com.Player.web.request.RequestEditRoom;
import com.Player.web.request.RequestEditRoomBody;
import com.Player.web.request.RequestEditSence;
import com.Player.web.request.RequestEditSenceBody;
import com.Player.web.request.RequestFileDetail;
import com.Player.web.request.RequestFileDetailBody;
import com.Player.web.request.RequestFindPwd;
import com.Player.web.request.RequestFindPwdBody;
import com.Player.web.request.RequestGetDevcieLastVersion;
import com.Player.web.request.RequestGetDevcieLastVersionBody;
import com.Player.web.request.RequestGetDeviceCloudStorage;
import com.Player.web.request.RequestGetDeviceCloudStorageBody;
import com.Player.web.request.RequestGetDeviceHtmlMsg;
import com.Player.web.request.RequestGetDeviceHtmlMsgBody;
import com.Player.web.request.RequestGetDevicePayMsg;
import com.Player.web.request.RequestGetDevicePayMsgBody;
import com.Player.web.request.RequestGetDeviceShareInfo;
import com.Player.web.request.RequestGetDeviceShareInfoBody;
import com.Player.web.request.RequestGetServerList;
import com.Player.web.request.RequestGetServerListBody;
import com.Player.web.request.RequestLogin;
import com.Player.web.request.RequestLoginBody;
import com.Player.web.request.RequestLogout;
import com.Player.web.request.RequestLogoutBody;
import com.Player.web.request.RequestLogoutUserAccount;
import com.Player.web.request.RequestLogoutUserAccountBody;
import com.Player.web.request.RequestModifyDev;
import com.Player.web.request.RequestModifyDevBody;
import com.Player.web.request.RequestModifyDevBodyNum;
import com.Player.web.request.RequestModifyDevNum;
import com.Player.web.request.RequestModifyPwd;
import com.Player.web.request.RequestModifyPwdBody;
import com.Player.web.request.RequestPushSetting;
import com.Player.web.request.RequestPushSettingBody;
import com.Player.web.request.RequestQueryAlarm;
import com.Player.web.request.RequestQueryAlarmBody;
import com.Player.web.request.RequestQueryAlarmSetting;
import com.Player.web.request.RequestQueryAlarmSettingBody;
import com.Player.web.request.RequestQueryUserInfo;
import com.Player.web.request.RequestQueryUserInfoBody;
import com.Player.web.request.RequestRefreshSession;
import com.Player.web.request.RequestRegist;
import com.Player.web.request.RequestRegistBody;
import com.Player.web.request.RequestResetPassword;
import com.Player.web.request.RequestResetPasswordBody;
import com.Player.web.request.RequestSendEmailCode;
import com.Player.web.request.RequestSendEmailCodeBody;
import com.Player.web.request.RequestSendSMS;
import com.Player.web.request.RequestSendSMSBody;
import com.Player.web.request.RequestServer;
import com.Player.web.request.RequestServerBody;
import com.Player.web.request.RequestSetUserInfo;
import com.Player.web.request.RequestSetUserInfoBody;
import com.Player.web.request.SenceRoom;
import com.Player.web.request.scs.RequestLoginBodySCS;
import com.Player.web.request.scs.RequestLoginSCS;
import com.Player.web.request.scs.RequestRegistBodySCS;
import com.Player.web.request.scs.RequestRegistSCS;
import com.Player.web.request.scs.RequestResetPwdBodySCS;
import com.Player.web.request.scs.RequestResetPwdSCS;
import com.Player.web.request.scs.RequestServerBodySCS;
import com.Player.web.request.scs.RequestServerSCS;

import java.util.List;

/***
 *构建请求报文
 */

public class TextRequest {
    /**
     * Builds the server-lookup request, which carries no session id. The user id written to the
     * body depends on no_login_mode rather than always being userName.
     */
    public static String getServer(int function, String userName, String custom_flag, String client_id, int client_type,
                                   int no_login_mode) {
        RequestServer request = new RequestServer();
        RequestServerBody body = new RequestServerBody();
        body.client_id = client_id;
        body.client_type = client_type;
        body.custom_flag = custom_flag;
        body.no_login_mode = no_login_mode;
        // Only exactly 1 selects the derived id, so userName is then ignored and user_id becomes
        // AesEncryptionUtil.encryptUser over custom_flag, client_type and client_id. Modes 0, 2 or
        // any other value fall to the else branch and send userName as given.
        if (no_login_mode == 1) {
            body.user_id = AesEncryptionUtil.encryptUser(custom_flag, client_type, client_id);
        } else {
            body.user_id = userName;
        }
        // No session id is set on this header, unlike the builders further down that run with a
        // session.
        Header head = new Header();
        head.i = function;
        // Every builder in this class sends the same protocol version in the header.
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Same lookup as getServer on the SCS request types, with the same no_login_mode rule for
     * user_id: 1 derives it from custom_flag, client_type and client_id, anything else uses
     * userName.
     */
    public static String getServerSCS(int function, String userName, String custom_flag, String client_id, int client_type,
                                   int no_login_mode,String appKeySCS,String app_id) {
        RequestServerSCS request = new RequestServerSCS();
        RequestServerBodySCS body = new RequestServerBodySCS();
        body.client_id = client_id;
        body.client_type = client_type;
        body.custom_flag = custom_flag;
        body.no_login_mode = no_login_mode;
        if (no_login_mode == 1) {
            body.user_id = AesEncryptionUtil.encryptUser(custom_flag, client_type, client_id);
        } else {
            body.user_id = userName;
        }
        // appKeySCS lands in app_key and app_id is copied as given; neither appears in getServer's
        // body.
        body.app_key = appKeySCS;
        body.app_id = app_id;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * A lighter lookup variant that sets no user id and no no_login_mode. Its custom_flag argument
     * is written into the body's app_id, not into custom_flag, which this method leaves unset.
     */
    public static String getServer1(int function, String custom_flag, String client_id, int client_type,
                                   String client_ver) {
        RequestServer request = new RequestServer();
        RequestServerBody body = new RequestServerBody();
        body.client_id = client_id;
        body.client_type = client_type;
        // client_ver is set only by this lookup variant, not by getServer or getServerSCS.
        body.client_ver=client_ver;
        body.app_id=custom_flag;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Builds the SMS request without a session, so it can be built before login. The phone number
     * and area code go into separate body fields as given, next to type and custom_flag.
     */
    public static String sendSMS(int function, int type, String phone_num, String custom_flag, String phone_areacode) {
        RequestSendSMS request = new RequestSendSMS();
        RequestSendSMSBody body = new RequestSendSMSBody();
        body.type = type;
        body.phone_num = phone_num;
        body.custom_flag = custom_flag;
        body.phone_areacode = phone_areacode;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Builds the registration request without a session. The custom_id argument doubles as the
     * body's client_id and as the client id input to password encryption. user_id and userName
     * fill two distinct fields, user_id and user_name.
     */
    public static String regist(int function, String user_id, String password, String custom_flag, int client_type,
                                String custom_id, String user_email, String userName, String user_phone, String user_id_card,
                                int email_active, int client_lang, String code) {
        RequestRegist request = new RequestRegist();
        RequestRegistBody body = new RequestRegistBody();
        body.user_id = user_id;
        body.client_id = custom_id;
        body.custom_flag = custom_flag;
        body.client_type = client_type;
        body.user_name = userName;
        body.user_phone = user_phone;
        body.user_email = user_email;
        body.user_id_card = user_id_card;
        body.email_active = email_active;
        body.client_lang = client_lang;
        // The plain password never enters the body. Only encryptPassword's result over
        // custom_flag, client_type, custom_id and the password is stored, in the same argument
        // order login uses.
        body.user_passwd = AesEncryptionUtil.encryptPassword(custom_flag, client_type, custom_id, password);
        body.code = code;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Builds the login request without a session id. The version argument becomes client_ver, and
     * the password is replaced by encryptPassword's result over custom_flag, client_type,
     * client_id and the password.
     */
    public static String login(int function, String userName, String password, String custom_flag, int client_type,
                               String client_id, String version) {
        RequestLogin request = new RequestLogin();
        RequestLoginBody body = new RequestLoginBody();
        body.user_id = userName;
        body.client_id = client_id;
        body.custom_flag = custom_flag;
        body.client_type = client_type;
        body.client_ver=version;
        body.user_passwd = AesEncryptionUtil.encryptPassword(custom_flag, client_type, client_id, password);
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Builds the logout request with the current session id. client_token and disable_push are
     * copied as given next to the client identity fields.
     */
    public static String logout(int function, String custom_flag, int client_type, String client_id,
                                String client_token, int disable_push) {
        RequestLogout request = new RequestLogout();
        RequestLogoutBody body = new RequestLogoutBody();
        body.client_id = client_id;
        body.custom_flag = custom_flag;
        body.client_type = client_type;
        body.client_token = client_token;
        body.disable_push = disable_push;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        // SESSION_ID is read when this line runs, so the logout string must be built before any
        // code clears or replaces that field.
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Builds the password-change request with the session. verCode is sent as given whether or not
     * an old password is supplied. The new password is always encrypted with the same custom_flag,
     * client_type and custom_id inputs as the old one.
     */
    public static String modifyPassword(int function, String userName, String custom_flag, int client_type,
                                        String custom_id, String old_passwd, String verCode, String new_passwd) {
        RequestModifyPwd request = new RequestModifyPwd();
        RequestModifyPwdBody body = new RequestModifyPwdBody();
        body.user_id = userName;
        body.client_id = custom_id;
        body.custom_flag = custom_flag;
        body.client_type = client_type;
        // TextUtils.isEmpty is true for both null and "". For example, old_passwd = "" skips
        // encryption and leaves the body's old_passwd unset, while "abc" is encrypted before it is
        // stored.
        if (!TextUtils.isEmpty(old_passwd)) {
            body.old_passwd = AesEncryptionUtil.encryptPassword(custom_flag, client_type, custom_id, old_passwd);
        }
        body.ver_code = verCode;
        body.new_passwd = AesEncryptionUtil.encryptPassword(custom_flag, client_type, custom_id, new_passwd);
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Forgotten-password request holding only user_id and the language, stored as send_lang. The
     * header carries no session.
     */
    public static String resetUserPassword(int function, String user_id, int language) {
        RequestFindPwd request = new RequestFindPwd();
        RequestFindPwdBody body = new RequestFindPwdBody();
        body.user_id = user_id;
        body.send_lang = language;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Builds a paged node listing under one parent node, with the session. page_index and
     * page_size are copied without range checks.
     */
    public static String nodeList(int function, String parent_node_id, int page_index, int page_size) {
        RequestDevList request = new RequestDevList();
        RequestDevListBody body = new RequestDevListBody();
        // A null or empty parent id is replaced by "0", so nodeList(f, null, 1, 20) lists with
        // parent_node_id "0". Any non-empty id passes through unchanged.
        if (TextUtils.isEmpty(parent_node_id)) {
            parent_node_id = "0";
        }
        body.parent_node_id = parent_node_id;
        body.page_index = page_index;
        body.page_size = page_size;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Builds the add-node request with the session. Every argument except function is copied into
     * the same-named body field, device login name and password included, as given.
     */
    public static String addNodeInfo(int function, String parent_node_id, int node_type, String node_name,
                                     int conn_mode, int vendor_id, String dev_umid, String dev_addr, int dev_port, String dev_user,
                                     String dev_passwd, int dev_ch_num, int dev_ch_no, int dev_stream_no, int dev_type, List<String> sub_names, int only_umid, int limit_appid, String custom_param) {
        RequestAddDev request = new RequestAddDev();
        RequestAddDevBody body = new RequestAddDevBody();
        // Same empty-parent rule as nodeList: null or "" becomes "0" before it is stored.
        if (TextUtils.isEmpty(parent_node_id)) {
            parent_node_id = "0";
        }
        body.parent_node_id = parent_node_id;// 父节点id
        body.node_type = node_type;
        body.node_name = node_name;
        body.conn_mode = conn_mode;
        body.vendor_id = vendor_id;
        body.dev_umid = dev_umid;
        body.dev_addr = dev_addr;
        body.dev_port = dev_port;
        body.dev_user = dev_user; // 设备登陆用户名
        body.dev_passwd = dev_passwd; // 设备登陆密码
        body.dev_ch_num = dev_ch_num; // 此设备的通道数
        body.dev_ch_no = dev_ch_no;
        body.dev_stream_no = dev_stream_no;
        body.dev_type = dev_type;
        body.sub_names = sub_names;
        body.only_umid = only_umid;
        body.limit_appid =limit_appid;

        body.custom_param = custom_param;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Builds a single-node delete with the session. from_user fills share_sou and to_user fills
     * share_to, so callers must match these by name rather than by the field order below.
     */
    public static String deleteNodeInfo(int function, String node_id, int node_type, int id_type, int dev_type, String from_user, String to_user) {
        RequestDeleteDev request = new RequestDeleteDev();
        RequestDeleteDevBody body = new RequestDeleteDevBody();
        body.node_id = node_id;
        body.node_type = node_type;
        body.id_type = id_type;
        body.dev_type = dev_type;
        body.share_to = to_user;
        body.share_sou = from_user;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Builds the node edit request with the session. It has no channel-count parameter;
     * modifyNodeNum sends dev_ch_num on its own. update_channelname and custom_param are copied as
     * given.
     */
    public static String modifyNodeInfo(int function, String node_id, String node_name, int node_type, int id_type,
                                        int vendor_id, String dev_umid, String dev_addr, int dev_port, String dev_user, String dev_passwd, int dev_ch_no,
                                        int dev_stream_no, String custom_param, int update_channelname) {
        RequestModifyDev request = new RequestModifyDev();
        RequestModifyDevBody body = new RequestModifyDevBody();
        body.node_type = node_type;
        body.id_type = id_type;
        body.vendor_id = vendor_id;
        body.node_id = node_id;
        body.dev_addr = dev_addr;
        body.node_name = node_name;
        body.dev_umid = dev_umid;
        body.dev_port = dev_port;
        body.dev_user = dev_user; // 设备登陆用户名
        body.dev_passwd = dev_passwd; // 设备登陆密码
        body.dev_ch_no = dev_ch_no;
        body.dev_stream_no = dev_stream_no;
        body.custom_param = custom_param;
        body.update_channelname = update_channelname;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Server-list request built from custom_flag and a language id, with no session. langId is
     * stored as client_lang.
     */
    public static String getServerList(int function, String custom_flag, int langId) {
        RequestGetServerList request = new RequestGetServerList();
        RequestGetServerListBody body = new RequestGetServerListBody();
        body.custom_flag = custom_flag;
        body.client_lang = langId;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }


    /**
     * Builds a paged alarm query with the session. localLogin becomes no_login_mode 1 or 0, the
     * same encoding used by deleteAlarm, queryAlarmSettings, alarmSettings and setUserPush. The
     * sort, user, device, event and time filters are copied as given.
     */
    public static String queryAlarm(int function, int page_index, int page_size, String sort, String user_id,
                                    String dev_id, int[] alarm_events, String start_time, String end_time, String custom_flag, int client_type,
                                    String client_id, boolean localLogin) {
        RequestQueryAlarm request = new RequestQueryAlarm();
        RequestQueryAlarmBody body = new RequestQueryAlarmBody();
        body.page_index = page_index;
        body.page_size = page_size;
        body.sort = sort;
        body.user_id = user_id;
        body.dev_id = dev_id;
        body.alarm_events = alarm_events;
        body.start_time = start_time;
        body.end_time = end_time;
        body.client_id = client_id;
        body.custom_flag = custom_flag;
        body.client_type = client_type;
        body.no_login_mode = localLogin ? 1 : 0;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();

    }

    /**
     * Sets both the single alarm_id and the alarm_ids array from the arguments, alongside the
     * filters queryAlarm sends. Either form can be passed while the other is given as null.
     */
    public static String deleteAlarm(int function, String alarm_id, String[] alarm_ids, String user_id, String dev_id,
                                     int[] alarm_events, String start_time, String end_time, String custom_flag, int client_type,
                                     String client_id, boolean localLogin) {
        RequestDeleteAlarm request = new RequestDeleteAlarm();
        RequestDeleteAlarmBody body = new RequestDeleteAlarmBody();
        body.alarm_ids = alarm_ids;
        body.alarm_id = alarm_id;
        body.user_id = user_id;
        body.dev_id = dev_id;
        body.alarm_events = alarm_events;
        body.start_time = start_time;
        body.end_time = end_time;
        body.client_id = client_id;
        body.custom_flag = custom_flag;
        body.client_type = client_type;
        body.no_login_mode = localLogin ? 1 : 0;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * dev_id is typed Object and placed in the body untyped, so its JSON form depends on the
     * object the caller passes.
     */
    public static String queryAlarmSettings(int function, String client_id, int client_type, Object dev_id,
                                            String custom_flag, boolean localLogin) {
        RequestQueryAlarmSetting request = new RequestQueryAlarmSetting();
        RequestQueryAlarmSettingBody body = new RequestQueryAlarmSettingBody();
        body.dev_id = dev_id;
        body.client_id = client_id;
        body.client_type = client_type;
        body.custom_flag = custom_flag;
        body.no_login_mode = localLogin ? 1 : 0;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Builds the alarm-setting request with the session. devs is a varargs parameter, so a call
     * naming no device ids passes an empty array rather than null.
     */
    public static String alarmSettings(int function, int opcode, String client_id, int client_type, int notify_type,
                                       String notify_param, int[] alarm_event, int disable_notify, String custom_flag, boolean localLogin, P2pConnectInfo[] p2pConnectInfos, String... devs) {
        RequestAlarmSetting request = new RequestAlarmSetting();
        RequestAlarmSettingBody body = new RequestAlarmSettingBody();
        body.opcode = opcode;
        body.alarm_events = alarm_event;
        body.notify_type = notify_type;
        body.notify_param = notify_param;
        body.disable_notify = disable_notify;
        body.client_id = client_id;
        body.client_type = client_type;
        body.custom_flag = custom_flag;
        body.no_login_mode = localLogin ? 1 : 0;
        // localLogin picks which device field is filled. true stores p2pConnectInfos in
        // no_login_devs and ignores devs; false stores devs and ignores p2pConnectInfos. The field
        // not chosen stays unset.
        if (localLogin) {
            body.no_login_devs = p2pConnectInfos;
        } else {
            body.devs = devs;
        }
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Builds the push-settings request with the session. The push flags, token, unread count,
     * param_type, param_content and platform_flag are copied as given, and localLogin becomes
     * no_login_mode 1 or 0.
     */
    public static String setUserPush(int function, int enable_push, String client_id, int client_type, int client_lang,
                                     String client_token, String custom_flag, int disable_push_other_users, int unread_count, boolean localLogin,
                                     String param_type, String param_content, String platform_flag) {
        RequestPushSetting request = new RequestPushSetting();
        RequestPushSettingBody body = new RequestPushSettingBody();
        body.client_lang = client_lang;
        body.client_token = client_token;
        body.custom_flag = custom_flag;
        body.disable_push_other_users = disable_push_other_users;
        body.enable_push = enable_push;
        body.client_id = client_id;
        body.client_type = client_type;
        body.unread_count = unread_count;
        body.no_login_mode = localLogin ? 1 : 0;
        body.param_type = param_type;
        body.param_content = param_content;
        body.platform_flag = platform_flag;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Builds a request with only a header (function, version and session) and no body. getRooms
     * and getSences build the same output for the same function code.
     */
    public static String commonRequest(int function) {
        RequestCommon request = new RequestCommon();
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Device-state query with the session; need_arm_state is copied as given. getDevStateContent
     * builds the same request without setting need_arm_state.
     */
    public static String getDevState(int function, String custom_flag, int need_arm_state, List<String> devs) {
        RequestDevState request = new RequestDevState();
        RequestDevStateBody body = new RequestDevStateBody();
        body.custom_flag = custom_flag;
        body.devs = devs;
        body.need_arm_state = need_arm_state;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * Banner request carrying the session plus the client id, client type and custom flag.
     */
    public static String getBanner(int function,String client_id,int client_type,String custom_flag){
        RequestBanner request = new RequestBanner();
        RequestBannerBody body = new RequestBannerBody();
        body.custom_flag = custom_flag;
        body.client_id = client_id;
        body.client_type = client_type;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return  request.toJsonString();
    }
    /**
     * Unlike resetUserPassword, this reset request carries the current session id and the client
     * id instead of a language.
     */
    public static String resetPasswordContent(int function, String user_id, String client_id) {
        RequestResetPassword request = new RequestResetPassword();
        RequestResetPasswordBody body = new RequestResetPasswordBody();
        body.user_id = user_id;
        body.client_id = client_id;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * Same request type and body as getDevState, but need_arm_state is never assigned here.
     */
    public static String getDevStateContent(int function, String custom_flag, List<String> devs) {
        RequestDevState request = new RequestDevState();
        RequestDevStateBody body = new RequestDevStateBody();
        body.custom_flag = custom_flag;
        body.devs = devs;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * The userName argument goes into user_id; the request carries the session.
     */
    public static String queryUserInfo(int function, String userName, String customFlag, int client_type, String client_id) {
        RequestQueryUserInfo request = new RequestQueryUserInfo();
        RequestQueryUserInfoBody body = new RequestQueryUserInfoBody();
        body.user_id = userName;
        body.client_id = client_id;
        body.client_type = client_type;
        body.custom_flag = customFlag;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * Updates only a node's channel count. The node is named by both node_id and dev_id, and
     * dev_ch_num is sent, which modifyNodeInfo never does.
     */
    public static String modifyNodeNum(int function, String node_id,String dev_id,int dev_ch_num) {
        RequestModifyDevNum request = new RequestModifyDevNum();
        RequestModifyDevBodyNum body = new RequestModifyDevBodyNum();
        body.dev_id=dev_id;
        body.node_id = node_id;
        body.dev_ch_num=dev_ch_num;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Share request with the session. The node_ids and dev_rights lists are placed in the body as
     * the caller's list objects, next to opcode, share type and the target user id.
     */
    public static String addShareDevice(int function,int opcode,int shareType,List<String> node_ids,String toUserId,List<Integer> dev_rights){
        RequestAddDeviceShareInfo request = new RequestAddDeviceShareInfo();
        RequestAddDeviceShareInfoBody body = new RequestAddDeviceShareInfoBody();
        body.node_ids = node_ids;
        body.opcode = opcode;
        body.dev_rights = dev_rights;
        body.to_userid = toUserId;
        body.share_type = shareType;

        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * Share listing filtered by shareType alone, with the session.
     */
    public static String getShareDeviceList(int function,int shareType){
        RequestGetDeviceShareInfo request = new RequestGetDeviceShareInfo();
        RequestGetDeviceShareInfoBody body = new RequestGetDeviceShareInfoBody();
        body.share_type = shareType;

        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * Feedback request carrying content and contact as given, with the session.
     */
    public static String addReport(int function,String content,String contact){
        RequestAddAdvice request = new RequestAddAdvice();
        RequestAddAdviceBody body = new RequestAddAdviceBody();
        body.content = content;
        body.contact = contact;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * roomName, roomIcon and the device id list fill name, img and link_ids respectively.
     */
    public static String addRoom(int function,String roomName,String roomIcon,List<String> devs){
        RequestAddRoom request = new RequestAddRoom();
        RequestAddRoomBody body = new RequestAddRoomBody();

        body.name = roomName;
        body.img = roomIcon;
        body.link_ids = devs;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }
    /**
     * The rooms list goes into scene_items. name and img mirror how addRoom fills them.
     */
    public static String addSence(int function,String senceName,String senceIcon,List<SenceRoom> rooms){
        RequestAddSence request = new RequestAddSence();
        RequestAddSenceBody body = new RequestAddSenceBody();
        body.img = senceIcon;
        body.name = senceName;
        body.scene_items = rooms;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * Header-only request, identical in content to commonRequest for the same function code.
     */
    public static String getRooms(int function){
        RequestCommon request = new RequestCommon();
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Header-only request, identical in content to commonRequest and getRooms for the same
     * function code.
     */
    public static String getSences(int function){
        RequestCommon request = new RequestCommon();
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.h = head;

        return request.toJsonString();
    }

    /**
     * The ids list is the only body field set.
     */
    public static String deleteRooms(int function, List<String> ids) {
        RequestDeleteRooms request = new RequestDeleteRooms();
        RequestDeleteRoomsBody body = new RequestDeleteRoomsBody();
        body.ids = ids;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s=ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * Reuses the room-delete request and body types, so the JSON has the same shape as
     * deleteRooms. Only the function code passed in tells the two apart.
     */
    public static String deleteSences(int function, List<String> ids) {
        RequestDeleteRooms request = new RequestDeleteRooms();
        RequestDeleteRoomsBody body = new RequestDeleteRoomsBody();
        body.ids = ids;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s=ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * Same body fields as addRoom, plus the id of the room being edited.
     */
    public static String editRoom(int function, String roomId, String roomName, String roomIcon, List<String> devs) {
        RequestEditRoom request = new RequestEditRoom();
        RequestEditRoomBody body = new RequestEditRoomBody();
        body.id = roomId;
        body.img = roomIcon;
        body.name = roomName;
        body.link_ids = devs;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s=ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * Same body fields as addSence, plus the id of the scene being edited.
     */
    public static String editSence(int function, String senceId, String senceName, String senceIcon, List<SenceRoom> rooms) {
        RequestEditSence request = new RequestEditSence();
        RequestEditSenceBody body = new RequestEditSenceBody();
        body.img = senceIcon;
        body.name = senceName;
        body.scene_items = rooms;
        body.id = senceId;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s=ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * Builds the profile update with the session. Every profile value, birth_time and
     * online_duration included, is a string copied as given.
     */
    public static String editUserInfo(int function, String client_id, int client_type, String custom_flag, String user_email, String user_name, String user_phone, String img, String telephone, String sex, String address, String birth_time, String online_duration) {
        RequestSetUserInfo request = new RequestSetUserInfo();
        RequestSetUserInfoBody body = new RequestSetUserInfoBody();
        body.client_id = client_id;
        body.client_type = client_type;
        body.custom_flag = custom_flag;
        body.user_email = user_email;
        body.user_name = user_name;
        body.user_phone = user_phone;
        body.img = img;
        body.telephone = telephone;
        body.sex = sex;
        body.address = address;
        body.online_duration = online_duration;
        body.birth_time = birth_time;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s=ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }

    /**
     * The mode argument is stored in the body's model field; enter_id and client_lang are copied
     * by name.
     */
    public static String getDeviceLastVersion(int function, String enter_id, String mode, int client_lang) {
        RequestGetDevcieLastVersion request = new RequestGetDevcieLastVersion();
        RequestGetDevcieLastVersionBody body = new RequestGetDevcieLastVersionBody();
        body.enter_id = enter_id;
        body.model = mode;
        body.client_lang = client_lang;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s=ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }
    /**
     * The list argument is stored as the body's devs field.
     */
    public static String getDevicePayMessage(int function , List<String> list){
        RequestGetDevicePayMsg request = new RequestGetDevicePayMsg();
        RequestGetDevicePayMsgBody body = new RequestGetDevicePayMsgBody();
        body.devs = list;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s=ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return request.toJsonString();
    }
    /**
     * Paged cloud-storage query over a list of camera entries with the session. It takes a single
     * int alarm_event, unlike the int[] alarm_events of queryAlarm, plus create_mode and a start
     * and end time.
     */
    public static String getDeviceCloudStorageMessage(int function , List<RequestGetDeviceCloudStorageBody.camera> cameras,int page_index,int page_size,int create_mode,int alarm_event,String start_time,String end_time){
        RequestGetDeviceCloudStorage request = new RequestGetDeviceCloudStorage();
        RequestGetDeviceCloudStorageBody body = new RequestGetDeviceCloudStorageBody();
        body.cameras = cameras;
        body.alarm_event = alarm_event;
        body.page_index = page_index;
        body.page_size = page_size;
        body.create_mode = create_mode;
        body.start_time = start_time;
        body.end_time = end_time;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s=ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return  request.toJsonString();
    }
    /**
     * Carries a device's key, id, user id and password, channel, stream and expire_time. user_pass
     * is stored as user_passwd as given, without the AesEncryptionUtil step that account passwords
     * get.
     */
    public static  String getDeviceHtmlMessage(int function,String key,String dev_id,String user_id,String user_pass,int channel,int expire_time,int stream){
        RequestGetDeviceHtmlMsg request = new RequestGetDeviceHtmlMsg();
        RequestGetDeviceHtmlMsgBody body = new RequestGetDeviceHtmlMsgBody();
        body.key = key;
        body.dev_id = dev_id;
        body.channel = channel;
        body.stream = stream;
        body.user_id = user_id;
        body.user_passwd = user_pass;
        body.expire_time = expire_time;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s=ClientCore.SESSION_ID;
        request.h = head;
        request.b = body;
        return  request.toJsonString();
    }

    /**
     * Batch form of deleteNodeInfo: the node_ids array replaces node_id, and the rest of the
     * mapping, including from_user to share_sou and to_user to share_to, is unchanged.
     */
    public static String deleteNodeInfos(int function, String[] node_ids, int node_type, int id_type, int dev_type, String from_user, String to_user) {
        RequestDeleteDev request = new RequestDeleteDev();
        RequestDeleteDevBody body = new RequestDeleteDevBody();
        body.node_ids = node_ids;
        body.node_type=node_type;
        body.id_type = id_type;
        body.dev_type=dev_type;
        body.share_to = to_user;
        body.share_sou = from_user;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = ClientCore.SESSION_ID;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Generic builder: any requestBody object becomes the body of a RequestCommon. The version
     * still comes from ClientCore.
     */
    public static String buildCommonRequest(int function,Object requestBody){
        RequestCommon requestCommon  = new RequestCommon();
        Header header = new Header();
        header.i = function;
        // The session here is read from ClientCoreSCS, not ClientCore. A call made while only
        // ClientCore.SESSION_ID is set sends whatever ClientCoreSCS.SESSION_ID holds.
        header.s = ClientCoreSCS.SESSION_ID;
        header.v = ClientCore.CLIENT_MESSAGE_VERSION;
        requestCommon.b = requestBody;
        requestCommon.h = header;
        return requestCommon.toJsonString();

    }

    /**
     * SCS login without a session. It also adds client_lang, app_id and app_key to the body.
     */
    public static String loginSCS(int function,String userName, String password, String custom_flag, int client_type,
                               String client_id, String client_ver, String app_id,int client_lang, String app_key) {
        RequestLoginSCS request = new RequestLoginSCS();
        RequestLoginBodySCS body = new RequestLoginBodySCS();
        body.user_id = userName;
        body.client_id = client_id;
        body.custom_flag = custom_flag;
        body.client_type = client_type;
        body.client_ver=client_ver;
        // encryptPasswordSCS takes userName and the password, not the custom_flag, client_type and
        // client_id inputs that login uses.
        body.user_passwd = AesEncryptionUtil.encryptPasswordSCS(userName,password);
        body.client_lang = client_lang;
        body.app_id = app_id;
        body.app_key = app_key;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * function is the second parameter here, after customFlag, while the other builders take it
     * first. The password goes through encryptPasswordSCS with user_id, and active_type and
     * var_code are copied as given.
     */
    public static String registSCS(String customFlag,int function,String client_id, int client_type,String app_id, String user_id, String user_passwd,
                                   String user_email, String user_name,String user_phone,int client_lang, int active_type, String var_code){
        RequestRegistSCS request = new RequestRegistSCS();
        RequestRegistBodySCS body = new RequestRegistBodySCS();
        body.user_id = user_id;
        body.client_id = client_id;
        body.app_id= app_id;
        body.client_type = client_type;
        body.user_name = user_name;
        body.user_phone = user_phone;
        body.user_email = user_email;
        body.active_type = active_type;
        body.client_lang = client_lang;
        body.user_passwd = AesEncryptionUtil.encryptPasswordSCS(user_id,user_passwd);
        body.var_code = var_code;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * SCS password reset without a session. The new password goes through encryptPasswordSCS with
     * user_id, next to var_code, which is copied as given.
     */
    public static String resetPwdSCS(int function,String app_id,String client_id,String user_id,int client_type,String user_passwd,String var_code){
        RequestResetPwdSCS request = new RequestResetPwdSCS();
        RequestResetPwdBodySCS body = new RequestResetPwdBodySCS();
        body.app_id = app_id;
        body.client_id = client_id;
        body.client_type = client_type;
        body.user_passwd = AesEncryptionUtil.encryptPasswordSCS(user_id,user_passwd);
        body.var_code = var_code;
        body.user_id = user_id;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Takes the session id as an argument instead of reading ClientCore.SESSION_ID, so the caller
     * chooses which session the header carries.
     */
    public static String batchQueryFileUrl(int function,String sessionId,String[] file_ids,int check_sub_file,int schema){
        RequestBatchQueryFileUrl request = new RequestBatchQueryFileUrl();
        RequestBatchQueryFileUrlBody body = new RequestBatchQueryFileUrlBody();
        body.file_ids = file_ids;
        body.check_sub_file = check_sub_file;
        body.schema = schema;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = sessionId;
        request.b = body;
        request.h = head;
        return request.toJsonString();
    }

    /**
     * Single-file form of batchQueryFileUrl. It also puts the caller-supplied session in the
     * header and copies check_sub_file and schema as given.
     */
    public static String getFileDetail(int function,String sessionId,String file_id,int check_sub_file,int schema){
        RequestFileDetail requestFileDetail = new RequestFileDetail();
        RequestFileDetailBody body = new RequestFileDetailBody();
        body.file_id = file_id;
        body.check_sub_file = check_sub_file;
        body.schema = schema;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s = sessionId;
        requestFileDetail.b = body;
        requestFileDetail.h = head;
        return requestFileDetail.toJsonString();
    }


    /**
     * Share-info request for one device id, with the ClientCore session.
     */
    public static String getDevShareInfo(int function,String dev_id){
        RequestDevShareInfo requestDevShareInfo = new RequestDevShareInfo();
        RequestDevShareInfoBody body = new RequestDevShareInfoBody();
        body.dev_id = dev_id;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s=ClientCore.SESSION_ID;
        requestDevShareInfo.b = body;
        requestDevShareInfo.h = head;
        return requestDevShareInfo.toJsonString();
    }

    /**
     * Sends a node id and its node_order value, with the ClientCore session.
     */
    public static String getDevNodeOrder(int function,String node_id,int node_order){
        RequestDevNodeOrder requestDevNodeOrder = new RequestDevNodeOrder();
        RequestDevNodeOrderBody body = new RequestDevNodeOrderBody();
        body.node_id = node_id;
        body.node_order = node_order;
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s=ClientCore.SESSION_ID;
        requestDevNodeOrder.b = body;
        requestDevNodeOrder.h = head;
        return requestDevNodeOrder.toJsonString();
    }

    /**
     * Header-only request with the current ClientCore session id. It uses its own request type
     * rather than RequestCommon.
     */
    public static String refreshSession(int function){
        RequestRefreshSession requestRefreshSession = new RequestRefreshSession();
        Header header = new Header();
        header.i = function;
        header.v = ClientCore.CLIENT_MESSAGE_VERSION;
        header.s = ClientCore.SESSION_ID;
        requestRefreshSession.h = header;
        return requestRefreshSession.toJsonString();
    }

    /**
     * Attaches a body object with no fields set, unlike refreshSession, which attaches no body at
     * all.
     */
    public static String logoutUserAccount(int function){
        RequestLogoutUserAccount requestLogoutUserAccount = new RequestLogoutUserAccount();
        RequestLogoutUserAccountBody body = new RequestLogoutUserAccountBody();
        Header head = new Header();
        head.i = function;
        head.v = ClientCore.CLIENT_MESSAGE_VERSION;
        head.s=ClientCore.SESSION_ID;
        requestLogoutUserAccount.b = body;
        requestLogoutUserAccount.h = head;
        return requestLogoutUserAccount.toJsonString();
    }

    /**
     * Unlike sendSMS, the email-code request carries the current session id. user_id, send_lang
     * and customFlag are copied as given.
     */
    public static String sendEmailCode(int function , String user_id, int send_lang, String customFlag){
        RequestSendEmailCode requestSendEmailCode = new RequestSendEmailCode();
        RequestSendEmailCodeBody body = new RequestSendEmailCodeBody();
        body.user_id = user_id;
        body.send_lang = send_lang ;
        body.custom_flag = customFlag;
        Header header = new Header();
        header.i = function;
        header.v = ClientCore.CLIENT_MESSAGE_VERSION;
        header.s = ClientCore.SESSION_ID;
        requestSendEmailCode.b = body;
        requestSendEmailCode.h = header;
        return requestSendEmailCode.toJsonString();
    }
}

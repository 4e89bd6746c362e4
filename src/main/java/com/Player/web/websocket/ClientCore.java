/*
 * Provides a single facade over the native streaming client and the web API. It finds a UST server
 * and starts the connection to it, forwards account, device, alarm, push, room, scene and cloud
 * requests to WebRequest, and reports outcomes to the caller's Handler. A shared isLocalList flag,
 * set by getNodeList or setLocalList, decides where device-list operations go: to server requests,
 * or to a JSON list kept in device preferences under localFilePath, stored encrypted when
 * encryption succeeds. Server discovery prefers a cached record stamped with month, day and hour,
 * probes it, and falls back to a fresh lookup or a fixed address. setupHost and setContext should
 * run before other calls, since they fill the host, client ids and storage key that the rest
 * reads.
 */
package com.Player.web.websocket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.Player.Core.PlayerClient;
import com.Player.Core.Utils.CommenUtil;
import com.Player.Source.LogOut;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.Player.web.request.ConnectInfo;
import com.Player.web.request.P2pConnectInfo;
import com.Player.web.request.RequestGetDeviceCloudStorageBody;
import com.Player.web.request.SenceRoom;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseAddNode;
import com.Player.web.response.ResponseAddNodeBody;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevListBody;
import com.Player.web.response.ResponseServer;
import com.Player.web.response.ResponseServerBody;
import com.alibaba.fastjson.JSON;
import com.stream.NewAllStreamParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

//相当于java版本的ClientCore，用来管理，处理客户端所有接口
@SuppressLint({"HandlerLeak","SimpleDateFormat"})
public class ClientCore {
    public static int TIME_OUT = 8000;
    public static final String WebSdkApi_Error = "WebSdkApi_Error";
    // Instance handed out by getInstance; it is created on the first call and reused afterwards.
    static ClientCore clientCore;
    public static String AppointAuthServer = "";
    // When true, add, modify, delete, order, channel-count and play-history calls read and rewrite
    // the list stored under localFilePath instead of calling the server. Alarm and push calls are
    // refused unless isSuportLocalAlarmPush is set. getNodeList and setLocalList change it;
    // RelaseClient and a local logoutServer reset it to false.
    private boolean isLocalList;
    // Value -1. CLTStartClient returns it when the response has no UST address, and
    // SetDevP2pConnTimeout and SetPrivateTrans return it when no stream parser exists.
    public final static int LUNCH_FAILED = -1;
    public final static int CLIENT_MESSAGE_VERSION = 2;
    public static final String ERROR = "ClientCore_error";
    // Message code sent when an alarm, push or cloud-storage call arrives in local-list mode while
    // isSuportLocalAlarmPush is false.
    public final static int CLIENT_UNSUPPORT_LOCAL_PUSH = 4;
    // Key under which the local device list is stored through SharedPrefsUtil, and also the path
    // of a plain file that readList moves into preferences. setContext sets it to
    // //data//data//<package>//localFile.data. While it is empty, local edits answer
    // LOCAL_DEV_CACHE_PATH_NULL and do nothing else.
    public String localFilePath = "";
    // When true, a remote getNodeList first sends the list cached under cacheListPath. The handler
    // can then receive two success messages: the cached list, followed by the server answer.
    public boolean isDevListCache = false;
    // Key of the per-host, per-user cached list, set by loginServerAtUserId. For example, package
    // com.a, host h.example and user u1 give //data//data//com.a//devlisth.exampleu1.data.
    public String cacheListPath = "";
    // Static switch that still sends alarm, push, login and cloud-storage requests to the server
    // while isLocalList is true.
    public static boolean isSuportLocalAlarmPush = false;
    // Runs HostConnectableRunable reachability probes one at a time, off the thread that asked for
    // discovery.
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    // Static session id; IsLogin is true exactly when it is non-empty. getSessionToLocalVar fills
    // it from preferences; RelaseClient and clearLocalFileSession empty it.
    public static String SESSION_ID = "";
    // restartClientCore and restartClientCoreSync reconnect to ustServerAddress and ustServerPort.
    // An empty address makes them run full server discovery instead of a direct restart.
    public static String ustServerAddress = "";//用来保存，getCurrentBestServer重新获取后的UST服务器，log日志的保存
    public static int ustServerPort = 8300;
    private Context context;
    public static boolean isWebSocket = false;
    // Parser that owns the native client. The constructor creates it, and createClient creates it
    // again if it is null. CLTStopClient destroys the native client but keeps this object, so
    // later starts reuse it.
    NewAllStreamParser Newstreamparser = null;
    public static boolean isKeDaDev = false;

    // Longest umid the add-node methods accept. A non-empty umid longer than this makes them send
    // WebRequest.UMID_INVALID and stop; with the default, 33 characters is rejected and 32 passes.
    public static int UMID_MAX_LENGTH = 32;
    public static boolean limitUmidLength = true;


    // Installs a process-wide HTTPS trust setup that trusts the one X.509 certificate read from
    // inputStream. The certificate goes into an empty key store under the alias ca, trust managers
    // are built from that store, a TLS context is initialised with them, and its socket factory
    // becomes the default for every HttpsURLConnection. Only that full path returns true and sets
    // UseHttps. A null stream, a stream whose available() reports 0, or any caught exception
    // returns false and leaves the defaults as they were. The stream is not closed here.
    public static boolean setHttps(InputStream inputStream) {
        SSLContext sc;
        KeyStore keyStore;
        String tmfAlgorithm;
        TrustManagerFactory tm ;
        try {
            if (inputStream!=null&&inputStream.available() > 0){
                sc = SSLContext.getInstance("TLS");
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) initialises an empty in-memory key store; without it,
                // setCertificateEntry throws KeyStoreException because the store is uninitialised.
                keyStore.load(null, null);
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                Certificate certificate = certificateFactory.generateCertificate(inputStream);
                keyStore.setCertificateEntry("ca",// 别名
                        certificate);
                tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm() ;
                tm = TrustManagerFactory.getInstance(tmfAlgorithm) ;
                tm.init(keyStore) ;
                sc.init(null, tm.getTrustManagers(), null);
                HttpsURLConnection.setDefaultSSLSocketFactory(sc
                        .getSocketFactory());
                UseHttps = true;
                return true;
            }
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (CertificateException certificateexception) {
            certificateexception.printStackTrace();
        }
        catch (KeyStoreException keystoreexception) {
            keystoreexception.printStackTrace();
        }
        return false ;
    }

    String saveDirName = "";

    public static String getSdkVersion(){
        return  "4.0";
    }
    /**
     * 创建码流解析对象
     */
    public ClientCore() {
        Newstreamparser = new NewAllStreamParser();
        // saveModeisRun is static on NewAllStreamParser, so constructing any ClientCore sets it
        // for every parser in the process.
        NewAllStreamParser.saveModeisRun = true;
    }

    // Returns the shared instance and creates it on the first call. The constructor is public, so
    // callers can still build further instances, and each of those gets its own parser.
    public static ClientCore getInstance(){
        if (clientCore==null){
            clientCore = new ClientCore();
            return clientCore;
        }
        return clientCore;
    }

    // Connection settings copied by setupHost. aHost is also compared with cached server records
    // and used as the appointed UST host. aPort lets getCurrentServer cut the host out of a ws
    // URL. aCustomFlag and aClientId feed encryptDevId, and aLangId goes to getDeviceLastVersion.
    String aHost;
    int aPort;
    String aClientId;
    int aLangId;
    String aCustomFlag;
    String aClientVer;
    String aClientTime;
    String sBackDoMainIp = "";
    int no_login_mode;

    /**
     * 设置域名，clientId等信息
     * @param context
     * @param aHost 域名
     * @param aPort socket的端口，为0时使用8888
     * @param aClientId
     * @param aLangId
     * @param aCustomFlag
     * @param aClientVer
     * @param aClientTime
     * @param sBackDoMainIp
     */
    public void setupHost(Context context,String aHost,int aPort,String aClientId,int aLangId,String aCustomFlag,
                          String aClientVer,String aClientTime,String sBackDoMainIp){
        // setContext runs first so localFilePath is set before anything else reads it; a null
        // context fails here on getPackageName.
        setContext(context);
        this.aHost = aHost;
        // A port of 0 becomes 8888, and that value is also written back to the parameter so
        // WebRequest.setupHost receives it. For example, aPort 0 stores and forwards 8888, while
        // aPort 9000 stays 9000.
        this.aPort = aPort = aPort == 0?8888:aPort;
        this.aClientId = aClientId;
        this.aLangId = aLangId;
        this.aCustomFlag = aCustomFlag;
        this.aClientVer = aClientVer;
        this.aClientTime = aClientTime;
        this.sBackDoMainIp = sBackDoMainIp;
        WebRequest.setupHost(aHost,aPort,aClientId,aLangId,aCustomFlag,aClientVer,aClientTime,sBackDoMainIp);
        String hzts_host = "v4.api.vendor-one.example";
        String tdks_host = "api.vendor-two.example";
        LogOut.d("setupHost","setupHost:"+aHost);

        // An exact match of aHost against one of the two fixed host names sets a vendor flag on
        // NewAllStreamParser. Any other host leaves the flags as they were, including values from
        // an earlier call.
        if (hzts_host.equals(aHost)){
            LogOut.d("sDevVendorFlag","sDevVendorFlag: hzts");
            NewAllStreamParser.sDevVendorFlag = "hzts";
        }else if(tdks_host.equals(aHost)){
            LogOut.d("sDevVendorFlag","sDevVendorFlag: tdks");
            NewAllStreamParser.SetVendorClientFlag("tdks","tiandikuanshi");
        }
    }

    /**
     * 设置定制的标志与标志数量
     * @param customflag
     * @param flagNums
     */
    public static void setClientCustomFlag(String customflag,int flagNums) {
        // Both values are statics on NewAllStreamParser, so they apply to every parser in the
        // process, including ones created later.
        NewAllStreamParser.CustomFlag = customflag;
        NewAllStreamParser.clientFlagNum = flagNums;
	}

    /**
     * 启动thera socket client
     * @param response
     * @return
     */
    public long CLTStartClient(ResponseServer response){
        // A missing body or an empty UST ip returns LUNCH_FAILED without stopping a running
        // client. The response object itself must be non-null.
        if(response.b != null && !TextUtils.isEmpty(response.b.ust_ip)){
            return createClient(response.b.ust_ip, response.b.ust_port);
        }else{
            return LUNCH_FAILED;
        }
	}

    /**
     * 启动theran socket client
     * @param ust_ip ust 服务器地址
     * @param ust_port ust 服务器端口号
     * @return clinet句柄
     */
    public long CLTStartClient(String ust_ip,int ust_port){
        // Goes through createClient, so an unchanged, connected target returns the current handle
        // instead of reconnecting.
        return createClient(ust_ip, ust_port);
    }

    /**
     * 重新启动theran socket client, 使用上一次的ust服务器与端口号
     */
    public void CLTRestart() {
        // Starts again with the target recorded by the last createClient; before any start that is
        // an empty host and port 0. Because the target is unchanged, a connected client (state 2)
        // is reused and anything else is destroyed and recreated.
        createClient(tempUst, tempPort);
    }

    // Last host and port passed to createClient. They are recorded even when the native create
    // returned 0, and they drive both the reuse check and CLTRestart.
    private String tempUst = "";
    private int tempPort = 0;

    IoTTokenInvalidListener iotTokenInvalidListener;
    public void setIotTokenInvalidListener(IoTTokenInvalidListener listener){
        this.iotTokenInvalidListener = listener;
    }


    // Starts the native client or reuses it. The existing handle NewAllStreamParser.hMonClient is
    // returned only when a parser exists, host and port equal the last target, and the connection
    // state is 2. Otherwise the old client is destroyed, a new one is created for the target, and
    // the target is recorded. The method is synchronized, so the restart thread and discovery
    // callbacks cannot interleave these destroy and create steps on this instance.
    private synchronized long createClient(String ust_ip,int ust_port) {
        if (Newstreamparser!=null&&tempPort==ust_port&&tempUst.equals(ust_ip)&&QueryP2pServerConnState()==2){
            return NewAllStreamParser.hMonClient;
        } else{
            CLTStopClient();
            if (Newstreamparser==null){
                Newstreamparser = new NewAllStreamParser();
            }
            // The handle is returned as the native create gives it; callers such as the
            // cached-server path treat 0 as a failed start.
            long client = Newstreamparser.RTS_CreateClient(ust_ip, ust_port);
            tempPort = ust_port;
            tempUst = ust_ip;
            return client;
        }
    }

    /**
     * 关闭theran socket client,注：需要在关闭页面之前调用，或者需要重启，所以在需要SDK退出的时候再调用 {@link #RelaseClient()}
     * @return 0 调用成功,-1 SDK未初始化
     */
    public int CLTStopClient(){
        if (Newstreamparser != null) {
            return Newstreamparser.RTS_DestroyClient();
        }
        return -1;
	}

    /**
     * 退出SDK释放资源，正常退出SDK需要释放资源 {@link #CLTStopClient()}
     */
    public void RelaseClient(){
        // Stops the client, then clears the static state shared with WebRequest and empties
        // SESSION_ID, so IsLogin turns false. tempUst and tempPort are kept, so CLTRestart still
        // targets the last server.
        this.CLTStopClient();
        this.isLocalList = false;
        WebRequest.ipAddress = "";
        WebRequest.postClient = null;
        SESSION_ID = "";
    }

    public String CLTLogData(int timeOut){
        // Returns an empty string instead of calling into the parser when none exists.
        if (Newstreamparser==null){
            return "";
        }
        return Newstreamparser.CLTGetLogData(timeOut);
	}

    /**
     * 设置推送token
     * @param client_token
     */
    public void setPushToken(String client_token){
        WebRequest.setPushToken(client_token);
    }

    /**
     * 获取UST服务器地址，aUserId与aIp暂未使用
     * @param aUserId
     * @param aIp
     * @param handler
     */
    public void authUstServerAtUserId(String aUserId,String aIp,Handler handler){
        // Issues the server lookup. authUstServer reads the answer by casting msg.obj to
        // ResponseServer, so a null object sends it down its fallback paths.
        WebRequest webRequst = new WebRequest(this);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_GET_SERVER, handler);
    }
    // Fresh UST lookup with two fallbacks. WebRequest.ipAddress is cleared first. A response with
    // a body updates ustServerAddress and ustServerPort, saves a newly stamped record, starts the
    // client and forwards the response as SERVER_RESPONSE_SUCCEED. Without a body, a cached
    // loginInfo record is started and forwarded as success without being re-stamped. With no
    // cache, the client starts on port 8300 of a fixed address and the caller gets
    // SERVER_CONNECT_FAILED.
    private void authUstServer(final Context con,String userName,final Handler handler) {
        WebRequest.ipAddress = "";
        authUstServerAtUserId(userName,"",new Handler(){

            @Override
            public void handleMessage(Message msg) {
                long client_handle =0;
                ResponseServer responseServer = (ResponseServer) msg.obj;
                if (responseServer != null && responseServer.b != null) {
                    ustServerAddress = responseServer.b.ust_ip;
                    ustServerPort = responseServer.b.ust_port;
                    // Saving before starting means that a getCurrentBestServer call in the same
                    // clock hour finds this server as a fresh cache entry.
                    setCurrentBestServer(con, responseServer.b.ust_ip, responseServer.b.ust_port,
                            responseServer.b.cloud_ip,responseServer.b.cloud_port,responseServer.b.pay_ip,responseServer.b.pay_port);
                    client_handle = CLTStartClient(responseServer);
                    LogOut.i("getCurrentBestServer","获取到新的UST服务器："+responseServer.b.ust_ip+",启动客户端："+client_handle);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseServer));
                }else{
                    // The cached record is used as it is; its time stamp is not checked on this
                    // fallback.
                    ResponseServer cacheresponseServer = SharedPrefsUtil.getLoginInfo(con, "loginInfo");
                    if (cacheresponseServer!=null&&cacheresponseServer.b!=null){
                        ustServerAddress = cacheresponseServer.b.ust_ip;
                        ustServerPort = cacheresponseServer.b.ust_port;
                        client_handle = CLTStartClient(cacheresponseServer);
                        handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, cacheresponseServer));
                    }else{
                        ustServerPort = 8300;//不可访问外网时的默认端口
                        LogOut.e("getCurrentBestServer","获取到新的ust服务器失败,启动局域网连接，外网不可访问！！！");
                        // ustServerAddress is not changed on this path, so a later
                        // restartClientCore pairs whatever address was stored before with port
                        // 8300.
                        client_handle = CLTStartClient("8.8.8.8", 8300);//启动局域网连接，外网访问不可达
                        handler.sendEmptyMessage(WebRequest.SERVER_CONNECT_FAILED);
                    }
                }
                super.handleMessage(msg);
            }
        });
    }

    /**
     * 获取ust服务器列表，用于拨号连接，获取时实上还是需要优先拿缓存的数据
     * @param con 上下文，当前操作的Activity的Context
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void getCurrentBestServer(Context con,Handler handler) {
        // With isAppointServer set, discovery is skipped. aHost is used with
        // WebRequest.appointUstPort, and the handler receives an empty ResponseServer as success.
        // ustServerPort is left unchanged here.
        if (isAppointServer) {
            LogOut.d("isAppointServer","指定穿透服务器连接："+aHost+":"+WebRequest.appointUstPort);
            ustServerAddress = aHost;
            CLTStartClient(aHost,WebRequest.appointUstPort);
            handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, new ResponseServer()));
        }else{
            getCurrentBestServer(con,"",handler);
        }
    }

    /**
     * 优先使用一小时内的缓存记录，否则重新获取ust服务器，并启动客户端
     * @param con 上下文，当前操作的Activity的Context
     * @param userName 用户名，暂时没用
     * @param handler 获取ust服务器返回结果，可以用来更新UI或者操作UI
     */
    public void getCurrentBestServer(final Context con,final String userName,final Handler handler) {
        // setContext refreshes localFilePath and the stored context from this context before the
        // cache is read.
        setContext(con);
        // The cached loginInfo record decides the path. No record and no network starts a fixed
        // address. A record with no network is started as it is. With network, the record is used
        // only if it carries the current month, day and hour and the current aHost, and it answers
        // a reachability probe; otherwise authUstServer looks up a new server.
        final ResponseServer responseServer = SharedPrefsUtil.getLoginInfo(con, "loginInfo");
        if (responseServer == null) {
            // NetTool answers through this handler. The log text shows that msg.what 0 is the
            // no-network case; any other value takes the online path.
            NetTool.isNetWorkAvailable(new Handler(){public void handleMessage(android.os.Message msg){
                if (msg.what==0){
                    LogOut.e(WebSdkApi_Error, "客户端没有检测到外网！启动局域网模式");
                    CLTStartClient("8.8.8.8" , 8888);
                    // responseServer is null on this branch, so the success message carries no
                    // object.
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseServer));
                }else{
                    authUstServer(con, userName, handler);
                }
            };});
        } else {
            NetTool.isNetWorkAvailable(new Handler(){public void handleMessage(android.os.Message msg){
                if (msg.what==0){
                    LogOut.e(WebSdkApi_Error, "客户端没有检测到外网！启动缓存服务器局域网模式");
                    // With no network the cached record is started without a freshness check; its
                    // saved hour does not matter here.
                    CLTStartClient(responseServer);
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseServer));
                }else{
                    int currentMonth = 0;
                    int currentDay = 0;
                    int currentHour = 0;
                    // Formats the current time as MM-dd-HH and splits it. For example, 14:05 on 7
                    // March gives 03-07-14, parsed to month 3, day 7, hour 14.
                    // setCurrentBestServer writes the same stamp format.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-HH");
                    String date_now = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    String[] date = date_now.split("-");
                    if (date!=null&&date.length==3){
                        currentMonth = Integer.parseInt(date[0]);
                        currentDay = Integer.parseInt(date[1]);
                        currentHour = Integer.parseInt(date[2]);
                    }
                    // The cache counts as fresh only within the same clock hour. A record stamped
                    // at 14:00 is used at 14:59, but one stamped at 14:59 is not used at 15:01. No
                    // year is stored or compared, and the record must also belong to the current
                    // aHost.
                    if (currentMonth == responseServer.month && currentDay == responseServer.day && currentHour == responseServer.hour
                            &&!TextUtils.isEmpty(aHost) && aHost.equals(responseServer.host)){
                        // The probe runs on the single-thread executor, so the reachability check
                        // does not block this thread. Its answer comes back through this anonymous
                        // Handler, bound to the thread running this callback.
                        singleThreadExecutor.execute(new HostConnectableRunable(responseServer.b.ust_ip, responseServer.b.ust_port, new Handler(){public void handleMessage(android.os.Message msg){
                            // msg.what 1 means the cached host answered; any other value falls
                            // back to a fresh lookup through authUstServer.
                            if (msg.what==1){
                                LogOut.i("getCurrentBestServer", "读取到" + responseServer.month + "-" + responseServer.day + "-" + responseServer.hour + "号保存记录：" + responseServer.b.ust_ip);
                                // Only the address is refreshed on this path; ustServerPort keeps
                                // its previous value.
                                ustServerAddress = responseServer.b.ust_ip;
                                long client_handle = CLTStartClient(responseServer);
                                if (client_handle!=0){//返回的客户端句柄不是0，则链接成功，否则链接失败
                                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseServer));
                                }else{
                                    handler.sendEmptyMessage(WebRequest.SERVER_CONNECT_FAILED);
                                    LogOut.e(WebSdkApi_Error, "启动客户端失败");
                                }
                            }else{
                                LogOut.e("getCurrentBestServer","读取到保存记录："+responseServer.b.ust_ip+",该服务器无法连接，正在重新获取ust服务器");
                                authUstServer(con, userName, handler);
                            }
                            super.handleMessage(msg);
                        }}));
                    }else{
                        LogOut.i("getCurrentBestServer", "读取到" + responseServer.month + "-" + responseServer.day + "-" + responseServer.hour + "号保存记录：" + responseServer.b.ust_ip+",保存记录超过一小时，重新获取ust服务器");
                        authUstServer(con, userName, handler);
                    }
                }
            };});
        }
    }

    //设置ust服务器列表，注：不含更新服务器
    public boolean setCurrentBestServer(Context con,String ust_ip,int ust_port){
        // Stores the UST server under loginInfo, stamped with the current month, day and hour and
        // the current aHost; getCurrentBestServer compares that stamp and host to decide
        // freshness. A fresh record with a success header is created when none exists. An existing
        // record must already have a body, since its fields are overwritten in place. The return
        // value is whatever SharedPrefsUtil.setLoginInfo reports.
        ResponseServer responseServer = SharedPrefsUtil.getLoginInfo(con, "loginInfo");
        if (responseServer == null) {
            responseServer = new ResponseServer();
            Header h = new Header();
            h.e = WebRequest.SERVER_RESPONSE_SUCCEED;
            responseServer.h = h;
            ResponseServerBody responseServerBody = new ResponseServerBody();
            responseServerBody.ust_ip = ust_ip;
            responseServerBody.ust_port = ust_port;
            responseServerBody.auth_ip = "";
            responseServerBody.auth_port = 0;
            responseServer.b = responseServerBody;
            responseServer.isSelect = true;
            responseServer.userName = "";
            responseServer.host = aHost;
        } else {
            responseServer.b.ust_ip = ust_ip;
            responseServer.b.ust_port = ust_port;
            responseServer.host = aHost;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-HH");
        String date_now = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String[] date = date_now.split("-");
        if (date!=null&&date.length==3){
            responseServer.month = Integer.parseInt(date[0]);
            responseServer.day = Integer.parseInt(date[1]);
            responseServer.hour = Integer.parseInt(date[2]);
        }
        return SharedPrefsUtil.setLoginInfo(con, "loginInfo", responseServer);
    }

    //设置ust服务器列表，带更新服务器
    public boolean setCurrentBestServer(Context con,String ust_ip,int ust_port,String cloud_ip,int cloud_port,String pay_ip,int pay_port){
        // Same as the two-value form, but also stores the cloud and pay addresses. authUstServer
        // uses this form, so every successful fresh lookup rewrites all three address pairs.
        ResponseServer responseServer = SharedPrefsUtil.getLoginInfo(con, "loginInfo");
        if (responseServer == null) {
            responseServer = new ResponseServer();
            Header h = new Header();
            h.e = WebRequest.SERVER_RESPONSE_SUCCEED;
            responseServer.h = h;
            ResponseServerBody responseServerBody = new ResponseServerBody();
            responseServerBody.ust_ip = ust_ip;
            responseServerBody.ust_port = ust_port;
            responseServerBody.cloud_ip = cloud_ip;
            responseServerBody.cloud_port = cloud_port;
            responseServerBody.pay_ip = pay_ip;
            responseServerBody.pay_port = pay_port;
            responseServerBody.auth_ip = "";
            responseServerBody.auth_port = 0;
            responseServer.b = responseServerBody;
            responseServer.isSelect = true;
            responseServer.userName = "";
            responseServer.host = aHost;
        } else {
            responseServer.b.ust_ip = ust_ip;
            responseServer.b.ust_port = ust_port;
            responseServer.b.cloud_ip = cloud_ip;
            responseServer.b.cloud_port = cloud_port;
            responseServer.b.pay_ip = pay_ip;
            responseServer.b.pay_port = pay_port;
            responseServer.host = aHost;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-HH");
        String date_now = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        String[] date = date_now.split("-");
        if (date!=null&&date.length==3){
            responseServer.month = Integer.parseInt(date[0]);
            responseServer.day = Integer.parseInt(date[1]);
            responseServer.hour = Integer.parseInt(date[2]);
        }
        return SharedPrefsUtil.setLoginInfo(con, "loginInfo", responseServer);
    }

    /**
     * 发送验证短信（注册发送短信验证码获取，忘记密码找回发送验证码获取）
     * @param type 发送类型，用于跟后台区分指令，（1 注册发送短信验证码获取，2 忘记密码找回发送验证码获取）
     * @param phone_num 手机号码
     * @param phone_areacode 手机区号
     * @param handler 返回处理
     */
    public void sendSMS(int type,String phone_num,String phone_areacode,Handler handler){
        // Phone number and area code must both be non-empty. Otherwise the handler gets message 0
        // and no request is sent.
        WebRequest webRequst = new WebRequest(this);
        if (TextUtils.isEmpty(phone_num)){
            LogOut.e(ERROR,"手机号为空");
            handler.sendEmptyMessage(0);
            return;
        }
        if (TextUtils.isEmpty(phone_areacode)){
            LogOut.e(ERROR,"国家手机编码为空");
            handler.sendEmptyMessage(0);
            return;
        }
        webRequst.sendSMS(type,phone_num,phone_areacode,handler);
    }

    /**
     * 注册用户，不带邮箱激活，或者手机号注册
     * @param aUserId 用户名
     * @param aPassword 用户密码（手机号注册不需要）
     * @param user_email 邮箱（短信注册不需要）
     * @param nickName 用户昵称
     * @param user_phone 用户手机号（短信注册不需要）
     * @param user_id_card 用户身份证号
     * @param handler 注冊响应处理
     *
     */
    public void registeredUser(String aUserId,String aPassword,String user_email,
                               String nickName,String user_phone,String user_id_card,Handler handler){
        // Delegates with email_active 0 and no verification code.
        registeredUser(aUserId, aPassword, user_email, nickName, user_phone, user_id_card,0,null,handler);
    }

    /**
     * 注册用户，适合有邮箱激活,可指定客户端语言
     * @param aUserId 用户名
     * @param aPassword 用户密码（手机号注册不需要）
     * @param user_email 邮箱（短信注册不需要）
     * @param nickName
     * @param user_phone 用户手机号（短信注册不需要）
     * @param user_id_card 用户身份证号
     * @param email_active 0 不激活，1激活
     * @param client_lang 邮箱激活语言选择，0中文（简体），1中文（繁体），2English，3法语,4日语,5韩语,6印度尼西亚,7泰语,8德语,9西班牙语,10葡萄牙语,11意大利语,12俄语,13越南语,14阿拉伯语
     * @param handler 注冊响应处理
     */
    public void registeredUser(String aUserId,String aPassword,String user_email,
                               String nickName,String user_phone,String user_id_card,int email_active,int client_lang,Handler handler){
        // aLangId is static in WebRequest, so the language set here stays in effect for later
        // requests that read it.
        WebRequest.aLangId = client_lang;
        registeredUser(aUserId, aPassword, user_email, nickName, user_phone, user_id_card,email_active,null,handler);
    }

    /**
     * 注册用户，验证短信验证码注册，邮箱激活注册包含短信验证码注册
     * @param aUserId 用户名
     * @param aPassword 用户密码（手机号注册不需要）
     * @param user_email 邮箱（短信注册不需要）
     * @param nickName 用户昵称
     * @param user_phone 用户手机号（短信注册不需要）
     * @param user_id_card 用户身份证号
     * @param email_active 0 不激活，1激活
     * @param code 短信验证码
     * @param handler 注冊响应处理
     */
    public void registeredUser(String aUserId,String aPassword,String user_email,
                               String nickName,String user_phone,String user_id_card,int email_active,String code,Handler handler){
        // email_active is written to a static before validation, so even a call rejected below
        // changes it for later requests.
        WebRequest.email_active = email_active;
        WebRequest webRequst = new WebRequest(this);
        // Every registration form needs a non-empty user name and password, whatever the parameter
        // notes say. An empty one sends message 0 and requests nothing.
        if (TextUtils.isEmpty(aUserId)){
            LogOut.e(ERROR,"用户名为空");
            handler.sendEmptyMessage(0);
            return;
        }
        if (TextUtils.isEmpty(aPassword)){
            LogOut.e(ERROR,"密码为空");
            handler.sendEmptyMessage(0);
            return;
        }
        webRequst.registeredUser(aUserId,aPassword,user_email,nickName,user_phone,user_id_card,code,handler);
	}

    /**
     * 登录用户，默认status 在线，manage账号，local 会话
     * @param context 上下文，当前操作的Activity的Context
     * @param aUserId 用户名
     * @param aPassword 用户密码
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void loginServerAtUserId(Context context,String aUserId,String aPassword,Handler handler){
        WebRequest webRequst = new WebRequest(this);
        this.context = context;
        // The server login runs unless the list is local and local push support is off. In that
        // case no request is made, and the handler gets a synthetic success marked isLocalLogin.
        if (isSuportLocalAlarmPush || !isLocalList) {
            webRequst.loginServerAtUserId(context,isLocalList, aUserId, aPassword, handler);
            // cacheListPath is keyed by host and user, so each account on each host keeps its own
            // cached list for getNodeList.
            cacheListPath = "//data//data//" + context.getPackageName() + "//devlist" + aHost + aUserId + ".data";
        } else {
            ResponseCommon responseCommon = new ResponseCommon();
            responseCommon.h = new Header();
            responseCommon.isLocalLogin = true;
            responseCommon.h.e = WebRequest.SERVER_RESPONSE_SUCCEED;
            handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseCommon));
        }
	}

    /**
     * 登出用户
     * @param disableAlarm 0发送推送，1屏蔽推送
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void logoutServer(int disableAlarm,Handler handler){
        WebRequest webRequst = new WebRequest(this);
        // In local mode, logout is answered locally with success and also leaves local mode. Later
        // device calls then go to the server until getNodeList or setLocalList sets local mode
        // again.
        if(isLocalList){
            ResponseCommon responseCommon = new ResponseCommon();
            responseCommon.h = new Header();
            responseCommon.h.e = WebRequest.SERVER_RESPONSE_SUCCEED;
            handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseCommon));
            isLocalList = false;
        }else{
            // disableAlarm is stored on the request first, then the logout message is executed
            // with the caller's handler.
            webRequst.logoutServer(disableAlarm);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_LOGOUT, handler);
        }

    }

    /**
     * 获取 设备分享信息
     * @param dev_id
     * @param handler
     */
    public void getDevShareInfo(String dev_id,Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.getDevShareInfo(dev_id);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_DEV_SHARE_INFO, handler);
    }

    /**
     * 修改设备节点排序
     * @param node_id
     * @param node_order
     * @param handler
     */
    public void modifyDevNodeOrder(String node_id,int node_order,Handler handler){
        WebRequest webRequst = new WebRequest(this);
        // Local mode sets node_order on every entry whose node_id string equals node_id, then
        // stores the whole list. A failed write is reported as -103. An id that matches nothing
        // still rewrites the unchanged list and reports success.
        if (isLocalList) {
            if (TextUtils.isEmpty(localFilePath)){
                handler.sendEmptyMessage(WebRequest.LOCAL_DEV_CACHE_PATH_NULL);
                LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
                return;
            }
            List<DevItemInfo> devItemInfos = readList(localFilePath);
            for (int j = 0; j < devItemInfos.size(); j++) {
                DevItemInfo devItemInfo = devItemInfos.get(j);
                if (String.valueOf(devItemInfo.node_id).equals(node_id)) {
                    devItemInfo.node_order = node_order;
                }
            }
            boolean isSuccess = writeLocalNodeList(localFilePath, devItemInfos);
            if (isSuccess) {
                ResponseCommon commonSocketText = new ResponseCommon();
                Header header = new Header();
                header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
                commonSocketText.h = header;
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, commonSocketText));
            } else {
                handler.sendEmptyMessage(-103);
            }
            return;
        }else{
            webRequst.modifyDevNodeOrder(node_id,node_order);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_DEV_NODE_ORDER, handler);
        }
    }

    /**
     *
     * @param isLocalList true拿本地节点列表，false拿远程节点列表
     * @param parent_node_id 父节点节点id ，根据parent_node_id拿自节点
     * @param page_index
     * @param page_size
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void getNodeList(boolean isLocalList,final String parent_node_id,int page_index,int page_size,final Handler handler){
        // The shared mode flag is set first, so choosing local here also switches every later add,
        // modify and delete call to the local list.
        this.isLocalList = isLocalList;
         if (isLocalList) {
             // The local list is read on a new thread because readList may move a plain file into
             // preferences and decrypt the stored value.
             new Thread(){
                 @Override
                 public void run(){
                     // Locks the String instance that localFilePath refers to when the thread
                     // runs.
                     synchronized (localFilePath){
                         ResponseDevList responseDevList = readLocalNodeList(localFilePath);
                         // An empty parent id or 0 marks the answer as the root level. The whole
                         // stored list is returned whatever parent_node_id is.
                         if (responseDevList!=null&&(TextUtils.isEmpty(parent_node_id)||parent_node_id.equals("0"))){
                             responseDevList.isRootDir = true;
                         }
                         handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, responseDevList));
                     }
                     super.run();
                 }
             }.start();
        }
        else{
            // With isDevListCache, the cached list is sent first, and only if it parsed to a
            // non-null node list. The server request below runs in either case.
            if (isDevListCache){
                ResponseDevList cacheDevList = readLocalNodeList(cacheListPath);
                if (cacheDevList!=null&&cacheDevList.b.nodes!=null) {
                    cacheDevList.isDevListCache = true;
                    if (TextUtils.isEmpty(parent_node_id)||parent_node_id.equals("0")){
                        cacheDevList.isRootDir = true;
                    }
                    handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, cacheDevList));
                }
            }
            WebRequest webRequst = new WebRequest(this);
            webRequst.getNodeList(parent_node_id, page_index, page_size);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_GET_DEV_LIST, handler);
        }
    }

    /**
     * 根据节点父节点id,拿子节点列表
     * @param parent_node_id 父节点节点id ，根据parent_node_id拿自节点
     * @param page_index
     * @param page_size
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void getNodeList(String parent_node_id,int page_index,int page_size,Handler handler){
        // Passes the current mode flag, so this form never switches between local and server mode.
        getNodeList(this.isLocalList,parent_node_id,page_index,page_size,handler);
     }

    /**
     * 修改用户密码，根据原始密码对比修改
     * @param aOldPassword
     * @param aNewPassword
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void modifyUserPassword(String aOldPassword,String aNewPassword,Handler handler){
        WebRequest webRequst = new WebRequest(this);
        // Each password form builds a fresh WebRequest, sets its own argument set, and executes
        // the same CLIENT_MESSAGE_MODIFY_PAWSSWORD message with the caller's handler.
        webRequst.modifyUserPassword(aOldPassword,aNewPassword);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_MODIFY_PAWSSWORD, handler);
	}

    /**
     * 修改用户密码，根据原始密码对比修改
     * @param user_id 用户id
     * @param aOldPassword 旧密码
     * @param aNewPassword 新密码
     * @param handler
     */
    public void modifyUserPassword(String user_id,String aOldPassword,String aNewPassword,Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.modifyUserPassword(user_id,aOldPassword,aNewPassword);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_MODIFY_PAWSSWORD, handler);
    }

    /**
     * 修改用户密码,需要手机或者邮箱验证码与旧密码
     * @param user_id 用户id
     * @param aOldPassword 旧密码
     * @param ver_code 验证码
     * @param aNewPassword 新密码
     * @param handler
     */
    public void modifyUserPassword(String user_id,String aOldPassword,String ver_code,String aNewPassword,Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.modifyUserPassword(user_id,aOldPassword,ver_code,aNewPassword);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_MODIFY_PAWSSWORD, handler);
    }

    /**
     * 忘记密码，根据用户id找回密码
     * @param user_id 用户id
     * @param language 语言
     * @param handler
     */
    public void resetUserPassword(String user_id,int language,Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.resetUserPassword(user_id,language, handler);
    }

    /**
     * 添加节点设备
     * @param node_name 设备节点名
     * @param parent_node_id 父节点id,如果此时一级目录则为“0”,或者为空
     * @param node_type 节点类型,设备为1,摄像头为2
     * @param conn_mode 连接方式,0 直连,1 ddns, 2 p2p ,3 服务端,其他为自定义
     * @param vendor_id
     * @param dev_umid 设备id,即umid,如果是ddns这为域名
     * @param dev_addr ip地址
     * @param dev_port 端口
     * @param dev_user 连接设备的用户名
     * @param dev_passwd 连接设备的用户名的密码
     * @param dev_ch_num 通道数
     * @param dev_ch_no 通道内码
     * @param dev_stream_no 0 主码流,1 辅码流,2 三码流
     * @param only_umid 是否复用umid
     * @param limit_appid
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void addNodeInfo(String node_name,String parent_node_id,int node_type,
                            int conn_mode,int vendor_id,String dev_umid,String dev_addr,int dev_port,
                            String dev_user,String dev_passwd,int dev_ch_num,int dev_ch_no,int dev_stream_no,int only_umid,int limit_appid,final Handler handler){
        // The length check runs before blank removal, so the limit applies to the umid as passed
        // in. An empty or null umid skips the check.
        if (!TextUtils.isEmpty(dev_umid)&&dev_umid.length()>UMID_MAX_LENGTH){
            handler.sendEmptyMessage(WebRequest.UMID_INVALID);
            LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
            return;
        }
        // replaceBlank's result is used from here on, both for the local entry and for the server
        // request.
        dev_umid = CommenUtil.replaceBlank(dev_umid);
        if(dev_umid.contains("\n")||dev_umid.contains("\r\n")){
            Log.i("dev_umid","存在换行符");
        }
        WebRequest webRequst = new WebRequest(this);
        // In local mode the node is built here and appended to the stored list. In server mode the
        // same arguments are forwarded, with device type DEVICE_DVR for node_type 1 and
        // DEVICE_CAMREA for anything else.
        if (isLocalList) {
            if (TextUtils.isEmpty(localFilePath)){
                handler.sendEmptyMessage(WebRequest.LOCAL_DEV_CACHE_PATH_NULL);
                LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
                return;
            }
            List<DevItemInfo> devItemInfos = readList(localFilePath);
            if (TextUtils.isEmpty(dev_addr)){
                dev_addr = "";
            }
            if (TextUtils.isEmpty(dev_umid)){
                dev_umid = "";
            }
            // Node ids are the current time folded below Integer.MAX_VALUE, plus the list size at
            // each insertion. For example, a list of 5 and nodeId 1000 give parent id 1005, then
            // children 1006, 1007 and so on as the list grows. The int sum is formed before the
            // empty string is appended, and it wraps negative when nodeId is near
            // Integer.MAX_VALUE.
            int nodeId = (int)(System.currentTimeMillis()%Integer.MAX_VALUE);
            DevItemInfo devItemInfo = FileUtils.toDevItemInfo(node_name, parent_node_id, node_type, conn_mode, vendor_id, devItemInfos.size() + nodeId+"",
                    dev_umid, dev_addr, dev_port, dev_user, dev_passwd, dev_ch_num, dev_ch_no, dev_stream_no, node_type == 1?DeviceTypeDef.DEVICE_DVR:DeviceTypeDef.DEVICE_CAMREA,null,null);
            // Device (node_type 1) and camera nodes both derive dev_id from the new node id, the
            // umid and dev_ch_num. Other node types keep whatever dev_id toDevItemInfo set.
            if (node_type == 1) {
                devItemInfo.dev_id = encryptDevId(String.valueOf(devItemInfo.node_id),dev_umid, dev_ch_num);
            }else if (node_type == NodeTypeDef.CAMREA_NODE) {
                devItemInfo.dev_id = encryptDevId(String.valueOf(devItemInfo.node_id),dev_umid, dev_ch_num);
            }
            devItemInfos.add(devItemInfo);
            // A device node gets one camera child per channel. Names use a 1-based suffix while
            // stored channel numbers are 0-based: dev_ch_num 2 on Gate gives Gate 1 on channel 0
            // and Gate 2 on channel 1, each with its own dev_id.
            if (node_type==1) {
                for (int x = 0; x < dev_ch_num; x++) {
                    DevItemInfo devItemInfo1 = FileUtils.toDevItemInfo(node_name + " " + String.valueOf(x + 1), devItemInfo.node_id, NodeTypeDef.CAMREA_NODE, conn_mode, vendor_id, devItemInfos.size() + nodeId+"",
                            dev_umid, dev_addr, dev_port, dev_user, dev_passwd, x, x, dev_stream_no, DeviceTypeDef.DEVICE_CAMREA,null,null);
                    devItemInfo1.dev_id = encryptDevId(String.valueOf(devItemInfo1.node_id),dev_umid, x);
                    devItemInfos.add(devItemInfo1);
                }
            }
            // The whole list is rewritten. Success carries the parent's node id in a
            // ResponseAddNode; a failed write is reported as -103.
            boolean isSuccess = writeLocalNodeList(localFilePath, devItemInfos);
            if (isSuccess) {
                ResponseAddNode commonSocketText = new ResponseAddNode();
                Header header = new Header();
                header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
                commonSocketText.h = header;
                commonSocketText.b = new ResponseAddNodeBody();
                commonSocketText.b.node_id = devItemInfo.node_id;
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, commonSocketText));
            } else {
                handler.sendEmptyMessage(-103);
            }
            return;
        }else{
            // Server mode sends no sub_names and leaves child creation to the server request.
            webRequst.addNodeInfo(node_name,parent_node_id,node_type,conn_mode,vendor_id,dev_umid,dev_addr,dev_port,dev_user,dev_passwd,dev_ch_num,dev_ch_no,dev_stream_no,
                    node_type == 1?DeviceTypeDef.DEVICE_DVR:DeviceTypeDef.DEVICE_CAMREA,null,only_umid,limit_appid);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_ADD_DEV, handler);
        }
    }

    /**
     * 添加节点设备
     * @param node_name 设备节点名
     * @param parent_node_id 父节点id,如果此时一级目录则为“0”,或者为空
     * @param node_type 节点类型,设备为1,摄像头为2
     * @param conn_mode 连接方式,0 直连,1 ddns, 2 p2p ,3 服务端,其他为自定义
     * @param vendor_id
     * @param dev_umid 设备id,即umid,如果是ddns这为域名
     * @param dev_addr ip地址
     * @param dev_port 端口
     * @param dev_user 连接设备的用户名
     * @param dev_passwd 连接设备的用户名的密码
     * @param dev_ch_num 通道数
     * @param dev_ch_no 通道内码
     * @param dev_stream_no 0 主码流,1 辅码流,2 三码流
     * @param only_umid 是否复用umid
     * @param limit_appid
     * @param custom_param 定制字段
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void addNodeInfo(String node_name,String parent_node_id,int node_type,
                            int conn_mode,int vendor_id,String dev_umid,String dev_addr,int dev_port,
                            String dev_user,String dev_passwd,int dev_ch_num,int dev_ch_no,int dev_stream_no
            ,int only_umid,int limit_appid ,String custom_param ,final Handler handler){
        // Same flow as the form above, with custom_param stored on the parent and on every
        // generated child, and sent with the server request.
        if (!TextUtils.isEmpty(dev_umid)&&dev_umid.length()>UMID_MAX_LENGTH){
            handler.sendEmptyMessage(WebRequest.UMID_INVALID);
            LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
            return;
        }
        dev_umid = CommenUtil.replaceBlank(dev_umid);
        if(dev_umid.contains("\n")||dev_umid.contains("\r\n")){
            Log.i("dev_umid","存在换行符");
        }
        WebRequest webRequst = new WebRequest(this);
        if (isLocalList) {
            if (TextUtils.isEmpty(localFilePath)){
                handler.sendEmptyMessage(WebRequest.LOCAL_DEV_CACHE_PATH_NULL);
                LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
                return;
            }

            List<DevItemInfo> devItemInfos = readList(localFilePath);
            if (TextUtils.isEmpty(dev_addr)){
                dev_addr = "";
            }
            if (TextUtils.isEmpty(dev_umid)){
                dev_umid = "";
            }
            int nodeId = (int)(System.currentTimeMillis()%Integer.MAX_VALUE);

            DevItemInfo devItemInfo = FileUtils.toDevItemInfo(node_name, parent_node_id, node_type, conn_mode, vendor_id, devItemInfos.size() + nodeId+"",
                    dev_umid, dev_addr, dev_port, dev_user, dev_passwd, dev_ch_num, dev_ch_no, dev_stream_no, node_type == 1?DeviceTypeDef.DEVICE_DVR:DeviceTypeDef.DEVICE_CAMREA,null,custom_param);
            if (node_type == 1) {
                devItemInfo.dev_id = encryptDevId(String.valueOf(devItemInfo.node_id),dev_umid, dev_ch_num);
            }else if (node_type == NodeTypeDef.CAMREA_NODE) {
                devItemInfo.dev_id = encryptDevId(String.valueOf(devItemInfo.node_id),dev_umid, dev_ch_num);
            }
            devItemInfos.add(devItemInfo);
            if (node_type==1) {
                for (int x = 0; x < dev_ch_num; x++) {
                    DevItemInfo devItemInfo1 = FileUtils.toDevItemInfo(node_name + " " + String.valueOf(x + 1), devItemInfo.node_id, NodeTypeDef.CAMREA_NODE, conn_mode, vendor_id, devItemInfos.size() + nodeId+"",
                            dev_umid, dev_addr, dev_port, dev_user, dev_passwd, x, x, dev_stream_no, DeviceTypeDef.DEVICE_CAMREA,null,custom_param);
                    devItemInfo1.dev_id = encryptDevId(String.valueOf(devItemInfo1.node_id),dev_umid, x);
                    devItemInfos.add(devItemInfo1);
                }
            }
            boolean isSuccess = writeLocalNodeList(localFilePath, devItemInfos);
            if (isSuccess) {
                ResponseAddNode commonSocketText = new ResponseAddNode();
                Header header = new Header();
                header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
                commonSocketText.h = header;
                commonSocketText.b = new ResponseAddNodeBody();
                commonSocketText.b.node_id = devItemInfo.node_id;
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, commonSocketText));
            } else {
                handler.sendEmptyMessage(-103);
            }
            return;
        }else{
            webRequst.addNodeInfo(node_name,parent_node_id,node_type,conn_mode,vendor_id,dev_umid,dev_addr,dev_port,dev_user,dev_passwd,dev_ch_num,dev_ch_no,dev_stream_no,
                    node_type == 1?DeviceTypeDef.DEVICE_DVR:DeviceTypeDef.DEVICE_CAMREA,null,only_umid,limit_appid,custom_param);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_ADD_DEV, handler);
        }
    }

    /**
     * 添加设备节点，可指定设备类型与子节点名称
     * @param node_name
     * @param parent_node_id
     * @param node_type
     * @param conn_mode
     * @param vendor_id
     * @param dev_umid
     * @param dev_addr
     * @param dev_port
     * @param dev_user
     * @param dev_passwd
     * @param dev_ch_num
     * @param dev_ch_no
     * @param dev_stream_no
     * @param dev_type
     * @param sub_names
     * @param only_umid
     * @param limit_appid
     * @param handler
     */
    public void addNodeInfoEx(String node_name, String parent_node_id, int node_type,
                              int conn_mode, int vendor_id, String dev_umid, String dev_addr, int dev_port,
                              String dev_user, String dev_passwd, int dev_ch_num, int dev_ch_no, int dev_stream_no,int dev_type,List<String> sub_names,int only_umid,int limit_appid
            ,final Handler handler){
        // Unlike addNodeInfo, the caller chooses dev_type and may name the channels through
        // sub_names. Both values are also forwarded in server mode.
        if (!TextUtils.isEmpty(dev_umid)&&dev_umid.length()>UMID_MAX_LENGTH){
            handler.sendEmptyMessage(WebRequest.UMID_INVALID);
            LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
            return;
        }
        dev_umid = CommenUtil.replaceBlank(dev_umid);
        WebRequest webRequst = new WebRequest(this);
        if (isLocalList) {
            if (TextUtils.isEmpty(localFilePath)){
                handler.sendEmptyMessage(WebRequest.LOCAL_DEV_CACHE_PATH_NULL);
                LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
                return;
            }
            List<DevItemInfo> devItemInfos = readList(localFilePath);
            if (TextUtils.isEmpty(dev_addr)){
                dev_addr = "";
            }
            if (TextUtils.isEmpty(dev_umid)){
                dev_umid = "";
            }
            int nodeId = (int)(System.currentTimeMillis()%Integer.MAX_VALUE);
            DevItemInfo devItemInfo = FileUtils.toDevItemInfo(node_name, parent_node_id, node_type, conn_mode, vendor_id, devItemInfos.size() + nodeId+"",
                    dev_umid, dev_addr, dev_port, dev_user, dev_passwd, dev_ch_num, dev_ch_no, dev_stream_no, dev_type,sub_names,null);
            if (node_type == 1) {
                devItemInfo.dev_id = encryptDevId(String.valueOf(devItemInfo.node_id),dev_umid, dev_ch_num);
            }else if (node_type == NodeTypeDef.CAMREA_NODE) {
                devItemInfo.dev_id = encryptDevId(String.valueOf(devItemInfo.node_id),dev_umid, dev_ch_num);
            }
            devItemInfos.add(devItemInfo);
            if (node_type==1) {
                for (int x = 0; x < dev_ch_num; x++) {
                    DevItemInfo devItemInfo1;
                    // A non-empty sub_names entry at position x names that child and gives it
                    // DEVICE_CAMREA. A missing or empty entry falls back to the parent name plus
                    // x+1, with the caller's dev_type. sub_names must be non-null whenever a
                    // device node has channels.
                    if (sub_names.size()>x&&!TextUtils.isEmpty(sub_names.get(x))){
                        devItemInfo1 = FileUtils.toDevItemInfo(sub_names.get(x), devItemInfo.node_id, NodeTypeDef.CAMREA_NODE, conn_mode, vendor_id, devItemInfos.size() + nodeId+"",
                                dev_umid, dev_addr, dev_port, dev_user, dev_passwd, x, x, dev_stream_no, DeviceTypeDef.DEVICE_CAMREA,null,null);
                    }else{
                        devItemInfo1 = FileUtils.toDevItemInfo(node_name + " " + String.valueOf(x + 1), devItemInfo.node_id, NodeTypeDef.CAMREA_NODE, conn_mode, vendor_id, devItemInfos.size() + nodeId+"",
                                dev_umid, dev_addr, dev_port, dev_user, dev_passwd, x, x, dev_stream_no, dev_type,null,null);
                    }
                    devItemInfo1.dev_id = encryptDevId(String.valueOf(devItemInfo1.node_id),dev_umid, x);
                    devItemInfos.add(devItemInfo1);
                }
            }
            boolean isSuccess = writeLocalNodeList(localFilePath, devItemInfos);
            if (isSuccess) {
                ResponseAddNode commonSocketText = new ResponseAddNode();
                Header header = new Header();
                header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
                commonSocketText.h = header;
                commonSocketText.b = new ResponseAddNodeBody();
                commonSocketText.b.node_id = devItemInfo.node_id;
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, commonSocketText));
            } else {
                handler.sendEmptyMessage(-103);
            }
            return;
        }else{
            webRequst.addNodeInfo(node_name,parent_node_id,node_type,conn_mode,vendor_id,dev_umid,dev_addr,dev_port,dev_user,dev_passwd,dev_ch_num,dev_ch_no,dev_stream_no,
                    dev_type,sub_names,only_umid,limit_appid);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_ADD_DEV, handler);
        }
    }

    /**
     * 添加设备节点，可指定设备类型、子节点名称与定制参数
     * @param node_name
     * @param parent_node_id
     * @param node_type
     * @param conn_mode
     * @param vendor_id
     * @param dev_umid
     * @param dev_addr
     * @param dev_port
     * @param dev_user
     * @param dev_passwd
     * @param dev_ch_num
     * @param dev_ch_no
     * @param dev_stream_no
     * @param dev_type
     * @param sub_names
     * @param only_umid
     * @param limit_appid
     * @param custom_param
     * @param handler
     */
    public void addNodeInfoEx(String node_name, String parent_node_id, int node_type,
                              int conn_mode, int vendor_id, String dev_umid, String dev_addr, int dev_port,
                              String dev_user, String dev_passwd, int dev_ch_num, int dev_ch_no, int dev_stream_no,int dev_type,List<String> sub_names,
                              int only_umid,int limit_appid,String custom_param,final Handler handler){
        // Combines addNodeInfoEx's naming rules with custom_param, which is stored on the parent
        // and all children and forwarded to the server.
        if (!TextUtils.isEmpty(dev_umid)&&dev_umid.length()>UMID_MAX_LENGTH){
            handler.sendEmptyMessage(WebRequest.UMID_INVALID);
            LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
            return;
        }
        dev_umid = CommenUtil.replaceBlank(dev_umid);
        WebRequest webRequst = new WebRequest(this);
        if (isLocalList) {
            if (TextUtils.isEmpty(localFilePath)){
                handler.sendEmptyMessage(WebRequest.LOCAL_DEV_CACHE_PATH_NULL);
                LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
                return;
            }
            List<DevItemInfo> devItemInfos = readList(localFilePath);
            if (TextUtils.isEmpty(dev_addr)){
                dev_addr = "";
            }
            if (TextUtils.isEmpty(dev_umid)){
                dev_umid = "";
            }
            int nodeId = (int)(System.currentTimeMillis()%Integer.MAX_VALUE);
            DevItemInfo devItemInfo = FileUtils.toDevItemInfo(node_name, parent_node_id, node_type, conn_mode, vendor_id, devItemInfos.size() + nodeId+"",
                    dev_umid, dev_addr, dev_port, dev_user, dev_passwd, dev_ch_num, dev_ch_no, dev_stream_no, dev_type,sub_names,custom_param);
            if (node_type == 1) {
                devItemInfo.dev_id = encryptDevId(String.valueOf(devItemInfo.node_id),dev_umid, dev_ch_num);
            }else if (node_type == NodeTypeDef.CAMREA_NODE) {
                devItemInfo.dev_id = encryptDevId(String.valueOf(devItemInfo.node_id),dev_umid, dev_ch_num);
            }
            devItemInfos.add(devItemInfo);
            if (node_type==1) {
                for (int x = 0; x < dev_ch_num; x++) {
                    DevItemInfo devItemInfo1;
                    if (sub_names.size() > x && !TextUtils.isEmpty(sub_names.get(x))) {
                        devItemInfo1 = FileUtils.toDevItemInfo(sub_names.get(x), devItemInfo.node_id, NodeTypeDef.CAMREA_NODE, conn_mode, vendor_id, devItemInfos.size() + nodeId+"",
                                dev_umid, dev_addr, dev_port, dev_user, dev_passwd, x, x, dev_stream_no, DeviceTypeDef.DEVICE_CAMREA,null,custom_param);
                    }else{
                        devItemInfo1 = FileUtils.toDevItemInfo(node_name + " " + String.valueOf(x + 1), devItemInfo.node_id, NodeTypeDef.CAMREA_NODE, conn_mode, vendor_id, devItemInfos.size() + nodeId+"",
                                dev_umid, dev_addr, dev_port, dev_user, dev_passwd, x, x, dev_stream_no, dev_type,null,custom_param);
                    }
                    devItemInfo1.dev_id = encryptDevId(String.valueOf(devItemInfo1.node_id),dev_umid, x);
                    devItemInfos.add(devItemInfo1);
                }
            }
            boolean isSuccess = writeLocalNodeList(localFilePath, devItemInfos);
            if (isSuccess) {
                ResponseAddNode commonSocketText = new ResponseAddNode();
                Header header = new Header();
                header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
                commonSocketText.h = header;
                commonSocketText.b = new ResponseAddNodeBody();
                commonSocketText.b.node_id = devItemInfo.node_id;
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, commonSocketText));
            } else {
                handler.sendEmptyMessage(-103);
            }
            return;
        }else{
            webRequst.addNodeInfo(node_name,parent_node_id,node_type,conn_mode,vendor_id,dev_umid,dev_addr,dev_port,dev_user,dev_passwd,dev_ch_num,dev_ch_no,dev_stream_no,
                    dev_type,sub_names,only_umid,limit_appid,custom_param);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_ADD_DEV, handler);
        }
    }

    /**
     * 修改节点信息
     * @param node_id 要修改节点的ID
     * @param node_name 修改节点的node_name
     * @param node_type 修改节点的node_type
     * @param id_type 1-设备，2-摄像头
     * @param vendor_id 修改节点的vendor_id
     * @param dev_umid 修改节点的dev_umid
     * @param dev_addr 修改节点的dev_addr
     * @param dev_port 修改节点的dev_port
     * @param dev_user 修改节点的dev_user
     * @param dev_passwd 修改节点的dev_passwd
     * @param dev_ch_no 修改节点的dev_ch_no
     * @param dev_stream_no 修改节点的dev_stream_no
     * @param custom_param
     * @param update_channelname
     * @param handler
     */
    public void modifyNodeInfo(String node_id,String node_name,int node_type,int id_type,int vendor_id,String dev_umid,String dev_addr,int dev_port,String dev_user,String dev_passwd,int dev_ch_no,int dev_stream_no
            ,String custom_param,int update_channelname,final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        // Locally only the name and connection fields are applied. The matched node gets a new
        // name and new conn_params, with dev_ch_no used as both channel values. node_type,
        // id_type, custom_param and update_channelname are used only by the server request.
        if (isLocalList) {
            if (TextUtils.isEmpty(localFilePath)){
                handler.sendEmptyMessage(WebRequest.LOCAL_DEV_CACHE_PATH_NULL);
                LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
                return;
            }
            List<DevItemInfo> devItemInfos = readList(localFilePath);
            for (int j = 0; j < devItemInfos.size(); j++) {
                DevItemInfo devItemInfo = devItemInfos.get(j);
                if (String.valueOf(devItemInfo.node_id).equals(node_id)) {
                    devItemInfo.node_name = node_name;
                    devItemInfo.conn_params = DevItemInfo.toConnectParams(vendor_id,dev_umid, dev_addr, dev_port, dev_user, dev_passwd, dev_ch_no, dev_ch_no, dev_stream_no);
                }else{
                    // Direct children of the edited node get the same connection data but keep the
                    // channel number parsed from their own conn_params, so editing a device does
                    // not collapse its cameras onto one channel.
                    if (String.valueOf(devItemInfo.parent_node_id).equals(node_id)){
                        ConnectInfo connectInfo = ConnectInfo.changetoConnectInfo(devItemInfo.conn_params);
                        devItemInfo.conn_params = DevItemInfo.toConnectParams(vendor_id,dev_umid, dev_addr, dev_port, dev_user, dev_passwd, connectInfo.DevChNo, connectInfo.DevChNo,dev_stream_no);//子节点保留原通道号
                    }
                }
            }
            boolean isSuccess = writeLocalNodeList(localFilePath, devItemInfos);
            if (isSuccess) {
                ResponseCommon commonSocketText = new ResponseCommon();
                Header header = new Header();
                header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
                commonSocketText.h = header;
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, commonSocketText));
            } else {
                handler.sendEmptyMessage(-103);
            }
            return;
        }else{
            // Server mode forwards every argument, including the ones the local path ignores.
            webRequst.modifyNodeInfo(node_id,node_name,node_type,id_type,vendor_id,dev_umid,dev_addr,dev_port,dev_user,dev_passwd,dev_ch_no,dev_stream_no,custom_param,update_channelname);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_MODIFY_DEV, handler);
        }
    }

    /**
     * 删除设备节点
     * @param node_id 要删除节点的ID
     * @param node_type 节点的node_type
     * @param id_type 1-设备，2-摄像头
     * @param dev_type
     * @param from_user 转移节点的source_user_id
     * @param to_user  转移节点的target_user_id
     * @param handler
     */
    public void deleteNodeInfoEx(String node_id,int node_type,int id_type,int dev_type,String from_user,String to_user,final Handler handler){
        WebRequest webRequst = new WebRequest(this);

        // Local deletion removes the node and its direct children only; deeper descendants stay in
        // the list. Cameras among the removed entries, whether the node itself or any child, are
        // collected so their alarm settings can be updated.
        if (isLocalList) {
            if (TextUtils.isEmpty(localFilePath)){
                handler.sendEmptyMessage(WebRequest.LOCAL_DEV_CACHE_PATH_NULL);
                LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
                return;
            }
            List<DevItemInfo> devItemInfos = readList(localFilePath);
            List<DevItemInfo> deleteItems = new ArrayList<>();
            List<DevItemInfo> deleteChildItems = new ArrayList<>();
            for (int j = 0; j < devItemInfos.size(); j++) {
                DevItemInfo devItemInfo = devItemInfos.get(j);
                if (String.valueOf(devItemInfo.node_id).equals(node_id)) {
                    deleteItems.add(devItemInfo);
                    if (devItemInfo.node_type== NodeTypeDef.CAMREA_NODE) {
                        deleteChildItems.add(devItemInfo);
                    }
                }else{
                    if (String.valueOf(devItemInfo.parent_node_id).equals(node_id)) {
                        deleteItems.add(devItemInfo);
                        deleteChildItems.add(devItemInfo);
                    }
                }
            }
            // alarm_event is empty, so the push update below carries no event types.
            int[] alarm_event = new int[0];
            P2pConnectInfo[] p2pConnectInfos = new P2pConnectInfo[deleteChildItems.size()];
            for (int i=0;i<p2pConnectInfos.length;i++){
                DevItemInfo devItemInfo = deleteChildItems.get(i);
                P2pConnectInfo p2pConnectInfo = new P2pConnectInfo();
                p2pConnectInfo.umid = devItemInfo.umid;
                p2pConnectInfo.user = devItemInfo.dev_user;
                p2pConnectInfo.passwd = devItemInfo.dev_passaword;
                p2pConnectInfo.dev_name = devItemInfo.node_name;
                p2pConnectInfo.dev_id = devItemInfo.dev_id;
                p2pConnectInfo.channel = devItemInfo.dev_ch_no;
                p2pConnectInfos[i] = p2pConnectInfo;
            }
            // The removed cameras' P2P details go through the static WebRequest call, which has no
            // local-mode check.
            alarmSettings(p2pConnectInfos);//设置设备报警
            // This call passes through alarmSettings' local-mode gate. With isLocalList set, it is
            // sent only if isSuportLocalAlarmPush is true; otherwise the throwaway Handler
            // receives CLIENT_UNSUPPORT_LOCAL_PUSH and the deletion continues. new Handler() needs
            // a Looper on the calling thread.
            alarmSettings(2, "", alarm_event, new Handler(), "");//取消设备推送
            // The list is stored again even when no entry matched, and the caller gets success
            // whenever the write works.
            devItemInfos.removeAll(deleteItems);
            boolean isSuccess = writeLocalNodeList(localFilePath, devItemInfos);
            if (isSuccess) {
                ResponseCommon commonSocketText = new ResponseCommon();
                Header header = new Header();
                header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
                commonSocketText.h = header;
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, commonSocketText));
            } else {
                handler.sendEmptyMessage(-103);
            }
            return;
        }else{
            webRequst.deleteNodeInfoEx(node_id, node_type, id_type,dev_type,from_user,to_user);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_DELETE_DEV, handler);
        }
    }

    /**
     * 删除设备节点
     * @param node_id 要删除节点的ID
     * @param node_type 节点的node_type
     * @param id_type 1-设备，2-摄像头
     * @param handler
     */
    public void deleteNodeInfo(String node_id,int node_type,int id_type,final Handler handler){
        WebRequest webRequst = new WebRequest(this);

        // Local path matches deleteNodeInfoEx. The server form derives the device type from
        // node_type: DEVICE_DVR for 1, DEVICE_CAMREA otherwise.
        if (isLocalList) {
            if (TextUtils.isEmpty(localFilePath)){
                handler.sendEmptyMessage(WebRequest.LOCAL_DEV_CACHE_PATH_NULL);
                LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
                return;
            }
            List<DevItemInfo> devItemInfos = readList(localFilePath);
            List<DevItemInfo> deleteItems = new ArrayList<>();
            List<DevItemInfo> deleteChildItems = new ArrayList<>();
            for (int j = 0; j < devItemInfos.size(); j++) {
                DevItemInfo devItemInfo = devItemInfos.get(j);
                if (String.valueOf(devItemInfo.node_id).equals(node_id)) {
                    deleteItems.add(devItemInfo);
                    if (devItemInfo.node_type== NodeTypeDef.CAMREA_NODE) {
                        deleteChildItems.add(devItemInfo);
                    }
                }else{
                    if (String.valueOf(devItemInfo.parent_node_id).equals(node_id)) {
                        deleteItems.add(devItemInfo);
                        deleteChildItems.add(devItemInfo);
                    }
                }
            }
            int[] alarm_event = new int[0];
            P2pConnectInfo[] p2pConnectInfos = new P2pConnectInfo[deleteChildItems.size()];
            for (int i=0;i<p2pConnectInfos.length;i++){
                DevItemInfo devItemInfo = deleteChildItems.get(i);
                P2pConnectInfo p2pConnectInfo = new P2pConnectInfo();
                p2pConnectInfo.umid = devItemInfo.umid;
                p2pConnectInfo.user = devItemInfo.dev_user;
                p2pConnectInfo.passwd = devItemInfo.dev_passaword;
                p2pConnectInfo.dev_name = devItemInfo.node_name;
                p2pConnectInfo.dev_id = devItemInfo.dev_id;
                p2pConnectInfo.channel = devItemInfo.dev_ch_no;
                p2pConnectInfos[i] = p2pConnectInfo;
            }
            alarmSettings(p2pConnectInfos);//设置设备报警
            alarmSettings(2, "", alarm_event, new Handler(), "");//取消设备推送
            devItemInfos.removeAll(deleteItems);
            boolean isSuccess = writeLocalNodeList(localFilePath, devItemInfos);
            if (isSuccess) {
                ResponseCommon commonSocketText = new ResponseCommon();
                Header header = new Header();
                header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
                commonSocketText.h = header;
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, commonSocketText));
            } else {
                handler.sendEmptyMessage(-103);
            }
            return;
        }else{
            webRequst.deleteNodeInfo(node_id, node_type, id_type, node_type==1? DeviceTypeDef.DEVICE_DVR:DeviceTypeDef.DEVICE_CAMREA);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_DELETE_DEV, handler);
        }
    }

    // Batch form of deleteNodeInfoEx. An entry is removed when its node id or its parent id is in
    // node_ids, compared as strings; for example, node_ids {"12"} removes node 12 and every entry
    // whose parent is 12.
    public void deleteNodeInfoExs(String[] node_ids, int node_type, int id_type, int dev_type, String from_user, String to_user, final Handler handler) {
        WebRequest webRequst = new WebRequest(this);

        if (isLocalList) {
            if (TextUtils.isEmpty(localFilePath)){
                handler.sendEmptyMessage(WebRequest.LOCAL_DEV_CACHE_PATH_NULL);
                LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
                return;
            }
            List<DevItemInfo> devItemInfos = readList(localFilePath);
            List<DevItemInfo> deleteItems = new ArrayList<>();
            List<DevItemInfo> deleteChildItems = new ArrayList<>();
            // Arrays.asList wraps the array without copying. contains() scans it linearly, so each
            // entry costs up to node_ids.length comparisons.
            List<String> nodes = Arrays.asList(node_ids);
            for (int j = 0; j < devItemInfos.size(); j++) {
                DevItemInfo devItemInfo = devItemInfos.get(j);
                if (nodes.contains(String.valueOf(devItemInfo.node_id))) {
                    deleteItems.add(devItemInfo);
                    if (devItemInfo.node_type== NodeTypeDef.CAMREA_NODE) {
                        deleteChildItems.add(devItemInfo);
                    }
                }else{
                    if (nodes.contains(String.valueOf(devItemInfo.parent_node_id))) {
                        deleteItems.add(devItemInfo);
                        deleteChildItems.add(devItemInfo);
                    }
                }
            }
            int[] alarm_event = new int[0];
            P2pConnectInfo[] p2pConnectInfos = new P2pConnectInfo[deleteChildItems.size()];
            for (int i=0;i<p2pConnectInfos.length;i++){
                DevItemInfo devItemInfo = deleteChildItems.get(i);
                P2pConnectInfo p2pConnectInfo = new P2pConnectInfo();
                p2pConnectInfo.umid = devItemInfo.umid;
                p2pConnectInfo.user = devItemInfo.dev_user;
                p2pConnectInfo.passwd = devItemInfo.dev_passaword;
                p2pConnectInfo.dev_name = devItemInfo.node_name;
                p2pConnectInfo.dev_id = devItemInfo.dev_id;
                p2pConnectInfo.channel = devItemInfo.dev_ch_no;
                p2pConnectInfos[i] = p2pConnectInfo;
            }
            alarmSettings(p2pConnectInfos);//设置设备报警
            alarmSettings(2, "", alarm_event, new Handler(), "");//取消设备推送
            devItemInfos.removeAll(deleteItems);
            boolean isSuccess = writeLocalNodeList(localFilePath, devItemInfos);
            if (isSuccess) {
                ResponseCommon commonSocketText = new ResponseCommon();
                Header header = new Header();
                header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
                commonSocketText.h = header;
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, commonSocketText));
            } else {
                handler.sendEmptyMessage(-103);
            }
            return;
        }else{
            // Server mode passes the whole id array in one request, together with the transfer
            // users.
            webRequst.deleteNodeInfoExs(node_ids,node_type, id_type, dev_type,from_user,to_user);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_DELETE_DEV, handler);
        }
    }

    /**
     * 删除设备节点
     * @param node_ids 要删除节点的ID列表
     * @param node_type 节点的node_type
     * @param id_type 1-设备，2-摄像头
     * @param handler
     */
    public void deleteNodeInfos(String[] node_ids, int node_type, int id_type, final Handler handler){
        WebRequest webRequst = new WebRequest(this);

        // Batch counterpart of deleteNodeInfo, matching entries the same way deleteNodeInfoExs
        // does.
        if (isLocalList) {
            if (TextUtils.isEmpty(localFilePath)){
                handler.sendEmptyMessage(WebRequest.LOCAL_DEV_CACHE_PATH_NULL);
                LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
                return;
            }
            List<DevItemInfo> devItemInfos = readList(localFilePath);
            List<DevItemInfo> deleteItems = new ArrayList<>();
            List<DevItemInfo> deleteChildItems = new ArrayList<>();
            List<String> nodes = Arrays.asList(node_ids);
            for (int j = 0; j < devItemInfos.size(); j++) {
                DevItemInfo devItemInfo = devItemInfos.get(j);
                if (nodes.contains(String.valueOf(devItemInfo.node_id))) {
                    deleteItems.add(devItemInfo);
                    if (devItemInfo.node_type== NodeTypeDef.CAMREA_NODE) {
                        deleteChildItems.add(devItemInfo);
                    }
                }else{
                    if (nodes.contains(String.valueOf(devItemInfo.parent_node_id))) {
                        deleteItems.add(devItemInfo);
                        deleteChildItems.add(devItemInfo);
                    }
                }
            }
            int[] alarm_event = new int[0];
            P2pConnectInfo[] p2pConnectInfos = new P2pConnectInfo[deleteChildItems.size()];
            for (int i=0;i<p2pConnectInfos.length;i++){
                DevItemInfo devItemInfo = deleteChildItems.get(i);
                P2pConnectInfo p2pConnectInfo = new P2pConnectInfo();
                p2pConnectInfo.umid = devItemInfo.umid;
                p2pConnectInfo.user = devItemInfo.dev_user;
                p2pConnectInfo.passwd = devItemInfo.dev_passaword;
                p2pConnectInfo.dev_name = devItemInfo.node_name;
                p2pConnectInfo.dev_id = devItemInfo.dev_id;
                p2pConnectInfo.channel = devItemInfo.dev_ch_no;
                p2pConnectInfos[i] = p2pConnectInfo;
            }
            alarmSettings(p2pConnectInfos);//设置设备报警
            alarmSettings(2, "", alarm_event, new Handler(), "");//取消设备推送
            devItemInfos.removeAll(deleteItems);
            boolean isSuccess = writeLocalNodeList(localFilePath, devItemInfos);
            if (isSuccess) {
                ResponseCommon commonSocketText = new ResponseCommon();
                Header header = new Header();
                header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
                commonSocketText.h = header;
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, commonSocketText));
            } else {
                handler.sendEmptyMessage(-103);
            }
            return;
        }else{
            webRequst.deleteNodeInfos(node_ids, node_type, id_type, node_type==1? DeviceTypeDef.DEVICE_DVR:DeviceTypeDef.DEVICE_CAMREA);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_DELETE_DEV, handler);
        }
    }

    /**
     * 用于将选中状态设置到sp记录中
     * @param node_id 本地缓存的节点ID
     * @return true 修改了数据
     */
    public boolean setPlayHistory(String node_id){
        // Local only. Entries whose id equals node_id are marked selected and all others are
        // cleared, so a new selection replaces the previous one. An empty list is not written and
        // returns false; server mode always returns false.
        if (isLocalList) {
            if (TextUtils.isEmpty(localFilePath)){
                LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
                return false;
            }
            List<DevItemInfo> devItemInfos = readList(localFilePath);
            for (int j = 0; j < devItemInfos.size(); j++) {
                DevItemInfo devItemInfo = devItemInfos.get(j);
                if (String.valueOf(devItemInfo.node_id).equals(node_id)) {
                    devItemInfo.isSelectToPlay = true;
                }else{
                    devItemInfo.isSelectToPlay = false;
                }
            }
            if (!devItemInfos.isEmpty()){
                return writeLocalNodeList(localFilePath, devItemInfos);
            }else{
                return false;
            }
        }
        return false;
    }

    /**
     * 获取服务器列表
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void getServerList(final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_GET_SERVER_LIST, handler);
    }

    /**
     * 查询告警
     * @param page_index
     * @param page_size
     * @param user_id
     * @param dev_id
     * @param alarm_events
     * @param start_time
     * @param end_time
     * @param handler
     */
    public void queryAlarm(int page_index,int page_size,String user_id,String dev_id,int[] alarm_events,String start_time,String end_time,final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        // Passes the fixed alarm_time argument with the paging and filter values. Unlike
        // queryAlarmList, this form has no local-mode check.
        webRequst.queryAlarm(page_index,page_size,"alarm_time",user_id,dev_id,alarm_events,start_time,end_time);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_QUERY_ALARM_LIST, handler);
    }

    /**
     * 用于告警列表查询请求
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void queryAlarmList(final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        // Alarm, push and cloud calls share this gate. They reach the server in server mode or
        // when isSuportLocalAlarmPush is set; otherwise they send CLIENT_UNSUPPORT_LOCAL_PUSH (4)
        // as an empty message.
        if (isSuportLocalAlarmPush||!isLocalList){
            webRequst.queryAlarm(0,0,"alarm_time",null,null,null,null,null);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_QUERY_ALARM_LIST, handler);
        }else{
            handler.sendEmptyMessage(CLIENT_UNSUPPORT_LOCAL_PUSH);
        }

    }

    /**
     * 用于告警列表查询请求
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void queryAlarmList(String dev_id,final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        if (isSuportLocalAlarmPush||!isLocalList){
            webRequst.queryAlarm(0,0,"alarm_time",null,dev_id,null,null,null);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_QUERY_ALARM_LIST, handler);
        }else{
            handler.sendEmptyMessage(CLIENT_UNSUPPORT_LOCAL_PUSH);
        }

    }

    /**
     * 删除报警消息
     * @param alarm_id
     * @param handler
     */
    public void deleteAlarm(String alarm_id,final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        if (isSuportLocalAlarmPush||!isLocalList){
            // A single id goes in the first slot and the array slot stays null; the array form
            // below does the reverse.
            webRequst.deleteAlarm(alarm_id,null,null,null,null,null,null);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_DELETE_ALARM_LIST, handler);
        }else{
            handler.sendEmptyMessage(CLIENT_UNSUPPORT_LOCAL_PUSH);
        }

    }

    /**
     * 删除报警消息
     * @param alarm_ids
     * @param handler
     */
    public void deleteAlarm(String[] alarm_ids,final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        if (isSuportLocalAlarmPush||!isLocalList){
            webRequst.deleteAlarm(null,alarm_ids,null,null,null,null,null);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_DELETE_ALARM_LIST, handler);
        }else{
            handler.sendEmptyMessage(CLIENT_UNSUPPORT_LOCAL_PUSH);
        }

    }

    /**
     * 删除所有的报警消息
     * @param alarm_id
     * @param user_id 用户id
     * @param dev_id 设备id
     * @param alarm_events 报警类型，请看报警事件 alarm_events
     * @param start_time 查询的约束起始时间,"YYYY-MM-DD hh:mm:ss"
     * @param end_time 查询的约束结束时间,"YYYY-MM-DD hh:mm:ss"
     * @param handler
     */
    public void deleteAllAlarm(String alarm_id,String user_id,String dev_id,int[] alarm_events,String start_time,String end_time,final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        if (isSuportLocalAlarmPush||!isLocalList){
            webRequst.deleteAlarm(alarm_id,null,user_id,dev_id,alarm_events,start_time,end_time);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_DELETE_ALARM_LIST, handler);
        }else{
            handler.sendEmptyMessage(CLIENT_UNSUPPORT_LOCAL_PUSH);
        }

    }

    /**
     * 删除所有的报警消息
     * @param handler
     */
    public void deleteAllAlarm(final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        if (isSuportLocalAlarmPush||!isLocalList){
            webRequst.deleteAlarm(null,null,null,null,null,null,null);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_DELETE_ALARM_LIST, handler);
        }else{
            handler.sendEmptyMessage(CLIENT_UNSUPPORT_LOCAL_PUSH);
        }

    }

    /**
     *
     * @param dev_id 设备id
     * @param handler
     */
    public void queryAlarmSettings(String dev_id,final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        if (isSuportLocalAlarmPush||!isLocalList){
            webRequst.queryAlarmSettings(dev_id);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_QUERY_ALARM_SETTINGS, handler);
        }else{
            handler.sendEmptyMessage(CLIENT_UNSUPPORT_LOCAL_PUSH);
        }

    }

    /**
     *
     * @param dev_ids 设备id,
     * 构建一个字符串数组，存放所有设备id
     * @param handler
     */
    public void queryAlarmSettings(String[] dev_ids,final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        if (isSuportLocalAlarmPush||!isLocalList){
            webRequst.queryAlarmSettings(dev_ids);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_QUERY_ALARM_SETTINGS, handler);
        }else{
            handler.sendEmptyMessage(CLIENT_UNSUPPORT_LOCAL_PUSH);
        }

    }

    /**
     * 查询广告
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void queryInfomation(final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_QUERY_INFOMATION, handler);
    }

    /**
     * 获取baby info
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void getBabyInfo(final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_QUERY_BABY_INFO, handler);
    }

    /**
     * 获取cook book
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void getCookbook(final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_QUERY_COOKBOOK, handler);
    }

    /**
     * 查询应用分配课程
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void getCoursesInfo(final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_QUERY_COURSES, handler);
    }

    // Loads the session only when none is held. The record under userInfo-<userName>, e.g.
    // userInfo-u1, must have a success header and a non-empty session string. An existing
    // SESSION_ID is never replaced. The return value says whether a session is now held.
    public boolean getSessionToLocalVar(Context con,String userName){
        if (TextUtils.isEmpty(SESSION_ID)){
            String userSavekey = "userInfo-"+userName;
            ResponseServer responseServer = SharedPrefsUtil.getLoginInfo(con, userSavekey);
            if (responseServer!=null&&responseServer.h!=null&&responseServer.h.e==WebRequest.SERVER_RESPONSE_SUCCEED&&!TextUtils.isEmpty(responseServer.h.s)){
                SESSION_ID = responseServer.h.s;
            }
        }
        return !TextUtils.isEmpty(SESSION_ID);
    }

    // Copies the new session string into an existing stored record that has a success header. It
    // never creates a record and leaves SESSION_ID unchanged.
    public void setSessionToLocalFile(Context con,ResponseCommon commonServer,String userName){
        String userSavekey = "userInfo-"+userName;
        ResponseServer responseServer = SharedPrefsUtil.getLoginInfo(con, userSavekey);
        if (responseServer!=null&&responseServer.h!=null&&responseServer.h.e==WebRequest.SERVER_RESPONSE_SUCCEED&&commonServer!=null&&commonServer.h!=null){
            responseServer.h.s = commonServer.h.s;
            SharedPrefsUtil.setLoginInfo(con, userSavekey, responseServer);
        }
    }

    // Clears the stored session, SESSION_ID and the WebRequest post client together, but only when
    // a stored record with a header exists. Otherwise nothing is cleared, SESSION_ID included.
    public void clearLocalFileSession(Context con,String userName){
        String userSavekey = "userInfo-"+userName;
        ResponseServer responseServer = SharedPrefsUtil.getLoginInfo(con, userSavekey);
        if (responseServer!=null&&responseServer.h!=null){
            responseServer.h.s = "";
            SharedPrefsUtil.setLoginInfo(con, userSavekey, responseServer);
            SESSION_ID = "";
            WebRequest.postClient = null;
        }
    }

    // Checks only that a session id is held; the server is not asked.
    public boolean IsLogin() {
        return !TextUtils.isEmpty(SESSION_ID);
    }
    // When set, getCurrentBestServer skips discovery and connects to aHost on
    // WebRequest.appointUstPort.
    public static boolean isAppointServer = false;
    public static boolean isAppointAuthServer = false;
    public static boolean needEncryp = false;
    public static boolean isLoginHandlerBackServer = false;

    /**
     * 告警设置
     * @param opcode 设置方式,0 增加报警,1 删除报警,2 修改信息,3推送信息修改
     * @param notify_param 操作参数 增加报警 操作参数为device_token;删除报警 操作空;修改信息 操作json定制参数;推送信息修改 操作push_type
     * @param alarm_event 报警事件,无则为长度为空数组
     *  #define  ALARM_EVENT_MOTION_DETECT 0x01    ///<移动侦测,DVR支持
     *	#define	 ALARM_EVENT_IO_SIGNAL     0x02    ///<IO信号
     *	#define  ALARM_EVENT_LINE_DOWN    ///<断网
     *	#define  ALARM_EVENT_BLIND        ///<视频遮挡
     *	#define  ALARM_EVENT_VIDEO_LOSE   ///<视频丢失
     *	#define  ALARM_EVENT_PIC_END      ///<拍照上传结束
     *	#define	 ALARM_EVENT_VIDEO_END    ///<录相上传结束，通知客户端视频云存储服务 显示录像
     *	#define  ALARM_EVENT_IO_LINE_DOWN ///<IO报警，断网产生的报警
     *	#define  ALARM_EVENT_LINE_DOWN_00		0x08	//断网00上线
     *	#define  ALARM_EVENT_LINE_DOWN_01		0x09	//断网01上线
     *	#define  ALARM_EVENT_HUMAN_DETECT		0x0e	//人体感应
     *	#define  ALARM_EVENT_KT_UPLOADING		0x0f	//抬头上传
     *	#define  ALARM_EVENT_CUSTOM_START	0x1000	//定制类报警起始
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     * @param devs 设备id,即umid
     */
    public void alarmSettings(int opcode,String notify_param,int[] alarm_event,Handler handler,String... devs) {
        // devs are umids. Node deletion calls this with opcode 2, an empty event array and a
        // single empty string.
        WebRequest webRequst = new WebRequest(this);
        if (isSuportLocalAlarmPush||!isLocalList){
            webRequst.alarmSettings(opcode,notify_param,alarm_event,devs);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_ALARM_SETTINGS, handler);
        }else{
            handler.sendEmptyMessage(CLIENT_UNSUPPORT_LOCAL_PUSH);
        }

    }

    /**
     * 告警设置
     * @param opcode 设置方式,0 增加报警,1 删除报警,2 修改信息,3推送信息修改
     * @param notify_param 操作参数 增加报警 操作参数为device_token;删除报警 操作空;修改信息 操作json定制参数;推送信息修改 操作push_type
     * @param alarm_event 报警事件,无则为长度为空数组
     * #define  ALARM_EVENT_MOTION_DETECT 0x01    ///<移动侦测,DVR支持
     *	#define	 ALARM_EVENT_IO_SIGNAL     0x02    ///<IO信号
     *	#define  ALARM_EVENT_LINE_DOWN    ///<断网
     *	#define  ALARM_EVENT_BLIND        ///<视频遮挡
     *	#define  ALARM_EVENT_VIDEO_LOSE   ///<视频丢失
     *	#define  ALARM_EVENT_PIC_END      ///<拍照上传结束
     *	#define	 ALARM_EVENT_VIDEO_END    ///<录相上传结束，通知客户端视频云存储服务 显示录像
     *	#define  ALARM_EVENT_IO_LINE_DOWN ///<IO报警，断网产生的报警
     *	#define  ALARM_EVENT_LINE_DOWN_00		0x08	//断网00上线
     *	#define  ALARM_EVENT_LINE_DOWN_01		0x09	//断网01上线
     *	#define  ALARM_EVENT_HUMAN_DETECT		0x0e	//人体感应
     *	#define  ALARM_EVENT_KT_UPLOADING		0x0f	//抬头上传
     *	#define  ALARM_EVENT_CUSTOM_START	0x1000	//定制类报警起始
     * @param disable_notify 是否接收通知,0 接收,1 不接收
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     * @param devs 设备id,即umid
     */
    public void alarmSettingsEx(int opcode,String notify_param,int[] alarm_event,int disable_notify,Handler handler,String... devs) {
        WebRequest webRequst = new WebRequest(this);
        if (isSuportLocalAlarmPush||!isLocalList){
            webRequst.alarmSettingsEx(opcode,notify_param,alarm_event,disable_notify,devs);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_ALARM_SETTINGS, handler);
        }else{
            handler.sendEmptyMessage(CLIENT_UNSUPPORT_LOCAL_PUSH);
        }

    }

    // Forwards straight to the static WebRequest.alarmSettings with no local-mode check, which
    // lets local deletions reach it.
    public void alarmSettings(P2pConnectInfo[] p2pConnectInfos) {
        WebRequest.alarmSettings(p2pConnectInfos);
    }

    /**
     * 用户推送设置
     * @param enable_push
     * @param client_lang
     * @param client_token
     * @param disable_push_other_users
     * @param unread_count
     * @param param_type
     * @param param_content
     * @param handler
     */
    public void setUserPush(int enable_push, int client_lang , String client_token, int disable_push_other_users,int unread_count,String param_type , String param_content, final Handler handler){
        // In refused local mode, the handler gets a message whose what and header code are both
        // CLIENT_UNSUPPORT_LOCAL_PUSH, with a ResponseCommon attached. The alarm methods instead
        // send an empty message. This form passes a null platform flag.
        WebRequest webRequst = new WebRequest(this);
        if (isSuportLocalAlarmPush||!isLocalList){
            webRequst.setUserPush(enable_push, client_lang, client_token, disable_push_other_users, unread_count, param_type, param_content,null);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_PUSH_SETTINGS, handler);
        }else{
            ResponseCommon responseCommon = new ResponseCommon();
            responseCommon.h = new Header();
            responseCommon.h.e = CLIENT_UNSUPPORT_LOCAL_PUSH;
            handler.sendMessage(Message.obtain(handler, CLIENT_UNSUPPORT_LOCAL_PUSH, responseCommon));
        }
    }

    /**
     * 用户推送设置
     * @param enable_push
     * @param client_lang
     * @param client_token
     * @param disable_push_other_users
     * @param unread_count
     * @param handler
     */
    public void setUserPush(int enable_push, int client_lang , String client_token, int disable_push_other_users,int unread_count, final Handler handler){
        setUserPush( enable_push, client_lang , client_token,  disable_push_other_users, unread_count ,  null,  null, handler);
    }

    /**
     * 用户推送设置
     * @param enable_push
     * @param client_lang
     * @param client_token
     * @param disable_push_other_users
     * @param unread_count
     * @param param_type
     * @param param_content
     * @param platform_flag
     * @param handler
     */
    public void setUserPush(int enable_push, int client_lang , String client_token, int disable_push_other_users,int unread_count,String param_type , String param_content,String platform_flag, final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        if (isSuportLocalAlarmPush||!isLocalList){
            webRequst.setUserPush(enable_push, client_lang, client_token, disable_push_other_users, unread_count, param_type, param_content,platform_flag);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_PUSH_SETTINGS, handler);
        }else{
            ResponseCommon responseCommon = new ResponseCommon();
            responseCommon.h = new Header();
            responseCommon.h.e = CLIENT_UNSUPPORT_LOCAL_PUSH;
            handler.sendMessage(Message.obtain(handler, CLIENT_UNSUPPORT_LOCAL_PUSH, responseCommon));
        }
    }

    /**
     * 用户推送设置
     * @param enable_push
     * @param client_lang
     * @param client_token
     * @param disable_push_other_users
     * @param unread_count
     * @param platform_flag 平台标志
     * @param handler
     */
    public void setUserPush(int enable_push, int client_lang , String client_token, int disable_push_other_users,int unread_count,String platform_flag,final Handler handler){
        setUserPush( enable_push, client_lang , client_token,  disable_push_other_users, unread_count ,  null,  null,platform_flag,handler);
    }

    public void setContext(Context context){
        // Also sets localFilePath to //data//data//<package>//localFile.data; for example, com.a
        // gives //data//data//com.a//localFile.data. readList and writeLocalNodeList use the
        // stored context for preference access.
        this.context = context;
        localFilePath = "//data//data//"+context.getPackageName()+"//localFile.data";
    }

    // Set true by setHttps once the custom trust setup is installed; nothing here resets it.
    static boolean UseHttps = false;


    // Wraps readList's nodes in a ResponseDevList with a success header, so callers get the same
    // shape as a server answer. The returned object is always non-null, but its node list is null
    // when parsing yields null.
    public ResponseDevList readLocalNodeList(String localFilePath){
        ResponseDevList responseDevList = new ResponseDevList();
        Header header = new Header();
        header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
        ResponseDevListBody responseDevListBody = new ResponseDevListBody();
        responseDevListBody.nodes = readList(localFilePath);
        responseDevList.b = responseDevListBody;
        responseDevList.h = header;
        return responseDevList;
    }


    // Loads the list stored under the key localFilePath. A plain file at that path is first moved
    // into device preferences, encrypted when RSAUtils succeeds and raw otherwise, and the file is
    // then deleted. A stored value framed by [ and ] is parsed directly; anything else is
    // decrypted, and a failed decryption yields an empty list. Each entry then gets umid from
    // DevId when conn_mode is 2, or ip from DevIp when conn_mode is 0, both parsed from its
    // conn_params.
    private List<DevItemInfo> readList(String localFilePath){
        try {
            File localFile = new File(localFilePath);
            if (localFile.exists()){
                String readOldNodeList = FileUtils.readFile(localFilePath);
                if (!TextUtils.isEmpty(readOldNodeList)){
                    LogOut.i("local", "读取到之前设备列表，转存中");
                    try {
                        LogOut.i("local", "存在文件数据，转写加密数据");
                        SharedPrefsUtil.putDeviceValue(context,localFilePath,RSAUtils.localDataEncryptWithRSA(readOldNodeList));
                    } catch (Exception e) {
                        LogOut.i("local", "存在文件数据，转写失败写入原始数据");
                        SharedPrefsUtil.putDeviceValue(context,localFilePath,readOldNodeList);
                    }
                }
                // The file is deleted whenever it exists and was read, even if it was empty, so
                // the preference value becomes the only copy.
                localFile.delete();
            }else {
                LogOut.i("local", "未采用本地文件保存，文件查找失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing value defaults to [], which parses to an empty list.
        String readNodeList = SharedPrefsUtil.getDeviceValue(context,localFilePath,"[]");
        // Raw JSON written after a failed encryption is recognised by its brackets; for example,
        // [{...}] is parsed without decryption.
        if (readNodeList.startsWith("[")&&readNodeList.endsWith("]")){
            LogOut.i("local", "读取未加密数据，使用原始数据");
        }else{
            try {
                LogOut.i("local", "读取加密数据，开始解密");
                readNodeList = RSAUtils.localDataDecryptWithRSA(readNodeList);
            } catch (Exception e) {
                LogOut.i("local", "解密失败，数据置空");
                readNodeList = "[]";
                e.printStackTrace();
            }
        }
        List<DevItemInfo> devItemInfos = new ArrayList<>();
        if(!TextUtils.isEmpty(readNodeList)){
            // When parseArray gives null, the error is logged and that null is returned to the
            // caller.
            devItemInfos = JSON.parseArray(readNodeList,DevItemInfo.class);
            if (devItemInfos!=null){
                LogOut.d("DevItemInfo", "DevItemInfo size:" + devItemInfos.size());
                for (int i = 0; i < devItemInfos.size(); i++) {
                    DevItemInfo devItemInfo = devItemInfos.get(i);
                    if (TextUtils.isEmpty(devItemInfo.conn_params)){
                        LogOut.w("conn_params",devItemInfo.node_name+", conn_params is NULL，devItemInfo.node_type:"+devItemInfo.node_type);
                    }else{
                        ConnectInfo connectInfo = ConnectInfo.changetoConnectInfo(devItemInfo.conn_params);
                        // umid and ip are filled only from conn_params; other conn_mode values
                        // leave both fields as stored.
                        if (devItemInfo.conn_mode == 2){
                            devItemInfo.umid = connectInfo.DevId;
                        }else if (devItemInfo.conn_mode == 0){
                            devItemInfo.ip = connectInfo.DevIp;
                        }
                    }
                }
            }else{
                LogOut.e("readLocalNodeList", "读取记录出错" );
            }
        }
        return devItemInfos;
    }

    // Serialises the whole list to JSON and stores it under the given key: encrypted when RSAUtils
    // succeeds, raw JSON otherwise. readList tells the two forms apart by the surrounding
    // brackets. A null list or an empty JSON string returns false without writing; otherwise the
    // result of putDeviceValue is returned.
    public boolean writeLocalNodeList(String localFilePath,List<DevItemInfo> devItemInfos){
        if (devItemInfos==null){
            LogOut.e("writeLocalNodeList", "写入记录出错，设备列表为null" );
            return false;
        }
        String jsonString = JSON.toJSONString(devItemInfos);
        if (!TextUtils.isEmpty(jsonString)){
            try {
                LogOut.e("writeLocalNodeList", "写入加密数据");
                return SharedPrefsUtil.putDeviceValue(context,localFilePath, RSAUtils.localDataEncryptWithRSA(jsonString));
            } catch (Exception e) {
                LogOut.e("writeLocalNodeList", "写入加密数据失败，写入原始数据");
                return SharedPrefsUtil.putDeviceValue(context,localFilePath, jsonString);
            }
        }else{
            LogOut.e("writeLocalNodeList", "写入记录出错，设备列表json串为null" );
            return false;
        }
    }

    public boolean isLocalList() {
        return isLocalList;
    }

    // Changes the mode without reading or sending anything, unlike getNodeList.
    public void setLocalList(boolean localList) {
        isLocalList = localList;
    }

    /**
     * 获取umid在线状态
     * @param devs umid列表
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void getDevState(List<String> devs,final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        // When isKeDaDev is set, each umid is mapped through NewAllStreamParser.kedaOffset into a
        // new list before the query, and the caller's list is left unchanged. The need_arm_state
        // form below does not apply this mapping.
        if (isKeDaDev){
            if (devs!=null){
                List<String> offsetDevs = new ArrayList<>();
                for (String dev : devs) {
                    offsetDevs.add(NewAllStreamParser.kedaOffset(dev));
                }
                devs = offsetDevs;
            }
        }
        webRequst.getDevState(devs);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_QUERY_DEV_STATE, handler);
    }

    public void getDevState(int need_arm_state,List<String> devs,final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.getDevState(need_arm_state,devs);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_QUERY_DEV_STATE1, handler);
    }

    /**
     * 获取Banner
     * @param handler
     */
    public void getBanners(final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.excute(WebRequest.CLIENT_MESSAGE_QUERY_BANNER, handler);
    }

    public String getSaveDirName() {
        return saveDirName;
    }

    public void setSaveDirName(String saveDirName) {
        this.saveDirName = saveDirName;
    }

    // Returns -1 without a parser. createClient and the restart methods treat 2 as connected and
    // skip work, and the restart methods wait 2 seconds when the state is 1.
    public int QueryP2pServerConnState() {
        if (Newstreamparser == null) {
            return -1;
        }
        return Newstreamparser.QueryP2pServerConnState();
    }

    // dev_id combines aCustomFlag and aClientId from setupHost with the node id, umid and channel,
    // so ids depend on setupHost having run. The constant 3 is passed as it is.
    public String encryptDevId(String dwNodeId,String dev_umid,int channel_num) {
        return AesEncryptionUtil.encryptDevId(aCustomFlag, 3, aClientId, dwNodeId, dev_umid, channel_num);
    }

    public String[] getCurrentServer() {
        String[] serverInfo = new String[2];
        serverInfo[0] = ustServerAddress;
        if (WebRequest.ipAddress.contains("ws://")||WebRequest.ipAddress.contains("wss://")){
            String ipaddress = WebRequest.ipAddress;
            ipaddress = ipaddress.substring(ipaddress.indexOf("//")+2, ipaddress.indexOf(":"+aPort));
            serverInfo[1] = ipaddress;
        }else{
            serverInfo[1] = WebRequest.ipAddress;
        }
        return serverInfo;
    }

    /**
     * 未登陆修改用户推送参数
     * @param enable_push
     * @param userName
     * @param client_token
     * @param platform_flag
     * @param handler
     */
    public void setUserPushWithNoLogin(int enable_push, String userName ,String client_token,String platform_flag, Handler handler){
        // Uses the context stored by setContext or loginServerAtUserId rather than a parameter; it
        // is null if neither has run.
        WebRequest webRequst = new WebRequest(this);
        webRequst.setMobilePush(context,userName, client_token,enable_push,platform_flag,handler);
    }

    /**
     * 查询用户信息
     * @param context
     * @param userName 用户名
     * @param handler
     */
    public void queryUserInfo(Context context,String userName,Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.queryUserInfo(context,userName,handler);
    }

    /**
     * 修改设备通道数量
     * @param node_id 设备节点id
     * @param dev_id 设备id
     * @param dev_ch_num 通道数量
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void modifyDevNum(String node_id,String dev_id,int dev_ch_num,final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        // Local mode changes a device node's channel count in place. A lower count removes
        // children whose channel number is at or above it; for example, 8 to 4 removes channels 4
        // to 7. A higher count adds cameras for the new channel numbers, built from the parent's
        // connection data. An unknown id or a non-device node gets -103. An unchanged count is
        // only logged, and the list is still rewritten.
        if (isLocalList) {
            if (TextUtils.isEmpty(localFilePath)){
                handler.sendEmptyMessage(WebRequest.LOCAL_DEV_CACHE_PATH_NULL);
                LogOut.e(ERROR,"本地设备列表缓存路径为空，请重新初始化客户端");
                return;
            }
            List<DevItemInfo> devItemInfos = readList(localFilePath);
            DevItemInfo oldDevItem = null;
            int devItemIndex = 0;
            for (int j = 0; j < devItemInfos.size(); j++) {
                DevItemInfo devItemInfo = devItemInfos.get(j);
                if (String.valueOf(devItemInfo.node_id).equals(node_id)) {
                    oldDevItem = devItemInfo;
                    devItemIndex = j;
                    break;
                }
            }
            if(oldDevItem==null){
                handler.sendEmptyMessage(-103);
                return;
            }
            if (oldDevItem.node_type!=1){
                LogOut.e("modifyDevNum", "修改的不是设备节点");
                handler.sendEmptyMessage(-103);
                return;
            }
            if (oldDevItem.dev_ch_num==dev_ch_num){
                LogOut.w("modifyDevNum", "设备通道数已经是" + dev_ch_num);
            }
            if (oldDevItem.dev_ch_num>dev_ch_num){//减少
                List<DevItemInfo> deleteChildItems = new ArrayList<>();
                for (int j = 0; j < devItemInfos.size(); j++) {
                    DevItemInfo devItemInfo = devItemInfos.get(j);
                    if (String.valueOf(devItemInfo.parent_node_id).equals(node_id)&&devItemInfo.dev_ch_no>=dev_ch_num) {
                        deleteChildItems.add(devItemInfo);
                    }
                }
                devItemInfos.removeAll(deleteChildItems);
            }else if (oldDevItem.dev_ch_num<dev_ch_num){//增加
                List<DevItemInfo> addChildItems = new ArrayList<>();
                for (int j = oldDevItem.dev_ch_num; j < dev_ch_num; j++) {
                    ConnectInfo connectInfo = ConnectInfo.changetoConnectInfo(oldDevItem.conn_params);
                    // New children start with node id 0; the pass below gives them real ids and
                    // recomputes their dev_id.
                    DevItemInfo devItemInfo1 = FileUtils.toDevItemInfo(oldDevItem.node_name + " " + String.valueOf(j + 1), oldDevItem.node_id, NodeTypeDef.CAMREA_NODE, oldDevItem.conn_mode, oldDevItem.vendor_id, "0",
                            oldDevItem.umid, oldDevItem.ip, connectInfo.DevPort, connectInfo.DevUserName, connectInfo.DevUserPwd, j, j, connectInfo.DevStreamNo, oldDevItem.dev_type,null,oldDevItem.custom_param);
                    devItemInfo1.dev_id = encryptDevId(String.valueOf(devItemInfo1.node_id),oldDevItem.umid,j);
                    addChildItems.add(devItemInfo1);
                }
                // New children go right after the parent's existing children, which must sit
                // directly after the parent. For example, a parent at index 2 with 4 channels puts
                // the new ones at index 7.
                devItemInfos.addAll(devItemIndex+ oldDevItem.dev_ch_num+1,addChildItems);
            }
            // The parent's count is updated before writing, including when it was already equal.
            oldDevItem.dev_ch_num = dev_ch_num;

            // Any entry with id 0 gets the folded time plus its index; for example, time 5000 and
            // index 7 give 5007. Its dev_id is then recomputed with that id. node_id must be
            // non-null here, since equals runs before the empty check.
            for (int j = 0; j < devItemInfos.size(); j++) {
                DevItemInfo devItemInfo = devItemInfos.get(j);
                if (devItemInfo.node_id.equals("0")||TextUtils.isEmpty(devItemInfo.node_id)){
                    String currentTimeMillis = (int)(System.currentTimeMillis()%Integer.MAX_VALUE)+j+"";
                    Log.d("currentTimeMillis", "PlayNode.dwNodeId" + currentTimeMillis);
                    devItemInfo.node_id = currentTimeMillis;
                    devItemInfo.dev_id = encryptDevId(currentTimeMillis,devItemInfo.umid,devItemInfo.dev_ch_no);
                }
            }

            boolean isSuccess = writeLocalNodeList(localFilePath, devItemInfos);
            if (isSuccess) {
                ResponseCommon commonSocketText = new ResponseCommon();
                Header header = new Header();
                header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
                commonSocketText.h = header;
                handler.sendMessage(Message.obtain(handler, WebRequest.SERVER_RESPONSE_SUCCEED, commonSocketText));
            } else {
                handler.sendEmptyMessage(-103);
            }
            return;
        }else{
            webRequst.modifyDevNum(node_id,dev_id,dev_ch_num);
            webRequst.excute(WebRequest.CLIENT_MESSAGE_MODIFY_DEV_NUM, handler);
        }
    }

    /**
     * 设备预连接，优化直连延迟
     * @param devs
     * @param maxPreconnect 最大预连接数
     */
    public void preConnectDev(List<DevItemInfo> devs,int maxPreconnect) {
        // Fills up to maxPreconnect slots with conn_params of P2P entries (conn_mode 2), in list
        // order. Device nodes always count; camera nodes count only at root level (parent empty or
        // 0), so cameras under a device are covered by their parent. The loop stops once the last
        // slot is filled. For example, maxPreconnect 3 with a P2P device, its child camera and a
        // root P2P camera fills two slots.
        String[] connectParams = new String[maxPreconnect];
        if (devs != null) {
            int index = 0;
            for (int i = 0; i < devs.size(); i++) {
                DevItemInfo dvrNode = devs.get(i);
                if (dvrNode.conn_mode == 2) {
                    if (dvrNode.node_type == 1) {
                        connectParams[index] = dvrNode.conn_params;
                        if (index == connectParams.length - 1) {
                            break;
                        } else {
                            index++;
                        }
                    } else if (dvrNode.node_type == NodeTypeDef.CAMREA_NODE) {
                        if (!TextUtils.isEmpty(dvrNode.parent_node_id) && !dvrNode.parent_node_id.equals("0")) {
                            continue;
                        } else {
                            connectParams[index] = dvrNode.conn_params;
                            if (index == connectParams.length - 1) {
                                break;
                            } else {
                                index++;
                            }
                        }
                    }
                }
            }
            for (int o = 0; o < connectParams.length; o++) {
                // One PreConnectDevThread starts per non-empty slot, but slots past index 9 never
                // start, so at most 10 threads are created whatever maxPreconnect is.
                if (!TextUtils.isEmpty(connectParams[o])&&o<10) {
                    new PreConnectDevThread(connectParams[o]).start();
                }
            }
        }
    }

    /**
     * 将旧版本本地设备节点转为设备列表并写入本地缓存
     * @param playerclient
     * @param NodeList 旧版本设备节点
     * @return 设备列表
     */
    private ResponseDevList getLocalDevParaList(PlayerClient playerclient,List<TFileListNode> NodeList){
        // Converts PlayerClient nodes using QueryDevNodeInfo; every node gets dev_type 1 and its
        // channel number as both channel arguments. Nodes whose info is null are skipped. The
        // result replaces the stored local list only if at least one node converted.
        Log.d("GetOldVersionLocalDevList","NodeList.size():"+NodeList.size());
        List<DevItemInfo> devItemInfos = new ArrayList<>();
        for (int i = 0; i < NodeList.size(); i++) {
            TFileListNode tmpFileListNode = NodeList.get(i);
            TDevNodeInfor info = playerclient.QueryDevNodeInfo(tmpFileListNode);
            Log.d("GetOldVersionLocalDevList","TFileListNode.sNodeName:"+tmpFileListNode.sNodeName+",tmpFileListNode.iNodeType:"+tmpFileListNode.iNodeType);
            if (info!=null){
                Log.d("GetOldVersionLocalDevList","TFileListNode.sNodeName:"+tmpFileListNode.sNodeName+",info.pDevId:"+info.pDevId
                        +",tmpFileListNode.dwNodeId:"+tmpFileListNode.dwNodeId+",tmpFileListNode.iConnMode:"+tmpFileListNode.iConnMode);
                devItemInfos.add(FileUtils.toDevItemInfo(tmpFileListNode.sNodeName, tmpFileListNode.dwParentNodeId, tmpFileListNode.iNodeType, info.iConnMode, info.dwVendorId, tmpFileListNode.dwNodeId,
                        info.pDevId, info.pAddress, info.devport, info.pDevUser, info.pDevPwd, info.iChNo, info.iChNo, info.streamtype, 1,null,null));
            }else{
                Log.e("GetOldVersionLocalDevList","获取参数错误");
            }
        }
        Log.d("GetOldVersionLocalDevList","devItemInfos.size():"+devItemInfos.size());
        ResponseDevList responseDevList = new ResponseDevList();
        Header header = new Header();
        header.e = WebRequest.SERVER_RESPONSE_SUCCEED;
        ResponseDevListBody responseDevListBody = new ResponseDevListBody();
        responseDevListBody.nodes = devItemInfos;
        responseDevList.b = responseDevListBody;
        responseDevList.h = header;
        if (devItemInfos.size()>0){
            LogOut.d("writeLocalNodeList","writeLocalNodeList:"+writeLocalNodeList(localFilePath, devItemInfos));
        }
        return responseDevList;
    }

    /**
     * 递归读取旧版本本地设备列表的节点
     * @param playerclient
     * @param dwQueryNodeId 要查询的父节点id
     * @param NodeList 读取到的节点会加入此列表
     * @return NodeList
     */
    public List<TFileListNode> GetDevList(PlayerClient playerclient,String dwQueryNodeId,List<TFileListNode> NodeList){
        // Walks the PlayerClient device tree depth first. Nodes of type 0 or 1 are added and then
        // their own children are read recursively; type 2 nodes are added as leaves; other types
        // are skipped. So a parent always precedes its subtree in NodeList. Nodes read for root id
        // 0 get parent id 0. A 0 handle adds nothing, and dwQueryNodeId must parse as an int.
        long hDevList = playerclient.DevListQuery(Integer.parseInt(dwQueryNodeId));
        if (hDevList != 0){
            Log.d("GetOldVersionLocalDevList","GetOldVersionLocalDevList LocalDeviceList:"+hDevList);
            // The move-first result is only logged; iteration relies on DevListGetNextNode
            // returning null at the end.
            int MoveFirst = playerclient.DevListMoveFirst(hDevList);
            Log.d("GetOldVersionLocalDevList","GetOldVersionLocalDevList DevListMoveFirst:"+MoveFirst);
            while (true){
                TFileListNode tmpFileListNode = playerclient.DevListGetNextNode(hDevList);
                if (tmpFileListNode == null){
                    break;
                }
                Log.d("GetOldVersionLocalDevList","GetOldVersionLocalDevList DevListGetNextNode:"+tmpFileListNode.sNodeName);
                if (dwQueryNodeId.equals("0")||TextUtils.isEmpty(dwQueryNodeId)){
                    tmpFileListNode.dwParentNodeId = "0";
                }
                if (tmpFileListNode.iNodeType == 0 || tmpFileListNode.iNodeType == 1){
                    NodeList.add(tmpFileListNode);
                    GetDevList(playerclient, tmpFileListNode.dwNodeId, NodeList);
                }else if (tmpFileListNode.iNodeType == 2){
                    NodeList.add(tmpFileListNode);
                }else{
                    System.out.println("其他类型的节点");
                }
            }
            // The query handle is released only after all of its children, and their subtrees,
            // have been read.
            playerclient.DevListRelease(hDevList);
            return NodeList;
        }
        return NodeList;
    }

    public int SetDevP2pConnTimeout(int timeOut) {
        if (Newstreamparser != null) {
            return Newstreamparser.SetDevP2pConnTimeout(timeOut);
        }
        return LUNCH_FAILED;
    }

    /**
     * 启动客户端socke，切换后台或者启动app等，重新连接UST服务器
     * @param con
     */
    public void restartClientCore(final Context con){
        // Nothing happens without a parser or when the state is already 2. With a known address,
        // the reconnect runs on a new thread: it waits 2 seconds first if the state is 1, then
        // calls CLTStartClient with the stored address and port. Without an address it runs full
        // discovery, whose results go to a throwaway Handler that needs a Looper on the calling
        // thread.
        if (Newstreamparser == null){
            return;
        }
        if(QueryP2pServerConnState() == 2){
            return;
        }
        if(!TextUtils.isEmpty(ustServerAddress)){
            new Thread(){
                @Override
                public void run() {
                    if (QueryP2pServerConnState() == 1) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    CLTStartClient(ustServerAddress,ustServerPort);
                }
            }.start();
        }else{
            getCurrentBestServer(con, new Handler());
        }
    }

    /**
     * 在当前线程中重新连接UST服务器
     * @param con 上下文，当前操作的Activity的Context
     */
    public void restartClientCoreSync(final Context con){
        // Makes the same decisions as restartClientCore, but the wait and the restart run on the
        // calling thread, which can block it for about 2 seconds plus the client start.
        if (Newstreamparser == null){
            return;
        }
        if(QueryP2pServerConnState() == 2){
            return;
        }
        if(!TextUtils.isEmpty(ustServerAddress)){
            if (QueryP2pServerConnState() == 1){
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            CLTStartClient(ustServerAddress,ustServerPort);
        }else{
            getCurrentBestServer(con, new Handler());
        }
    }

    /**
     * 查询用户绑定的服务器
     * @param context 上下文，当前操作的Activity的Context
     * @param userName 用户名
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void queryServerByUser(Context context,String userName,Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.queryServerByUser(context,userName,handler);
    }

    /**
     * 获取注册码，用于SDK授权
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     * @return 注册信息
     */
    public CheckInfo registAll(final Handler handler){
        // Returns WebRequest's registration result directly; registAlls instead returns one result
        // per check from testRegistAll.
        WebRequest webRequst = new WebRequest(this);
        return webRequst.registAll(handler);
    }

    /**
     * 获取注册码，用于SDK授权
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     * @return 注册信息列表,每个都检测
     */
    public List<CheckInfo> registAlls(final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        return webRequst.testRegistAll(handler);
    }

    /**
     * 增加分享设备
     * @param handler
     * @param opcode
     * @param shareType
     * @param node_ids
     * @param toUserId 用户id
     * @param dev_rights
     */
    public void addShareDevice(final Handler handler,int opcode,final int shareType,List<String> node_ids,final String toUserId,List<Integer> dev_rights){
        // The share, room, scene, user-info and device-info calls each build a fresh WebRequest
        // and pass the handler straight to a WebRequest method instead of calling excute here.
        // None of them has a local-mode check.
        WebRequest webRequst = new WebRequest(this);
        webRequst.addShareDevice(handler, opcode, shareType, node_ids, toUserId, dev_rights);
    }

    /**
     * 获取分享设备
     * @param handler
     * @param shareType
     */
    public void getShareDeviceList(final Handler handler,int shareType){
        WebRequest webRequst = new WebRequest(this);
        webRequst.getShareDeviceList(handler, shareType);
    }

    /**
     * 添加反馈意见
     * @param content 反馈意见
     * @param contact 联系方式
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void addReport(String content,String contact,final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.addReport(handler, content, contact);
    }

    /**
     * 增加房间
     * @param handler
     * @param roomName
     * @param roomIcon
     * @param devs
     */
    public void addRoom(final Handler handler,String roomName,String roomIcon,List<String> devs){
        WebRequest webRequst = new WebRequest(this);
        webRequst.addRoom(handler, roomName, roomIcon, devs);
    }

    /**
     * 获取房间列表，已添加的
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void getRooms(final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.getRoomList(handler);
    }

    /**
     * 删除已有房间
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     * @param ids 房间ID列表
     */
    public void deleteRooms(final Handler handler,List<String> ids){
        WebRequest webRequst = new WebRequest(this);
        webRequst.deleteRoomList(handler,ids);
    }

    /**
     * 编辑房间
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     * @param roomId 房间ID
     * @param roomName
     * @param roomIcon
     * @param devs
     */
    public void editRoom(final Handler handler,String roomId,String roomName,String roomIcon,List<String> devs){
        WebRequest webRequst = new WebRequest(this);
        webRequst.editRoom(handler, roomId, roomName, roomIcon, devs);
    }

    /**
     * 添加场景
     * @param handler
     * @param senceName
     * @param senceIcon
     * @param rooms
     */
    public void addSence(final Handler handler,String senceName,String senceIcon,List<SenceRoom> rooms){
        WebRequest webRequst = new WebRequest(this);
        webRequst.addSence(handler, senceName, senceIcon, rooms);
    }

    /**
     * 获取场景
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     */
    public void getSences(final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.getSenceList(handler);
    }

    /**
     * 删除场景
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     * @param ids 场景ID列表
     */
    public void deleteSences(final Handler handler,List<String> ids){
        WebRequest webRequst = new WebRequest(this);
        webRequst.deleteSenceList(handler,ids);
    }

    /**
     * 编辑场景
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     * @param senceId 场景ID
     * @param senceName
     * @param senceIcon
     * @param rooms
     */
    public void editSences(final Handler handler,String senceId,String senceName,String senceIcon,List<SenceRoom> rooms){
        WebRequest webRequst = new WebRequest(this);
        webRequst.editSence(handler, senceId, senceName, senceIcon, rooms);
    }

    /**
     *
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     * @param user_email
     * @param user_name
     * @param user_phone
     * @param img
     */
    public void editUserInfo(final Handler handler,String user_email,String user_name,String user_phone,String img){
        WebRequest webRequst = new WebRequest(this);
        // The short form sends empty strings for the five extra profile fields.
        webRequst.editUserInfo(handler, user_email, user_name, user_phone, img,"","","","","");
    }

    /**
     * 修改用户信息
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     * @param user_email 用户邮箱
     * @param user_name 用户昵称
     * @param user_phone 用户手机号
     * @param img 用户头像 url
     * @param telephone 用户电话号
     * @param sex 性别
     * @param address 用户地址
     * @param birth_time 用户生日
     * @param online_duration 用户在线时长
     */
    public void editUserInfo(final Handler handler,String user_email,String user_name,String user_phone,String img,String telephone,String sex,String address,String birth_time,String online_duration){
        WebRequest webRequst = new WebRequest(this);
        webRequst.editUserInfo(handler, user_email, user_name, user_phone, img,telephone,sex,address,birth_time,online_duration);
    }

    /**
     * 获取设备最新版本
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     * @param enter_id 厂家标识符ID
     * @param mode 设备型号
     */
    public void getDeviceLastVersion(final Handler handler,String enter_id,String mode){
        WebRequest webRequst = new WebRequest(this);
        // aLangId comes from setupHost, so the language follows the host setup rather than a
        // parameter.
        webRequst.getDeviceLastVersion(handler,enter_id,mode,aLangId);
    }

    /**
     * 查询设备service信息
     * @param handler 处理接口返回的结果，可以用来更新UI或者操作UI
     * @param umids 设备umid列表
     */
    public void getDeviceServiceList(final Handler handler,List<String> umids){
        WebRequest webRequst = new WebRequest(this);
        webRequst.getDevicePayMessage(handler,umids);
    }

    /**
     * 获取设备云存储
     * @param handler
     * @param cameras
     * @param pageIndex 页码
     * @param pageSize 每页记录数
     * @param createMode 0 全部,1 定时上传,2 报警上传
     * @param alarmEvent 对应设备报警信息alarm_event
     * @param startTime 开始查询时间
     * @param endTime 结束查询时间
     */
    public void getDeviceCloudStorage(final Handler handler, List<RequestGetDeviceCloudStorageBody.camera> cameras, int pageIndex, int pageSize, int createMode, int alarmEvent, String startTime, String endTime){
        // Uses the alarm gate, and the request object is created only when the gate passes.
        if (isSuportLocalAlarmPush||!isLocalList){
            WebRequest webRequst = new WebRequest(this);
            webRequst.getDeviceCloudStorage(handler, cameras, pageIndex, pageSize, createMode, alarmEvent, startTime, endTime);
        }else {
            handler.sendEmptyMessage(CLIENT_UNSUPPORT_LOCAL_PUSH);
        }
    }

    /**
     * 获取HTMl文件
     * @param handler
     * @param key
     * @param umid
     * @param userId
     * @param userPass
     * @param channel
     * @param expire_time
     * @param stream
     */
    public void getDeviceHtmlMsg(final Handler handler,String key,String umid,String userId,String userPass,int channel,int expire_time,int stream){
        WebRequest webRequst = new WebRequest(this);
        webRequst.getDeviceHtml5Msg(handler,key,umid,userId,userPass,channel,expire_time,stream);
    }

    /**
     * 验证注冊用户名是否可用
     * @param aUserId
     * @param handler
     */
    public void verifyRegist(String aUserId,Handler handler){
        WebRequest webRequst = new WebRequest(this);
        webRequst.verifyRegist(aUserId);
        // The user name is set on the request, which is then executed with
        // CLIENT_MESSAGE_GET_SERVER, the same code authUstServerAtUserId uses.
        webRequst.excute(WebRequest.CLIENT_MESSAGE_GET_SERVER, handler);
    }

    /**
     * 设置客户端帧数据加密
     * @param ifUsePriTrans true 加密，false不加密
     * @param enterId ENTERPRISE_ID
     * @return
     */
    public int SetPrivateTrans(boolean ifUsePriTrans, int enterId) {
        if (Newstreamparser != null) {
            return Newstreamparser.SetPrivateTrans(ifUsePriTrans, enterId);
        }
        return LUNCH_FAILED;
    }

    /**
     * 获失效的sid,重新换取sid
     * @param handler
     */
    public void refreshSession(Handler handler){
        WebRequest webRequest = new WebRequest(this);
        webRequest.excute(WebRequest.CLIENT_MESSAGE_REFRESH_SESSION,handler);
    }

    /**
     * 客户注销，需要走后台退出的，请使用logoutServer方法
     * @param handler
     */
    public void logoutUserAccount(Handler handler){
        WebRequest webRequest = new WebRequest(this);
        webRequest.excute(WebRequest.CLIENT_MESSAGE_UNREGISTER_USER_ACCOUNT,handler);
    }

    /**
     * 增加邮箱发送验证码
     * @param user_id
     * @param send_lang
     * @param handler
     */
    public void sendEmailCode(String user_id,int send_lang,Handler handler){
        WebRequest webRequest = new WebRequest(this);
        webRequest.setEmailCode(user_id,send_lang);
        webRequest.excute(WebRequest.CLIENT_MESSAGE_SEND_EMAIL_CODE,handler);
    }

    /**
     * 查询文件下载地址
     * @param app_id
     * @param user_id
     * @param file_ids
     * @param check_sub_file
     * @param schema
     * @param handler
     */
    public void batchCloudQueryFileURL(String app_id, String user_id, String[] file_ids, int check_sub_file, int schema, final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        try {
                // The token is the RSA/Base64 encryption of five fields joined by CRLF: app_id,
                // user_id, client type, client id, and the current time in whole seconds (for
                // example, 1234567 ms becomes 1234). Any exception is logged, and the handler then
                // receives no message.
                String token = RSAUtils2.encryptRSAForBase64(
                        "GetCloudServiceDataRsaPublicKey",
                        "",
                        app_id + "\r\n" + user_id + "\r\n" + webRequst.aClientType + "\r\n"
                                 + WebRequest.aClientId + "\r\n" + System.currentTimeMillis() / 1000L);
                webRequst.setBatchQueryFileUrl(token,file_ids,check_sub_file,schema);
                webRequst.excuteCloudService(WebRequest.CLIENT_CLOUD_BATCH_QUERY_FILE_URL,handler);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("encrypt","encrypt failed");
            }
    }

    /**
     * 查询文件详情
     * @param app_id
     * @param user_id
     * @param file_id
     * @param check_sub_file
     * @param schema
     * @param handler
     */
    public void getCloudFileDetail(String app_id, String user_id,String file_id,int check_sub_file, int schema, final Handler handler){
        WebRequest webRequst = new WebRequest(this);
        try {
                // Same token layout as batchCloudQueryFileURL; the request then goes through
                // excuteCloudService rather than excute.
                String token = RSAUtils2.encryptRSAForBase64(
                        "GetCloudServiceDataRsaPublicKey",
                        "",
                        app_id + "\r\n" + user_id + "\r\n" + webRequst.aClientType + "\r\n"
                                 + WebRequest.aClientId + "\r\n" + System.currentTimeMillis() / 1000L);
                webRequst.setCloudFileDetail(token,file_id,check_sub_file,schema);
                webRequst.excuteCloudService(WebRequest.CLIENT_CLOUD_FILE_DETAIL,handler);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("encrypt","encrypt failed");
            }
    }

}

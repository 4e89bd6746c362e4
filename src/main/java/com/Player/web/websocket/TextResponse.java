/*
 * Turns the server's JSON reply text into typed reply objects. Each public method hands its text
 * to parse with its own reply class and returns the result. parse rejects a null result, so
 * callers only ever get a populated object or a JSONException and never need a null check. Where a
 * method takes a function code, parsing does not depend on it; only getServer writes it to the
 * debug log. The class keeps no state, so its methods can be called in any order.
 */
package com.Player.web.websocket;

import com.Player.Source.LogOut;
import com.Player.web.response.ResponseAddNode;
import com.Player.web.response.ResponseBanner;
import com.Player.web.response.ResponseBatchQueryFileUrl;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevShareInfo;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseFileDetail;
import com.Player.web.response.ResponseGetBabyInfo;
import com.Player.web.response.ResponseGetCookbook;
import com.Player.web.response.ResponseGetCourses;
import com.Player.web.response.ResponseGetInfomation;
import com.Player.web.response.ResponseGetServerList;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.response.ResponseRefreshSession;
import com.Player.web.response.ResponseResetPwd;
import com.Player.web.response.ResponseServer;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * Parses the server's replies. Each parser returns the reply object, or throws JSONException when
 * the text is not a reply of that form (empty, not JSON, not an object, or a field of the wrong
 * type); the callers turn that into PARSE_DATA_FAILED.
 */
public class TextResponse {

    /**
     * Shared by every parser here. A field whose type does not match, or text that is not JSON,
     * makes fastjson throw JSONException itself. Only the null case needs handling below.
     */
    static <T> T parse(String result, Class<T> type) throws JSONException {
        T response = JSON.parseObject(result, type);
        // fastjson's parseObject returns null rather than throwing when the text is null or empty.
        // Turning that into a JSONException gives callers a single failure path for empty and
        // malformed replies alike.
        if (response == null) {
            throw new JSONException("empty reply");
        }
        return response;
    }

    public static ResponseServer getServer(int function, String result) throws JSONException {
        // The function code is logged but not used to pick the class. A server-list reply parsed
        // here still becomes a ResponseServer.
        LogOut.d("TextResponse", "getServer: function=" + function);
        return parse(result, ResponseServer.class);
    }

    public static ResponseGetServerList getServerList(int function, String result) throws JSONException {
        return parse(result, ResponseGetServerList.class);
    }

    /**
     * Used for replies whose only content is the header. Callers read the result code from it
     * without a typed body.
     */
    public static ResponseCommon responseWithNoData(String result) throws JSONException {
        return parse(result, ResponseCommon.class);
    }

    public static ResponseResetPwd responseResetPwd(String result) throws JSONException {
        return parse(result, ResponseResetPwd.class);
    }

    public static ResponseRefreshSession refreshSession(String result) throws JSONException {
        return parse(result, ResponseRefreshSession.class);
    }

    public static ResponseDevShareInfo getDevShareInfo(String result) throws JSONException {
        return parse(result, ResponseDevShareInfo.class);
    }

    public static ResponseDevList nodeList(int function, String result) throws JSONException {
        return parse(result, ResponseDevList.class);
    }

    public static ResponseAddNode responseAddNode(String result) throws JSONException {
        return parse(result, ResponseAddNode.class);
    }

    public static ResponseDevState getDevState(int function, String result) throws JSONException {
        return parse(result, ResponseDevState.class);
    }

    public static ResponseQueryAlarm queryAlarm(int function, String result) throws JSONException {
        return parse(result, ResponseQueryAlarm.class);
    }

    public static ResponseQueryAlarmSettings queryAlarmSettings(int function, String result) throws JSONException {
        return parse(result, ResponseQueryAlarmSettings.class);
    }

    public static ResponseBanner getBanner(int function, String result) throws JSONException {
        return parse(result, ResponseBanner.class);
    }

    public static ResponseGetInfomation queryInfomation(int function, String result) throws JSONException {
        return parse(result, ResponseGetInfomation.class);
    }

    public static ResponseGetBabyInfo getBabyInfo(int function, String result) throws JSONException {
        return parse(result, ResponseGetBabyInfo.class);
    }

    public static ResponseGetCookbook getCookbook(int function, String result) throws JSONException {
        return parse(result, ResponseGetCookbook.class);
    }

    public static ResponseGetCourses getCoursesInfo(int function, String result) throws JSONException {
        return parse(result, ResponseGetCourses.class);
    }

    public static ResponseFileDetail getFileDetail(String result) throws JSONException {
        return parse(result, ResponseFileDetail.class);
    }

    public static ResponseBatchQueryFileUrl getBatchQueryFileUrl(String result) throws JSONException {
        return parse(result, ResponseBatchQueryFileUrl.class);
    }
}

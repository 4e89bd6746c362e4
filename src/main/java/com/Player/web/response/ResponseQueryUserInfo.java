/*
 * Reply to a user info query: the common reply parts, plus a body b whose fields carry the
 * account's profile as plain strings.
 */
package com.Player.web.response;

public class ResponseQueryUserInfo extends ResponseCommon {
    public ResponseQueryUserInfoBody b;

    public static class ResponseQueryUserInfoBody {
        public String user_id;
        public String user_email;
        public String user_name;
        public String user_phone;
        public String img;
        public String telephone;
        public String sex;
        public String address;
        public String birth_time;
        public String online_duration;
    }
}

/*
 * Phone number, area code and custom_flag; type goes out as 0 unless set.
 */
package com.Player.web.request;

public class RequestSendSMSBody {
    public int type;
    public String phone_num;
    public String custom_flag;
    public String phone_areacode;
}

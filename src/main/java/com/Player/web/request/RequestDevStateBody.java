package com.Player.web.request;

import java.util.List;

public class RequestDevStateBody {
    public String custom_flag;
    /**
     * devs holds dev_id values, as the example passes them from channel nodes.
     */
    public List<String> devs;
    // Integer, so getDevStateContent, which does not set it, leaves it out of the JSON.
    public Integer need_arm_state;
}

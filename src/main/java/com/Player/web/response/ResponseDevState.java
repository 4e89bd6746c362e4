package com.Player.web.response;

import java.util.List;

/**
 * Device states: state 1 online, 0 offline; arm_state only when it was asked for.
 */
public class ResponseDevState extends ResponseCommon {
    public ResponseDevStateBody b;

    public static class ResponseDevStateBody {
        public List<DevState> devs;
    }

    public static class DevState {
        public String dev_id;
        public int state;
        /**
         * Reads 0 when absent, the same as an explicit 0; ask for it to rely on it.
         */
        public int arm_state;
    }
}

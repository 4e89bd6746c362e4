/*
 * Share fields; opcode and share_type are ints, so 0 is sent when unset.
 */
package com.Player.web.request;

import java.util.List;

public class RequestAddDeviceShareInfoBody {
    public List<String> node_ids;
    public int opcode;
    public List<Integer> dev_rights;
    public String to_userid;
    public int share_type;
}

package com.Player.Source;

/**
 * One node of the old native device list (PlayerClient.DevListGetNextNode). iNodeType: 0 server,
 * 1 device, 2 camera (channel).
 */
public class TFileListNode {
    public String dwNodeId;
    public String dwParentNodeId;
    public String sNodeName;
    /**
     * Only the values 0, 1 and 2 are described for iNodeType.
     */
    public int iNodeType;
    public int iConnMode;
}

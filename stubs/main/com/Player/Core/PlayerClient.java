package com.Player.Core;

import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native player client's old local device list (the list an older version of
 * the app kept). The list is held in memory and filled with addNode, the old app's part; the
 * query calls walk it as the native ones do: DevListQuery opens a cursor over the children of a
 * node (0 for the top), DevListGetNextNode gives them in the order added, then null.
 */
public class PlayerClient {
    private final List<Object[]> nodes = new ArrayList<>();
    private final Map<Long, List<TFileListNode>> cursors = new HashMap<>();
    private final Map<Long, Integer> positions = new HashMap<>();
    private long lastHandle = 0;

    /** The old app's part: adds node (its device parameters in info) under parentId, 0 for the top. */
    public synchronized void addNode(int parentId, TFileListNode node, TDevNodeInfor info) {
        nodes.add(new Object[]{parentId, node, info});
    }

    /** Opens a list of the children of parentId; returns its handle, 0 when it has none. */
    public synchronized long DevListQuery(int parentId) {
        List<TFileListNode> children = new ArrayList<>();
        for (Object[] n : nodes) {
            if ((Integer) n[0] == parentId) {
                children.add((TFileListNode) n[1]);
            }
        }
        if (children.isEmpty()) {
            return 0;
        }
        long handle = ++lastHandle;
        cursors.put(handle, children);
        positions.put(handle, 0);
        return handle;
    }

    public synchronized int DevListMoveFirst(long hDevList) {
        if (!cursors.containsKey(hDevList)) {
            return -1;
        }
        positions.put(hDevList, 0);
        return 0;
    }

    public synchronized TFileListNode DevListGetNextNode(long hDevList) {
        List<TFileListNode> children = cursors.get(hDevList);
        if (children == null) {
            return null;
        }
        int pos = positions.get(hDevList);
        if (pos >= children.size()) {
            return null;
        }
        positions.put(hDevList, pos + 1);
        return children.get(pos);
    }

    public synchronized int DevListRelease(long hDevList) {
        positions.remove(hDevList);
        return cursors.remove(hDevList) != null ? 0 : -1;
    }

    /** The device parameters of node, null when the list does not hold it. */
    public synchronized TDevNodeInfor QueryDevNodeInfo(TFileListNode node) {
        for (Object[] n : nodes) {
            if (n[1] == node) {
                return (TDevNodeInfor) n[2];
            }
        }
        return null;
    }
}

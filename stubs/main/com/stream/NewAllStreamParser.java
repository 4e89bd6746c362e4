package com.stream;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native P2P/stream library (the UST client, the device pre-connect and the
 * vendor flags). It opens NO connection: it keeps what it is given (the UST address and the
 * client state, 2 while a client runs, the connect time-out, the private-transfer flag, the
 * pre-connected devices and the vendor flags) and records each call, which CLTGetLogData returns.
 * Like the native library it holds one client per process, so its state is static.
 */
public class NewAllStreamParser {
    public static boolean saveModeisRun = false;
    public static String sDevVendorFlag = "";
    public static String sClientVendorFlag = "";
    public static String CustomFlag = "";
    public static int clientFlagNum = 0;
    /** handle of the running client, 0 when none runs */
    public static long hMonClient = 0;

    private static long lastHandle = 0;
    private static int state = 0;
    private static String ustIp = "";
    private static int ustPort = 0;
    private static int connTimeout = 0;
    private static boolean privateTrans = false;
    private static int enterpriseId = 0;
    private static final List<String> preConnected = new ArrayList<>();
    private static final List<String> log = new ArrayList<>();

    private static synchronized void log(String line) {
        log.add(line);
        NewAllStreamParser.class.notifyAll();
    }

    public static void SetVendorClientFlag(String vendorFlag, String clientFlag) {
        sDevVendorFlag = vendorFlag;
        sClientVendorFlag = clientFlag;
        log("SetVendorClientFlag " + vendorFlag + " " + clientFlag);
    }

    /** Starts the UST client for ip:port; returns its handle, 0 when the address is not usable. */
    public long RTS_CreateClient(String ip, int port) {
        synchronized (NewAllStreamParser.class) {
            if (ip == null || ip.trim().isEmpty() || port <= 0 || port > 65535) {
                log("RTS_CreateClient " + ip + ":" + port + " refused");
                return 0;
            }
            ustIp = ip;
            ustPort = port;
            state = 2;
            hMonClient = ++lastHandle;
            log("RTS_CreateClient " + ip + ":" + port + " handle " + hMonClient + " vendor " + sDevVendorFlag
                    + " custom " + CustomFlag + "/" + clientFlagNum);
            return hMonClient;
        }
    }

    public int RTS_DestroyClient() {
        synchronized (NewAllStreamParser.class) {
            log("RTS_DestroyClient handle " + hMonClient);
            state = 0;
            hMonClient = 0;
            return 0;
        }
    }

    /** 2 while a client runs, 0 when none runs. */
    public int QueryP2pServerConnState() {
        synchronized (NewAllStreamParser.class) {
            return state;
        }
    }

    public int SetDevP2pConnTimeout(int timeOut) {
        synchronized (NewAllStreamParser.class) {
            connTimeout = timeOut;
            log("SetDevP2pConnTimeout " + timeOut);
            return 0;
        }
    }

    public int SetPrivateTrans(boolean ifUsePriTrans, int enterId) {
        synchronized (NewAllStreamParser.class) {
            privateTrans = ifUsePriTrans;
            enterpriseId = enterId;
            log("SetPrivateTrans " + ifUsePriTrans + " " + enterId);
            return 0;
        }
    }

    /** Pre-connect of one device (its connect parameters), as PreConnectDevThread asks. */
    public static int PreConnectDev(String connParams) {
        synchronized (NewAllStreamParser.class) {
            if (connParams == null || connParams.isEmpty()) {
                return -1;
            }
            preConnected.add(connParams);
            log("PreConnectDev " + connParams);
            return 0;
        }
    }

    /**
     * The id a KeDa device is known by: every digit moved 5 places and every letter 13 places
     * round its range; other characters kept. Applying it twice gives the id back.
     */
    public static String kedaOffset(String dev) {
        if (dev == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(dev.length());
        for (char c : dev.toCharArray()) {
            if (c >= '0' && c <= '9') {
                c = (char) ('0' + (c - '0' + 5) % 10);
            } else if (c >= 'a' && c <= 'z') {
                c = (char) ('a' + (c - 'a' + 13) % 26);
            } else if (c >= 'A' && c <= 'Z') {
                c = (char) ('A' + (c - 'A' + 13) % 26);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Returns the log lines recorded since the last call, one per line, and clears them; when
     * none is there it waits up to timeOut ms for one.
     */
    public String CLTGetLogData(int timeOut) {
        synchronized (NewAllStreamParser.class) {
            long end = System.currentTimeMillis() + Math.max(timeOut, 0);
            while (log.isEmpty()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    NewAllStreamParser.class.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
            StringBuilder sb = new StringBuilder();
            for (String line : log) {
                sb.append(line).append('\n');
            }
            log.clear();
            return sb.toString();
        }
    }
}

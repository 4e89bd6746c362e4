package com.Player.web.websocket;

/**
 * dev_type of a node: 1 device (DVR), 2 camera, as id_type is numbered.
 */
public class DeviceTypeDef {
    /**
     * Same numbers as id_type, so the two can be compared directly.
     */
    public static final int DEVICE_DVR = 1;
    public static final int DEVICE_CAMREA = 2;
}

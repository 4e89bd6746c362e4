package com.Player.web.websocket;

import com.Player.web.response.DevItemInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The old device list file and the building of device list nodes.
 */
public class FileUtils {

    /** The whole file as UTF-8 text. */
    public static String readFile(String path) throws IOException {
        // try-with-resources closes the file even when a read throws. A missing file throws
        // IOException.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read gives -1 at end of file and the loop stops there. An empty file yields "".
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoded once at the end, so multi-byte characters split across buffers stay intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * A device list node; the connection fields also go into conn_params.
     * @param sub_names channel names the server gives a DVR's channels; the local list names them itself
     */
    public static DevItemInfo toDevItemInfo(String node_name, String parent_node_id, int node_type, int conn_mode, int vendor_id, String node_id,
                                            String dev_umid, String dev_addr, int dev_port, String dev_user, String dev_passwd,
                                            int dev_ch_num, int dev_ch_no, int dev_stream_no, int dev_type, List<String> sub_names, String custom_param) {
        DevItemInfo devItemInfo = new DevItemInfo();
        devItemInfo.node_name = node_name;
        devItemInfo.parent_node_id = parent_node_id;
        devItemInfo.node_type = node_type;
        devItemInfo.conn_mode = conn_mode;
        devItemInfo.vendor_id = vendor_id;
        devItemInfo.node_id = node_id;
        devItemInfo.umid = dev_umid;
        devItemInfo.ip = dev_addr;
        devItemInfo.dev_user = dev_user;
        devItemInfo.dev_passaword = dev_passwd;
        devItemInfo.dev_ch_num = dev_ch_num;
        devItemInfo.dev_ch_no = dev_ch_no;
        devItemInfo.dev_type = dev_type;
        devItemInfo.custom_param = custom_param;
        // dev_port and dev_stream_no are not set on the item itself; they are kept only inside
        // conn_params.
        devItemInfo.conn_params = DevItemInfo.toConnectParams(vendor_id, dev_umid, dev_addr, dev_port, dev_user, dev_passwd, dev_ch_num, dev_ch_no, dev_stream_no);
        return devItemInfo;
    }
}

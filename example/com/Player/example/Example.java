/*
 * Runs the library end to end under Robolectric against a local WebApiServer. It registers and
 * logs in a user, adds a DVR, lists the device tree, asks for device state and logs out, printing
 * each reply. The ClientCore singleton is pointed at the server's host and port before any request
 * is made. The DVR's node id from the add reply drives the second list call, and the first two
 * channels of that list feed the state query. The server is stopped in finally, so it shuts down
 * even when a step throws.
 */
package com.Player.example;

import android.content.Context;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseAddNode;
import com.Player.web.response.ResponseDevList;
import com.Player.web.websocket.ClientCore;
import com.Player.web.websocket.Replies;
import com.alibaba.fastjson.JSON;
import com.stub.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The example: an app's use of the library, hosted by Robolectric, against the web API stand-in
 * on 127.0.0.1. Run it with: mvn -B -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        WebApiServer server = new WebApiServer();
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            ClientCore core = ClientCore.getInstance();
            // The port comes from the server started above, so start() must run before this call.
            core.setupHost(context, "127.0.0.1", server.getPort(), "example-phone", 2, "example", "1.0", "", "");
            // One Replies object serves every step, and each step reads its answer with next()
            // right after its call, so answers stay in step order.
            Replies replies = new Replies();

            core.registeredUser("alice", "secret1", "alice@example.com", "Alice", "", "", replies);
            print("register", replies.next());

            core.loginServerAtUserId(context, "alice", "secret1", replies);
            print("login", replies.next());

            core.addNodeInfo("Front DVR", "0", 1, 2, 0, "DVRUMID0001", "", 0, "admin", "", 2, 0, 0, 0, 0, replies);
            Message added = replies.next();
            print("add DVR", added);
            // The add reply's node_id becomes the parent id for the second getNodeList call.
            String dvrId = ((ResponseAddNode) added.obj).b.node_id;
            server.devices().setOnline("DVRUMID0001", true); // the DVR reports in, as a device would

            core.getNodeList("0", 0, 20, replies);
            printTree("root", replies.next());
            core.getNodeList(dvrId, 0, 20, replies);
            ResponseDevList channels = (ResponseDevList) replies.next().obj;
            printTree("channels of " + dvrId, channels);

            // Needs at least two channels, because get(1) throws on a shorter list.
            core.getDevState(Arrays.asList(channels.b.nodes.get(0).dev_id, channels.b.nodes.get(1).dev_id), replies);
            print("device state", replies.next());

            core.logoutServer(0, replies);
            print("logout", replies.next());
        } finally {
            server.stop();
        }
    }

    private static void print(String step, Message msg) {
        // A null message prints "no answer" in place of its code and JSON body.
        System.out.println(step + ": what=" + (msg == null ? "no answer" : msg.what + " " + JSON.toJSONString(msg.obj)));
    }

    private static void printTree(String step, Object reply) {
        // Accepts either a Message, whose obj is unwrapped, or the list itself, as the two calls
        // above pass them.
        ResponseDevList list = (ResponseDevList) (reply instanceof Message ? ((Message) reply).obj : reply);
        System.out.println(step + ":");
        for (DevItemInfo item : list.b.nodes) {
            System.out.println("  " + item.node_id + " " + item.node_name + " type " + item.node_type + " dev_id " + item.dev_id);
        }
    }
}

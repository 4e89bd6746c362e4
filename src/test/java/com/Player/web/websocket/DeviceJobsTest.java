/*
 * Tests the device, alarm, push, content, sharing, room, scene and device-service calls of
 * ClientCore against a WebApiServer. setUp starts the server for each test, registers alice and
 * logs her in, so every test begins with a session. Tests arrange server-side data through the
 * server's DeviceApi (online state, alarms, banners, content, cloud records and files). They then
 * make a ClientCore call and read its reply from Replies in call order. reply, code and ok read
 * one message each; ok also checks that the header code is 200 and casts to the expected reply
 * type.
 */
package com.Player.web.websocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.Player.web.request.ConnectInfo;
import com.Player.web.request.RequestGetDeviceCloudStorageBody;
import com.Player.web.request.SenceRoom;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseAddNode;
import com.Player.web.response.ResponseBanner;
import com.Player.web.response.ResponseBatchQueryFileUrl;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevShareInfo;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDeviceHtmlMsg;
import com.Player.web.response.ResponseDeviceLastVersion;
import com.Player.web.response.ResponseFileDetail;
import com.Player.web.response.ResponseGetBabyInfo;
import com.Player.web.response.ResponseGetCookbook;
import com.Player.web.response.ResponseGetCourses;
import com.Player.web.response.ResponseGetDeviceCloudStorageMsg;
import com.Player.web.response.ResponseGetDevicePayMsg;
import com.Player.web.response.ResponseGetInfomation;
import com.Player.web.response.ResponseGetRooms;
import com.Player.web.response.ResponseGetSences;
import com.Player.web.response.ResponseGetServerList;
import com.Player.web.response.ResponseGetShareDeviceList;
import com.Player.web.response.ResponseQueryAlarm;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.alibaba.fastjson.JSONObject;
import com.stub.webapi.DeviceApi;
import com.stub.webapi.WebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Device, alarm, push, content and service calls through ClientCore against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private WebApiServer server;
    private DeviceApi api;
    private ClientCore core;
    private Replies r;

    @Before
    public void setUp() {
        server = new WebApiServer();
        try {
            server.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        api = server.devices();
        core = new ClientCore();
        // The last argument is empty, so there is no backup host. The vendor flag "flag" is also
        // the one serverListAndContent filters banners by.
        core.setupHost(ctx, "127.0.0.1", server.getPort(), "client-1", 2, "flag", "1.0", "", "");
        core.CLTStartClient("127.0.0.1", server.getPort());
        r = new Replies();
        core.registeredUser("alice", "pw", "a@example.com", "Alice", "", "", r);
        assertEquals(200, code());
        login("alice");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String user) {
        core.loginServerAtUserId(ctx, user, "pw", r);
        assertEquals(200, code());
    }

    /**
     * Every typed reply is read through ResponseCommon here. Any reply class passed to ok must
     * therefore extend it, or the cast fails.
     */
    private ResponseCommon reply() {
        android.os.Message m = r.next();
        assertEquals(WebRequest.SERVER_RESPONSE_SUCCEED, m.what);
        return (ResponseCommon) m.obj;
    }

    private int code() {
        return reply().h.e;
    }

    @SuppressWarnings("unchecked")
    private <T> T ok() {
        ResponseCommon c = reply();
        assertEquals(200, c.h.e);
        return (T) c;
    }

    /**
     * Adds a single-channel camera under the root "0" and returns the node id the server assigned.
     */
    private String addCamera(String name, String umid) {
        core.addNodeInfo(name, "0", 2, 2, 0, umid, "", 0, "admin", "pw", 1, 0, 0, 0, 0, r);
        return this.<ResponseAddNode>ok().b.node_id;
    }

    private List<String> names(ResponseDevList list) {
        List<String> n = new ArrayList<>();
        for (DevItemInfo d : list.b.nodes) {
            n.add(d.node_name);
        }
        return n;
    }

    @Test
    public void remoteDeviceTree() {
        // A channel count of 2 on this DVR makes the server add two channel children. The root
        // listing below shows them as "dvr 1" and "dvr 2".
        core.addNodeInfo("dvr", "0", 1, 2, 0, "UMID-DVR", "", 0, "admin", "pw", 2, 0, 0, 0, 0, r);
        String dvr = this.<ResponseAddNode>ok().b.node_id;
        // An empty parent id still puts the camera at the root. The trailing "c1" is its custom
        // parameter, read back from nodes[3].
        core.addNodeInfo("cam", "", 2, 2, 0, "UMID-CAM", "", 0, "admin", "pw", 1, 0, 0, 0, 0, "c1", r);
        String cam = this.<ResponseAddNode>ok().b.node_id;
        // Channel names are given per channel. The empty second name falls back to the device name
        // plus the channel number, so the children are "door", "nvr 2" and "yard".
        core.addNodeInfoEx("nvr", "0", 1, 2, 0, "UMID-NVR", "", 0, "admin", "pw", 3, 0, 0, DeviceTypeDef.DEVICE_DVR,
                Arrays.asList("door", "", "yard"), 0, 0, r);
        String nvr = this.<ResponseAddNode>ok().b.node_id;
        core.addNodeInfoEx("cam2", "0", 2, 2, 0, "UMID-C2", "", 0, "admin", "pw", 1, 0, 0, DeviceTypeDef.DEVICE_CAMREA,
                new ArrayList<String>(), 1, 0, "c2", r);
        String cam2 = this.<ResponseAddNode>ok().b.node_id;
        // only_umid refuses a umid the tree holds already; a umid past UMID_MAX_LENGTH never leaves the client.
        core.addNodeInfoEx("again", "0", 2, 2, 0, "UMID-C2", "", 0, "admin", "pw", 1, 0, 0, 2, new ArrayList<String>(), 1, 0, "", r);
        assertEquals(409, code());
        char[] longUmid = new char[ClientCore.UMID_MAX_LENGTH + 1];
        Arrays.fill(longUmid, 'U');
        core.addNodeInfo("long", "0", 2, 2, 0, new String(longUmid), "", 0, "admin", "pw", 1, 0, 0, 0, 0, r);
        assertEquals(WebRequest.UMID_INVALID, r.next().what);

        // Pages are numbered from 0. Page 0 of size 2 under the NVR holds "door" and "nvr 2", and
        // page 1 holds only "yard".
        core.getNodeList(nvr, 0, 2, r);
        ResponseDevList page = ok();
        assertEquals(Arrays.asList("door", "nvr 2"), names(page));
        assertFalse(page.isRootDir);
        core.getNodeList(false, nvr, 1, 2, r);
        assertEquals(Arrays.asList("yard"), names(ok()));

        // With caching on, a listing answers twice: first the cached copy, then the fresh one.
        // Each listing below is therefore read with two ok calls.
        core.isDevListCache = true;
        core.cacheListPath = "devcache";
        core.getNodeList("0", 0, 0, r);
        // Nothing has been cached yet on the first listing, so the cached answer is empty.
        ResponseDevList cached = ok();
        assertTrue(cached.isDevListCache);
        assertTrue(cached.b.nodes.isEmpty());
        ResponseDevList root = ok();
        assertTrue(root.isRootDir);
        // Size 0 lists the whole tree, with each device directly followed by its channels.
        assertEquals(Arrays.asList("dvr", "dvr 1", "dvr 2", "cam", "nvr", "door", "nvr 2", "yard", "cam2"), names(root));
        assertEquals("c1", root.b.nodes.get(3).custom_param);
        // The connection parameters carry the device's umid as DevId.
        assertEquals("UMID-DVR", ConnectInfo.changetoConnectInfo(root.b.nodes.get(0).conn_params).DevId);

        // After this edit and modifyDevNum to 1, the NVR has a single channel, "gate 1". The
        // per-channel names given when it was added are gone.
        core.modifyNodeInfo(nvr, "gate", 1, 1, 0, "UMID-NVR", "", 0, "admin", "pw2", 0, 1, "", 1, r);
        assertEquals(200, code());
        core.modifyDevNum(nvr, "UMID-NVR", 1, r);
        assertEquals(200, code());
        // Order value 9 moves the DVR behind the NVR, so the later listing starts with "gate".
        core.modifyDevNodeOrder(dvr, 9, r);
        assertEquals(200, code());
        core.deleteNodeInfo(cam, 2, 2, r);
        assertEquals(200, code());
        core.deleteNodeInfoEx(cam2, 2, 2, 2, "", "", r);
        assertEquals(200, code());
        // One unknown id makes the whole batch fail with 404. The DVR stays, as the next listing
        // shows.
        core.deleteNodeInfoExs(new String[]{dvr, "nope"}, 1, 1, 1, "", "", r);
        assertEquals(404, code());

        core.getNodeList("0", 0, 0, r);
        // The cached answer is the earlier full listing, taken before the edits and deletions.
        assertEquals(names(root), names(ok()));
        ResponseDevList tree = ok();
        assertEquals(Arrays.asList("gate", "gate 1", "dvr", "dvr 1", "dvr 2"), names(tree));
        DevItemInfo channel = tree.b.nodes.get(1);
        assertEquals(nvr + " 1", channel.parent_node_id + " " + channel.dev_ch_num);
        // The new password set on the NVR also reaches its channel's connection parameters.
        assertEquals("pw2", ConnectInfo.changetoConnectInfo(channel.conn_params).DevUserPwd);
        // A DVR listed unpaged answers the whole tree too, so the root's cached copy stays the whole tree.
        core.getNodeList(nvr, 0, 0, r);
        assertFalse(this.<ResponseDevList>ok().isRootDir);
        assertEquals(names(tree), names(ok()));
        core.getNodeList("0", 0, 0, r);
        ResponseDevList again = ok();
        assertTrue(again.isDevListCache && again.isRootDir);
        assertEquals(names(tree), names(again));
        // Drains the fresh root reply that follows the cached one, so the next read gets the next
        // call's reply.
        ok();
        // Turning caching off restores one reply per listing for the rest of the test.
        core.isDevListCache = false;

        core.getDevShareInfo("UMID-NVR", r);
        ResponseDevShareInfo info = ok();
        assertEquals("alice", info.b.owner);
        assertTrue(info.b.share_users.isEmpty());
        // The camera with this umid was deleted above, so there is no share info for it.
        core.getDevShareInfo("UMID-CAM", r);
        assertEquals(404, code());

        // Deleting the DVR and the NVR also takes their channels, so the root ends up empty.
        core.deleteNodeInfos(new String[]{dvr, nvr}, 1, 1, r);
        assertEquals(200, code());
        core.getNodeList("0", 0, 0, r);
        assertTrue(this.<ResponseDevList>ok().b.nodes.isEmpty());
    }

    @Test
    public void deviceState() {
        api.setOnline("UMID-A", true);
        api.setArmState("UMID-A", 1);
        // Results keep the request order. An umid the server knows nothing about comes back
        // offline with state 0.
        core.getDevState(new ArrayList<>(Arrays.asList("UMID-A", "UMID-B")), r);
        ResponseDevState s = ok();
        assertEquals("UMID-B", s.b.devs.get(1).dev_id);
        assertEquals(1, s.b.devs.get(0).state);
        assertEquals(0, s.b.devs.get(1).state);
        // This overload does not report A's arm state of 1. The overload with the leading 1 below
        // does report it.
        assertEquals(0, s.b.devs.get(0).arm_state);
        core.getDevState(1, Arrays.asList("UMID-B", "UMID-A"), r);
        s = ok();
        assertEquals(0, s.b.devs.get(0).state);
        assertEquals(1, s.b.devs.get(1).arm_state);
    }

    private List<String> alarmInfos() {
        List<String> infos = new ArrayList<>();
        for (ResponseQueryAlarm.AlarmInfo a : this.<ResponseQueryAlarm>ok().b.alarms) {
            infos.add(a.alarm_info);
        }
        return infos;
    }

    @Test
    public void alarms() {
        addCamera("porch", "UMID-A");
        addCamera("hall", "UMID-B");
        // Only alarms of devices in alice's tree are returned, so UMID-X's alarm never appears.
        // The list runs newest first, which gives b2, b1, a2, a1.
        String first = api.addAlarm("UMID-A", 1, "2024-01-01 10:00:00", "a1");
        String second = api.addAlarm("UMID-A", 2, "2024-01-02 10:00:00", "a2");
        api.addAlarm("UMID-B", 1, "2024-01-03 10:00:00", "b1");
        api.addAlarm("UMID-B", 2, "2024-01-04 10:00:00", "b2");
        api.addAlarm("UMID-X", 1, "2024-01-05 10:00:00", "not mine");
        core.queryAlarmList(r);
        assertEquals(Arrays.asList("b2", "b1", "a2", "a1"), alarmInfos());
        // Restricting to one umid returns its two alarms with the device name from the tree.
        core.queryAlarmList("UMID-A", r);
        ResponseQueryAlarm mine = ok();
        assertEquals(2, mine.b.alarms.size());
        assertEquals("porch", mine.b.alarms.get(0).dev_name);
        core.queryAlarm(1, 1, null, null, new int[]{1}, "2024-01-01 00:00:00", "2024-01-03 23:59:59", r);
        assertEquals(Arrays.asList("a1"), alarmInfos());

        core.deleteAlarm(first, r);
        assertEquals(200, code());
        core.deleteAlarm(new String[]{second}, r);
        assertEquals(200, code());
        // An alarm that was already deleted gives 404.
        core.deleteAlarm(first, r);
        assertEquals(404, code());
        // The filters combine, so only UMID-B's type-2 alarm goes and b1 stays. The call without
        // filters below clears the rest.
        core.deleteAllAlarm(null, null, "UMID-B", new int[]{2}, null, null, r);
        assertEquals(200, code());
        core.queryAlarmList(r);
        assertEquals(Arrays.asList("b1"), alarmInfos());
        core.deleteAllAlarm(r);
        assertEquals(200, code());
        core.queryAlarmList(r);
        assertTrue(alarmInfos().isEmpty());

        // An enable value of 1 stores the events and token with disable_notify 0.
        core.alarmSettings(1, "tok", new int[]{1, 2}, r, "UMID-A");
        assertEquals(200, code());
        core.queryAlarmSettings("UMID-A", r);
        ResponseQueryAlarmSettings.AlarmSetting set = this.<ResponseQueryAlarmSettings>ok().b.devs.get(0);
        assertEquals("tok", set.notify_param);
        assertArrayEquals(new int[]{1, 2}, set.alarm_events);
        assertEquals(0, set.disable_notify);
        // An empty notify_param falls back to the push token.
        core.setPushToken("push-token");
        // With enable 2, this overload stores disable_notify 1. alarmSettingsEx takes
        // disable_notify as its own argument, so its 0 is kept for UMID-A.
        core.alarmSettings(2, "", new int[]{3}, r, "UMID-B");
        assertEquals(200, code());
        core.alarmSettingsEx(2, "tok2", new int[]{3}, 0, r, "UMID-A");
        assertEquals(200, code());
        core.queryAlarmSettings(new String[]{"UMID-A", "UMID-B"}, r);
        List<ResponseQueryAlarmSettings.AlarmSetting> both = this.<ResponseQueryAlarmSettings>ok().b.devs;
        assertEquals(0, both.get(0).disable_notify);
        assertEquals("tok2", both.get(0).notify_param);
        assertEquals(1, both.get(1).disable_notify);
        assertEquals("push-token", both.get(1).notify_param);
        // Settings for an umid outside the user's tree are refused with 404.
        core.alarmSettings(1, "tok", new int[]{1}, r, "UMID-X");
        assertEquals(404, code());
    }

    @Test
    public void userPush() {
        // The five-argument form sets the token and unread count but leaves param_type unset. The
        // forms with more arguments add param_type and param_content, and then platform_flag.
        core.setUserPush(1, 2, "t1", 0, 3, r);
        assertEquals(200, code());
        JSONObject p = api.pushSetting("client-1");
        assertEquals("t1", p.getString("client_token"));
        assertEquals(3, p.getIntValue("unread_count"));
        assertNull(p.getString("param_type"));
        core.setUserPush(0, 2, "t2", 0, 0, "type", "content", r);
        assertEquals(200, code());
        p = api.pushSetting("client-1");
        assertEquals(0, p.getIntValue("enable_push"));
        assertEquals("content", p.getString("param_content"));
        assertNull(p.getString("platform_flag"));
        core.setUserPush(1, 2, "t3", 1, 0, "type", "content", "fcm", r);
        assertEquals(200, code());
        assertEquals("fcm", api.pushSetting("client-1").getString("platform_flag"));
        // This form sets the platform flag and also updates the client's own
        // WebRequest.client_token.
        core.setUserPush(1, 2, "t4", 0, 0, "apns", r);
        assertEquals(200, code());
        p = api.pushSetting("client-1");
        assertEquals("apns", p.getString("platform_flag"));
        assertEquals("t4", p.getString("client_token"));
        assertEquals("t4", WebRequest.client_token);
    }

    @Test
    public void serverListAndContent() {
        core.getServerList(r);
        ResponseGetServerList servers = ok();
        assertEquals(server.getPort(), servers.b.servers.get(0).auth_port);
        api.addBanner("flag", "spring", "s.png", "https://shop.test/s");
        api.addBanner("other", "not ours", "o.png", "");
        // A banner with a null flag is shown to every client, while one for another flag is
        // dropped. The remaining two keep the order they were added in.
        api.addBanner(null, "all", "a.png", "");
        core.getBanners(r);
        List<ResponseBanner.Banner> banners = this.<ResponseBanner>ok().b.banners;
        assertEquals(2, banners.size());
        assertEquals("spring", banners.get(0).title);
        assertEquals("all", banners.get(1).title);
        // Each content code is answered by a different query, as the titles read back below show.
        // Two items of the same code keep their insertion order.
        api.addContent(401, "news", "", "", "", "");
        api.addContent(402, "baby", "", "", "", "");
        api.addContent(403, "soup", "", "", "", "");
        api.addContent(403, "rice", "", "", "", "");
        api.addContent(404, "course", "", "", "", "");
        core.queryInfomation(r);
        assertEquals("news", this.<ResponseGetInfomation>ok().b.infos.get(0).title);
        core.getBabyInfo(r);
        assertEquals("baby", this.<ResponseGetBabyInfo>ok().b.infos.get(0).title);
        core.getCookbook(r);
        assertEquals("rice", this.<ResponseGetCookbook>ok().b.cookbooks.get(1).title);
        core.getCoursesInfo(r);
        assertEquals("course", this.<ResponseGetCourses>ok().b.courses.get(0).title);
    }

    @Test
    public void sharing() {
        core.registeredUser("bob", "pw", "b@example.com", "Bob", "", "", r);
        assertEquals(200, code());
        login("alice");
        String cam = addCamera("porch", "UMID-A");
        String cam2 = addCamera("hall", "UMID-B");
        // Rights are given per node in the same order as the node ids, so the first camera gets
        // [1].
        core.addShareDevice(r, 0, 1, Arrays.asList(cam, cam2), "bob", Arrays.asList(1, 3));
        assertEquals(200, code());
        core.addShareDevice(r, 0, 1, Arrays.asList("nope"), "bob", Arrays.asList(1));
        assertEquals(404, code());
        // This call, with a first argument of 1, withdraws the share of the second camera. Only
        // the first camera remains shared with bob.
        core.addShareDevice(r, 1, 1, Arrays.asList(cam2), "bob", Collections.<Integer>emptyList());
        assertEquals(200, code());
        core.getShareDeviceList(r, 1);
        List<ResponseGetShareDeviceList.ShareDevice> shares = this.<ResponseGetShareDeviceList>ok().b.shares;
        assertEquals(1, shares.size());
        assertEquals(cam, shares.get(0).node_id);
        assertEquals(Arrays.asList(1), shares.get(0).dev_rights);
        core.getDevShareInfo("UMID-A", r);
        assertEquals(Arrays.asList("bob"), this.<ResponseDevShareInfo>ok().b.share_users);

        login("bob");
        core.getShareDeviceList(r, 1);
        assertEquals("alice", this.<ResponseGetShareDeviceList>ok().b.shares.get(0).from_userid);
        // Removing the share from bob's side, with owner and receiver named, leaves bob with no
        // shared devices.
        core.deleteNodeInfoEx(cam, 2, 2, 2, "alice", "bob", r);
        assertEquals(200, code());
        core.getShareDeviceList(r, 1);
        assertTrue(this.<ResponseGetShareDeviceList>ok().b.shares.isEmpty());
    }

    @Test
    public void feedback() {
        core.addReport("It stutters", "a@example.com", r);
        assertEquals(200, code());
        // An empty report is refused with 400 and not stored, so only the first report exists. It
        // is recorded under the logged-in user.
        core.addReport("", "a@example.com", r);
        assertEquals(400, code());
        assertEquals(1, api.reports().size());
        assertEquals("alice", api.reports().get(0).getString("user_id"));
        assertEquals("It stutters", api.reports().get(0).getString("content"));
    }

    @Test
    public void rooms() {
        core.addRoom(r, "Living", "sofa.png", Arrays.asList("UMID-A", "UMID-B"));
        assertEquals(200, code());
        core.addRoom(r, "Kitchen", "pot.png", Arrays.asList("UMID-C"));
        assertEquals(200, code());
        core.getRooms(r);
        List<ResponseGetRooms.Room> rooms = this.<ResponseGetRooms>ok().b.rooms;
        assertEquals(2, rooms.size());
        core.editRoom(r, rooms.get(0).id, "Lounge", "sofa.png", Arrays.asList("UMID-B"));
        assertEquals(200, code());
        core.deleteRooms(r, Arrays.asList(rooms.get(1).id));
        assertEquals(200, code());
        // Editing a deleted room gives 404. The surviving room's device list was replaced by the
        // edit, not merged.
        core.editRoom(r, rooms.get(1).id, "Gone", "", null);
        assertEquals(404, code());
        core.getRooms(r);
        rooms = this.<ResponseGetRooms>ok().b.rooms;
        assertEquals(1, rooms.size());
        assertEquals("Lounge", rooms.get(0).name);
        assertEquals(Arrays.asList("UMID-B"), rooms.get(0).link_ids);
    }

    @Test
    public void scenes() {
        SenceRoom item = new SenceRoom();
        item.room_id = "r1";
        item.link_ids = Arrays.asList("UMID-A");
        core.addSence(r, "Night", "moon.png", Arrays.asList(item));
        assertEquals(200, code());
        core.addSence(r, "Day", "sun.png", new ArrayList<SenceRoom>());
        assertEquals(200, code());
        core.getSences(r);
        List<ResponseGetSences.Sence> scenes = this.<ResponseGetSences>ok().b.scenes;
        assertEquals("r1", scenes.get(0).scene_items.get(0).room_id);
        core.editSences(r, scenes.get(1).id, "Morning", "sun.png", Arrays.asList(item));
        assertEquals(200, code());
        core.deleteSences(r, Arrays.asList(scenes.get(0).id));
        assertEquals(200, code());
        // Deleting the same scene twice gives 404 the second time.
        core.deleteSences(r, Arrays.asList(scenes.get(0).id));
        assertEquals(404, code());
        core.getSences(r);
        scenes = this.<ResponseGetSences>ok().b.scenes;
        assertEquals(1, scenes.size());
        assertEquals("Morning", scenes.get(0).name);
        assertEquals(Arrays.asList("UMID-A"), scenes.get(0).scene_items.get(0).link_ids);
    }

    @Test
    public void deviceServices() {
        api.setLastVersion("E1", "M1", "2.1", "https://fw.test/m1", "fixes");
        core.getDeviceLastVersion(r, "E1", "M1");
        assertEquals("2.1", this.<ResponseDeviceLastVersion>ok().b.version);
        // The version is looked up by the pair of values, so a known first value with an unknown
        // second one gives 404.
        core.getDeviceLastVersion(r, "E1", "M2");
        assertEquals(404, code());

        api.setDeviceService("U1", "cloud-7", "2024-01-01", "2024-02-01");
        api.setDeviceService("U3", "cloud-30", "2024-01-01", "2024-03-01");
        // Only devices with a service come back, in request order. U2 has none and is left out, so
        // U3's service is at index 1.
        core.getDeviceServiceList(r, Arrays.asList("U1", "U2", "U3"));
        List<ResponseGetDevicePayMsg.DeviceService> services = this.<ResponseGetDevicePayMsg>ok().b.devs;
        assertEquals(2, services.size());
        assertEquals("cloud-30", services.get(1).service);

        addCamera("porch", "UMID-A");
        api.addCloudRecord("UMID-A", 0, 2, 1, "2024-01-01 10:00:00", "2024-01-01 10:01:00");
        String second = api.addCloudRecord("UMID-A", 0, 2, 1, "2024-01-02 10:00:00", "2024-01-02 10:01:00");
        api.addCloudRecord("UMID-A", 0, 1, 0, "2024-01-02 11:00:00", "2024-01-02 11:01:00");
        api.addCloudRecord("UMID-A", 1, 2, 1, "2024-01-02 10:00:00", "2024-01-02 10:01:00");
        RequestGetDeviceCloudStorageBody.camera camera = new RequestGetDeviceCloudStorageBody.camera();
        camera.umid = "UMID-A";
        // Of the four records, only the first two match these arguments and the time range. The
        // total is 2, and the later of the two comes first.
        core.getDeviceCloudStorage(r, Arrays.asList(camera), 1, 1, 2, 1, "2024-01-01 00:00:00", "2024-01-03 00:00:00");
        ResponseGetDeviceCloudStorageMsg cloud = ok();
        assertEquals(2, cloud.b.total);
        assertEquals(second, cloud.b.files.get(0).file_id);

        // A correct device password yields a non-empty token that expires in the future. A wrong
        // one gives 403.
        core.getDeviceHtmlMsg(r, "key", "UMID-A", "admin", "pw", 0, 600, 1);
        ResponseDeviceHtmlMsg html = ok();
        assertTrue(!html.b.token.isEmpty() && html.b.expire_time > System.currentTimeMillis() / 1000);
        core.getDeviceHtmlMsg(r, "key", "UMID-A", "admin", "wrong", 0, 600, 1);
        assertEquals(403, code());
    }

    @Test
    public void cloudFiles() {
        api.addCloudFile("app1", "alice", "f1", null, "a.mp4", 100, "files.test/a.mp4");
        api.addCloudFile("app1", "alice", "f2", "f1", "a.jpg", 10, "files.test/a.jpg");
        api.addCloudFile("app1", "bob", "f3", null, "b.mp4", 10, "files.test/b.mp4");
        login("alice"); // a second login this hour takes the saved server answer, cloud server included
        // Bob's file f3 is left out of alice's batch answer. The stored address comes back with a
        // scheme added: https here, and http in the detail answer below.
        core.batchCloudQueryFileURL("app1", "alice", new String[]{"f1", "f2", "f3"}, 0, 1, r);
        List<ResponseBatchQueryFileUrl.FileUrl> files = this.<ResponseBatchQueryFileUrl>ok().b.files;
        assertEquals(2, files.size());
        assertEquals("https://files.test/a.jpg", files.get(1).url);
        core.getCloudFileDetail("app1", "alice", "f1", 1, 0, r);
        ResponseFileDetail detail = ok();
        assertEquals("http://files.test/a.mp4", detail.b.url);
        assertEquals(100, detail.b.file_size);
        // f2 was stored with f1 as its parent, so it is listed as f1's sub-file.
        assertEquals(Arrays.asList("f2"), detail.b.sub_files);
        // f3 belongs to bob, so asking for it as alice gives 404.
        core.getCloudFileDetail("app1", "alice", "f3", 0, 0, r);
        assertEquals(404, code());
        // A token the cloud server's key does not open is refused.
        WebRequest request = new WebRequest(core);
        request.setCloudFileDetail("bm90IGEgdG9rZW4=", "f1", 0, 0);
        // Sends the request directly through WebRequest's cloud-service path with a token set by
        // hand, bypassing the one ClientCore would supply.
        request.excuteCloudService(WebRequest.CLIENT_CLOUD_FILE_DETAIL, r);
        assertEquals(451, code());
    }
}

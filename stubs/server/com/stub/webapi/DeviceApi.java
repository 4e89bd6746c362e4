/*
 * Stand-in for the device, alarm and content part of the vendor's web API servers (and its cloud
 * file server), which are not part of this project. WebApiServer hands it every function it does
 * not answer itself. State is kept in memory: each user's device tree, shares, rooms, scenes,
 * reports, and each client's alarm and push settings. What an operator or the devices would supply
 * (which device ids are online, alarm records, banners, news, baby info, cookbook, courses, device
 * versions, service info, cloud recordings and cloud files) is set through the public methods
 * below. Each answer is computed from what was sent or set. Cloud file calls (20001, 20002) carry
 * an RSAUtils2 token instead of a session, read with CloudKey.
 */
package com.stub.webapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class DeviceApi {
    static final int OK = 200, BAD_REQUEST = 400, REFUSED = 403, NOT_FOUND = 404, NO_SESSION = 405, TAKEN = 409,
            BAD_TOKEN = 451;
    /** How far the time in a cloud file token may be from the server's clock, in seconds. */
    static final long TOKEN_WINDOW = 300;

    private int nextId = 1000;
    private final Map<String, List<JSONObject>> trees = new HashMap<>();
    private final Set<String> online = new HashSet<>();
    private final Map<String, Integer> armStates = new HashMap<>();
    private final List<JSONObject> alarms = new ArrayList<>();
    private final Map<String, Map<String, JSONObject>> alarmSettings = new HashMap<>();
    private final Map<String, JSONObject> pushSettings = new HashMap<>();
    private final List<JSONObject> banners = new ArrayList<>();
    private final Map<Integer, JSONArray> contents = new HashMap<>();
    private final List<JSONObject> shares = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final Map<String, List<JSONObject>> rooms = new HashMap<>();
    private final Map<String, List<JSONObject>> scenes = new HashMap<>();
    private final Map<String, JSONObject> versions = new HashMap<>();
    private final Map<String, JSONObject> services = new HashMap<>();
    private final List<JSONObject> records = new ArrayList<>();
    private final List<JSONObject> cloudFiles = new ArrayList<>();

    // ---- the operator's and the devices' part ----

    public synchronized void setOnline(String devId, boolean isOnline) {
        if (isOnline) {
            online.add(devId);
        } else {
            online.remove(devId);
        }
    }

    public synchronized void setArmState(String devId, int armState) {
        armStates.put(devId, armState);
    }

    /** A device reports an alarm; alarmTime as "yyyy-MM-dd HH:mm:ss". Returns its alarm_id. */
    public synchronized String addAlarm(String devId, int alarmEvent, String alarmTime, String alarmInfo) {
        JSONObject a = new JSONObject();
        a.put("alarm_id", newId());
        a.put("dev_id", devId);
        a.put("alarm_event", alarmEvent);
        a.put("alarm_time", alarmTime);
        a.put("alarm_info", alarmInfo);
        alarms.add(a);
        return a.getString("alarm_id");
    }

    /** A banner shown to the apps of one custom flag (null: to every app). */
    public synchronized void addBanner(String customFlag, String title, String img, String url) {
        JSONObject o = new JSONObject();
        o.put("custom_flag", customFlag);
        o.put("title", title);
        o.put("img", img);
        o.put("url", url);
        banners.add(o);
    }

    /** News (401), baby info (402), cookbook (403) or course (404) item. Returns its id. */
    public synchronized String addContent(int function, String title, String content, String img, String url, String time) {
        JSONObject o = new JSONObject();
        o.put("id", newId());
        o.put("title", title);
        o.put("content", content);
        o.put("img", img);
        o.put("url", url);
        o.put("time", time);
        contents.computeIfAbsent(function, k -> new JSONArray()).add(o);
        return o.getString("id");
    }

    public synchronized void setLastVersion(String enterId, String model, String version, String url, String desc) {
        JSONObject o = new JSONObject();
        o.put("enter_id", enterId);
        o.put("model", model);
        o.put("version", version);
        o.put("url", url);
        o.put("desc", desc);
        versions.put(enterId + "/" + model, o);
    }

    public synchronized void setDeviceService(String umid, String service, String startTime, String endTime) {
        JSONObject o = new JSONObject();
        o.put("umid", umid);
        o.put("service", service);
        o.put("start_time", startTime);
        o.put("end_time", endTime);
        services.put(umid, o);
    }

    /** A recording a camera uploaded to cloud storage. Returns its file_id. */
    public synchronized String addCloudRecord(String umid, int channel, int createMode, int alarmEvent, String startTime,
                                              String endTime) {
        JSONObject o = new JSONObject();
        o.put("file_id", newId());
        o.put("umid", umid);
        o.put("channel", channel);
        o.put("create_mode", createMode);
        o.put("alarm_event", alarmEvent);
        o.put("start_time", startTime);
        o.put("end_time", endTime);
        records.add(o);
        return o.getString("file_id");
    }

    /** A file of the cloud file server, owned by app_id and user_id; location is its address without scheme. */
    public synchronized void addCloudFile(String appId, String userId, String fileId, String parentId, String fileName,
                                          long size, String location) {
        JSONObject o = new JSONObject();
        o.put("app_id", appId);
        o.put("user_id", userId);
        o.put("file_id", fileId);
        o.put("parent_id", parentId);
        o.put("file_name", fileName);
        o.put("file_size", size);
        o.put("location", location);
        cloudFiles.add(o);
    }

    /** The push settings a client last sent (279), or null. */
    public synchronized JSONObject pushSetting(String clientId) {
        return pushSettings.get(clientId);
    }

    /** The feedback users sent (302), oldest first. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    // ---- requests ----

    /**
     * Answers one request: the full reply {"h":{"i","v","e"},"b":{...}}, or null when the function
     * is not one of this part. user is the logged-in user of the request's session, null without one.
     */
    public synchronized JSONObject handle(int function, String user, JSONObject request) {
        JSONObject b = request.getJSONObject("b");
        if (b == null) {
            b = new JSONObject();
        }
        JSONObject out = new JSONObject();
        int e;
        switch (function) {
            case 230: case 231: case 232: case 233: case 234: case 238: case 2301:
            case 239: case 240: case 241: case 242: case 243: case 244: case 245: case 246: case 247: case 248:
            case 280: case 302: case 3008: case 3014:
                e = user == null ? NO_SESSION : userCall(function, user, b, out);
                break;
            case 235: case 237:
                e = devState(b, out);
                break;
            case 261: case 262: case 271: case 272:
                e = alarmCall(function, user, b, out);
                break;
            case 279:
                e = push(user, b);
                break;
            case 312:
                JSONArray list = new JSONArray();
                for (JSONObject o : banners) {
                    if (o.getString("custom_flag") == null || o.getString("custom_flag").equals(b.getString("custom_flag"))) {
                        list.add(o);
                    }
                }
                out.put("banners", list);
                e = OK;
                break;
            case 401: case 402: case 403: case 404:
                out.put(function == 403 ? "cookbooks" : function == 404 ? "courses" : "infos",
                        contents.getOrDefault(function, new JSONArray()));
                e = OK;
                break;
            case 304:
                JSONObject v = versions.get(b.getString("enter_id") + "/" + b.getString("model"));
                if (v != null) {
                    out.putAll(v);
                }
                e = v == null ? NOT_FOUND : OK;
                break;
            case 20001: case 20002:
                e = cloudFile(function, request.getJSONObject("h").getString("s"), b, out);
                break;
            default:
                return null;
        }
        JSONObject h = new JSONObject();
        h.put("i", function);
        h.put("v", 2);
        h.put("e", e);
        JSONObject reply = new JSONObject();
        reply.put("h", h);
        reply.put("b", out);
        return reply;
    }

    private int userCall(int f, String user, JSONObject b, JSONObject out) {
        List<JSONObject> tree = trees.computeIfAbsent(user, k -> new ArrayList<>());
        switch (f) {
            case 231: {
                String parent = b.getString("parent_node_id");
                if (!"0".equals(parent) && find(tree, parent) == null) {
                    return NOT_FOUND;
                }
                // Unpaged (page size 0): the whole tree as one flat list; paged: one level of the parent.
                out.put("nodes", b.getIntValue("page_size") <= 0 ? walk(tree, "0", new JSONArray()) : page(level(tree, parent), b));
                return OK;
            }
            case 232:
                return addNode(tree, b, out);
            case 233:
                return deleteNodes(user, tree, b);
            case 234:
                return modifyNode(tree, b);
            case 238:
                return channelCount(tree, b);
            case 2301: {
                JSONObject n = find(tree, b.getString("node_id"));
                if (n == null) {
                    return NOT_FOUND;
                }
                n.put("node_order", b.getIntValue("node_order"));
                return OK;
            }
            case 230: {
                String devId = b.getString("dev_id");
                List<JSONObject> mine = select(tree, n -> devId != null && devId.equals(n.getString("dev_id")));
                if (mine.isEmpty()) {
                    return NOT_FOUND;
                }
                Set<String> ids = new HashSet<>();
                mine.forEach(n -> ids.add(n.getString("node_id")));
                Set<String> to = new HashSet<>();
                shares.stream().filter(s -> ids.contains(s.getString("node_id"))).forEach(s -> to.add(s.getString("to_userid")));
                out.put("dev_id", devId);
                out.put("owner", user);
                out.put("share_users", new ArrayList<>(to));
                return OK;
            }
            case 240:
                return share(user, tree, b);
            case 239: {
                int type = b.getIntValue("share_type");
                out.put("shares", select(shares, s -> s.getIntValue("share_type") == type
                        && (user.equals(s.getString("from_userid")) || user.equals(s.getString("to_userid")))));
                return OK;
            }
            case 245: case 246: case 247: case 248:
                return items(rooms.computeIfAbsent(user, k -> new ArrayList<>()), f - 245, "rooms", "link_ids", b, out);
            case 241: case 242: case 243: case 244:
                return items(scenes.computeIfAbsent(user, k -> new ArrayList<>()), f - 241, "scenes", "scene_items", b, out);
            case 302: {
                if (empty(b.getString("content"))) {
                    return BAD_REQUEST;
                }
                JSONObject r = new JSONObject();
                r.put("user_id", user);
                r.put("content", b.getString("content"));
                r.put("contact", b.getString("contact"));
                reports.add(r);
                return OK;
            }
            case 3014: {
                JSONArray list = new JSONArray();
                for (Object umid : array(b, "devs")) {
                    if (services.containsKey(umid)) {
                        list.add(services.get(umid));
                    }
                }
                out.put("devs", list);
                return OK;
            }
            case 280:
                return cloudStorage(tree, b, out);
            default: // 3008
                return htmlMsg(tree, b, out);
        }
    }

    // ---- device tree ----

    private int addNode(List<JSONObject> tree, JSONObject b, JSONObject out) {
        String parent = b.getString("parent_node_id");
        String umid = b.getString("dev_umid");
        if (!"0".equals(parent) && find(tree, parent) == null) {
            return NOT_FOUND;
        }
        if (b.getIntValue("only_umid") == 1 && !empty(umid) && !select(tree, n -> umid.equals(n.getString("umid"))).isEmpty()) {
            return TAKEN;
        }
        int chNum = b.getIntValue("dev_ch_num");
        JSONObject node = new JSONObject();
        node.put("node_id", newId());
        node.put("parent_node_id", parent);
        node.put("node_name", b.getString("node_name"));
        node.put("node_type", b.getIntValue("node_type"));
        node.put("dev_ch_num", chNum);
        node.put("dev_ch_no", b.getIntValue("dev_ch_no"));
        node.put("dev_type", b.getIntValue("dev_type"));
        node.put("custom_param", b.getString("custom_param"));
        node.put("conn_mode", b.getIntValue("conn_mode"));
        setConnection(node, b);
        tree.add(node);
        if (node.getIntValue("node_type") == 1) {
            JSONArray subNames = array(b, "sub_names");
            for (int x = 0; x < chNum; x++) {
                String name = x < subNames.size() && !empty(subNames.getString(x)) ? subNames.getString(x)
                        : node.getString("node_name") + " " + (x + 1);
                tree.add(channel(node, x, name));
            }
        }
        out.put("node_id", node.getString("node_id"));
        return OK;
    }

    private JSONObject channel(JSONObject device, int ch, String name) {
        JSONObject c = new JSONObject(new HashMap<>(device));
        c.put("node_id", newId());
        c.put("parent_node_id", device.getString("node_id"));
        c.put("node_name", name);
        c.put("node_type", 2);
        c.put("dev_ch_no", ch);
        c.put("node_order", 0);
        c.put("conn_params", connParams(c));
        return c;
    }

    /** Takes the connection fields of an add or modify request into a node. */
    private void setConnection(JSONObject node, JSONObject b) {
        node.put("vendor_id", b.getIntValue("vendor_id"));
        node.put("umid", b.getString("dev_umid"));
        node.put("dev_id", b.getString("dev_umid"));
        node.put("ip", b.getString("dev_addr"));
        node.put("dev_port", b.getIntValue("dev_port"));
        node.put("dev_user", b.getString("dev_user"));
        node.put("dev_passaword", b.getString("dev_passwd"));
        node.put("dev_stream_no", b.getIntValue("dev_stream_no"));
        node.put("conn_params", connParams(node));
    }

    /** The connect parameters as the library reads them (ConnectInfo's fields, as JSON). */
    private static String connParams(JSONObject n) {
        JSONObject c = new JSONObject();
        c.put("DevVendorId", n.getIntValue("vendor_id"));
        c.put("DevId", n.getString("umid"));
        c.put("DevIp", n.getString("ip"));
        c.put("DevPort", n.getIntValue("dev_port"));
        c.put("DevUserName", n.getString("dev_user"));
        c.put("DevUserPwd", n.getString("dev_passaword"));
        c.put("DevChNum", n.getIntValue("dev_ch_num"));
        c.put("DevChNo", n.getIntValue("dev_ch_no"));
        c.put("DevStreamNo", n.getIntValue("dev_stream_no"));
        return c.toJSONString();
    }

    private int deleteNodes(String user, List<JSONObject> tree, JSONObject b) {
        List<String> ids = b.containsKey("node_ids") ? array(b, "node_ids").toJavaList(String.class)
                : Arrays.asList(b.getString("node_id"));
        String from = b.getString("share_sou");
        String to = b.getString("share_to");
        if (!empty(from) && !from.equals(user)) {
            // A user drops what another user shared with it.
            return shares.removeIf(s -> ids.contains(s.getString("node_id")) && from.equals(s.getString("from_userid"))
                    && user.equals(s.getString("to_userid"))) ? OK : NOT_FOUND;
        }
        if (!empty(to)) {
            // The owner takes a share back.
            return shares.removeIf(s -> ids.contains(s.getString("node_id")) && user.equals(s.getString("from_userid"))
                    && to.equals(s.getString("to_userid"))) ? OK : NOT_FOUND;
        }
        for (String id : ids) {
            if (find(tree, id) == null) {
                return NOT_FOUND;
            }
        }
        Set<String> gone = new HashSet<>(ids);
        int before;
        do {
            before = gone.size();
            tree.stream().filter(n -> gone.contains(n.getString("parent_node_id"))).forEach(n -> gone.add(n.getString("node_id")));
        } while (gone.size() > before);
        tree.removeIf(n -> gone.contains(n.getString("node_id")));
        shares.removeIf(s -> gone.contains(s.getString("node_id")));
        return OK;
    }

    private int modifyNode(List<JSONObject> tree, JSONObject b) {
        JSONObject node = find(tree, b.getString("node_id"));
        if (node == null) {
            return NOT_FOUND;
        }
        node.put("node_name", b.getString("node_name"));
        node.put("dev_ch_no", b.getIntValue("dev_ch_no"));
        node.put("custom_param", b.getString("custom_param"));
        setConnection(node, b);
        for (JSONObject c : children(tree, node)) {
            // Channels keep their own channel number; their names follow the device's on request.
            setConnection(c, b);
            if (b.getIntValue("update_channelname") == 1) {
                c.put("node_name", node.getString("node_name") + " " + (c.getIntValue("dev_ch_no") + 1));
            }
        }
        return OK;
    }

    private int channelCount(List<JSONObject> tree, JSONObject b) {
        JSONObject node = find(tree, b.getString("node_id"));
        if (node == null) {
            return NOT_FOUND;
        }
        String devId = b.getString("dev_id");
        int num = b.getIntValue("dev_ch_num");
        if (node.getIntValue("node_type") != 1 || num < 0 || (!empty(devId) && !devId.equals(node.getString("dev_id")))) {
            return BAD_REQUEST;
        }
        List<JSONObject> channels = children(tree, node);
        tree.removeIf(c -> channels.contains(c) && c.getIntValue("dev_ch_no") >= num);
        int had = node.getIntValue("dev_ch_num");
        node.put("dev_ch_num", num);
        node.put("conn_params", connParams(node));
        for (JSONObject c : children(tree, node)) {
            c.put("dev_ch_num", num);
            c.put("conn_params", connParams(c));
        }
        for (int x = had; x < num; x++) {
            tree.add(channel(node, x, node.getString("node_name") + " " + (x + 1)));
        }
        return OK;
    }

    private int share(String user, List<JSONObject> tree, JSONObject b) {
        List<String> ids = array(b, "node_ids").toJavaList(String.class);
        List<Integer> rights = array(b, "dev_rights").toJavaList(Integer.class);
        String to = b.getString("to_userid");
        if (ids.isEmpty() || empty(to) || to.equals(user)) {
            return BAD_REQUEST;
        }
        for (String id : ids) {
            if (find(tree, id) == null) {
                return NOT_FOUND;
            }
        }
        int type = b.getIntValue("share_type");
        shares.removeIf(s -> ids.contains(s.getString("node_id")) && to.equals(s.getString("to_userid")));
        // opcode 1 takes the shares back; any other opcode gives (or changes) them.
        if (b.getIntValue("opcode") != 1) {
            for (int i = 0; i < ids.size(); i++) {
                JSONObject s = new JSONObject();
                s.put("node_id", ids.get(i));
                s.put("from_userid", user);
                s.put("to_userid", to);
                s.put("share_type", type);
                // node_ids and dev_rights pair up by position.
                s.put("dev_rights", i < rights.size() ? Arrays.asList(rights.get(i)) : new ArrayList<>());
                shares.add(s);
            }
        }
        return OK;
    }

    /** Rooms or scenes: op 0 list, 1 add, 2 delete, 3 edit. */
    private int items(List<JSONObject> list, int op, String listName, String linkName, JSONObject b, JSONObject out) {
        if (op == 0) {
            out.put(listName, list);
            return OK;
        }
        if (op == 2) {
            List<String> ids = array(b, "ids").toJavaList(String.class);
            for (String id : ids) {
                if (find(list, "id", id) == null) {
                    return NOT_FOUND;
                }
            }
            list.removeIf(o -> ids.contains(o.getString("id")));
            return OK;
        }
        if (empty(b.getString("name"))) {
            return BAD_REQUEST;
        }
        JSONObject item = op == 1 ? new JSONObject() : find(list, "id", b.getString("id"));
        if (item == null) {
            return NOT_FOUND;
        }
        if (op == 1) {
            item.put("id", newId());
            list.add(item);
            out.put("id", item.getString("id"));
        }
        item.put("name", b.getString("name"));
        item.put("img", b.getString("img"));
        item.put(linkName, array(b, linkName));
        return OK;
    }

    // ---- device state, alarms, push ----

    private int devState(JSONObject b, JSONObject out) {
        JSONArray list = new JSONArray();
        for (Object id : array(b, "devs")) {
            JSONObject s = new JSONObject();
            s.put("dev_id", id);
            s.put("state", online.contains(id) ? 1 : 0);
            if (b.getIntValue("need_arm_state") == 1) {
                s.put("arm_state", armStates.getOrDefault(id, 0));
            }
            list.add(s);
        }
        out.put("devs", list);
        return OK;
    }

    private int alarmCall(int f, String user, JSONObject b, JSONObject out) {
        boolean noLogin = b.getIntValue("no_login_mode") == 1;
        if (user == null && !noLogin) {
            return NO_SESSION;
        }
        Map<String, JSONObject> settings = alarmSettings.computeIfAbsent(b.getString("client_id"), k -> new HashMap<>());
        // The devices a request may see: the user's own, or without an account those this client set alarms for.
        Set<String> devs = new HashSet<>();
        Map<String, String> names = new HashMap<>();
        if (user != null) {
            for (JSONObject n : trees.computeIfAbsent(user, k -> new ArrayList<>())) {
                if (!empty(n.getString("dev_id"))) {
                    devs.add(n.getString("dev_id"));
                    names.putIfAbsent(n.getString("dev_id"), n.getString("node_name"));
                }
            }
        } else {
            devs.addAll(settings.keySet());
        }
        if (f == 272) {
            List<String> ids = new ArrayList<>();
            if (noLogin) {
                for (Object o : array(b, "no_login_devs")) {
                    JSONObject d = (JSONObject) o;
                    ids.add(empty(d.getString("umid")) ? d.getString("dev_id") : d.getString("umid"));
                }
            } else {
                ids.addAll(array(b, "devs").toJavaList(String.class));
            }
            ids.removeIf(DeviceApi::empty);
            if (ids.isEmpty()) {
                return BAD_REQUEST;
            }
            if (!noLogin && !devs.containsAll(ids)) {
                return NOT_FOUND;
            }
            for (String id : ids) {
                JSONObject s = new JSONObject();
                s.put("dev_id", id);
                s.put("alarm_events", array(b, "alarm_events"));
                s.put("notify_param", b.getString("notify_param"));
                s.put("disable_notify", b.getIntValue("disable_notify"));
                settings.put(id, s);
            }
            return OK;
        }
        if (f == 271) {
            Object asked = b.get("dev_id");
            Collection<?> ids = asked instanceof Collection ? (Collection<?>) asked : Arrays.asList(asked);
            JSONArray list = new JSONArray();
            ids.stream().filter(settings::containsKey).forEach(id -> list.add(settings.get(id)));
            out.put("devs", list);
            return OK;
        }
        String devId = b.getString("dev_id");
        List<Integer> events = array(b, "alarm_events").toJavaList(Integer.class);
        String start = b.getString("start_time");
        String end = b.getString("end_time");
        List<JSONObject> seen = select(alarms, a -> devs.contains(a.getString("dev_id"))
                && (empty(devId) || devId.equals(a.getString("dev_id")))
                && (events.isEmpty() || events.contains(a.getInteger("alarm_event")))
                && (empty(start) || a.getString("alarm_time").compareTo(start) >= 0)
                && (empty(end) || a.getString("alarm_time").compareTo(end) <= 0));
        if (f == 261) {
            if ("alarm_time".equals(b.getString("sort"))) {
                seen.sort(Comparator.comparing((JSONObject a) -> a.getString("alarm_time")).reversed());
            }
            JSONArray list = page(seen, b);
            for (int i = 0; i < list.size(); i++) {
                JSONObject a = new JSONObject(new HashMap<>(list.getJSONObject(i)));
                a.put("dev_name", names.get(a.getString("dev_id")));
                list.set(i, a);
            }
            out.put("alarms", list);
            return OK;
        }
        // 262: one alarm, several, or every one matching the filters.
        Set<String> ids = new HashSet<>(array(b, "alarm_ids").toJavaList(String.class));
        if (!empty(b.getString("alarm_id"))) {
            ids.add(b.getString("alarm_id"));
        }
        if (ids.isEmpty()) {
            alarms.removeAll(seen);
            return OK;
        }
        return alarms.removeIf(a -> seen.contains(a) && ids.contains(a.getString("alarm_id"))) ? OK : NOT_FOUND;
    }

    private int push(String user, JSONObject b) {
        String client = b.getString("client_id");
        if (empty(client)) {
            return BAD_REQUEST;
        }
        JSONObject s = new JSONObject(new HashMap<>(b));
        s.put("user_id", user);
        pushSettings.put(client, s);
        if (user != null && b.getIntValue("disable_push_other_users") == 1) {
            for (JSONObject other : pushSettings.values()) {
                if (other != s && user.equals(other.getString("user_id"))) {
                    other.put("enable_push", 0);
                }
            }
        }
        return OK;
    }

    // ---- device services ----

    private int cloudStorage(List<JSONObject> tree, JSONObject b, JSONObject out) {
        Set<String> cams = new HashSet<>();
        for (Object o : array(b, "cameras")) {
            JSONObject c = (JSONObject) o;
            if (select(tree, n -> c.getString("umid") != null && c.getString("umid").equals(n.getString("umid"))).isEmpty()) {
                return NOT_FOUND;
            }
            cams.add(c.getString("umid") + "/" + c.getIntValue("channel"));
        }
        int mode = b.getIntValue("create_mode");
        int event = b.getIntValue("alarm_event");
        String start = b.getString("start_time");
        String end = b.getString("end_time");
        List<JSONObject> found = select(records, r -> cams.contains(r.getString("umid") + "/" + r.getIntValue("channel"))
                && (mode == 0 || mode == r.getIntValue("create_mode"))
                && (mode != 2 || event == 0 || event == r.getIntValue("alarm_event"))
                && (empty(start) || r.getString("end_time").compareTo(start) >= 0)
                && (empty(end) || r.getString("start_time").compareTo(end) <= 0));
        out.put("total", found.size());
        out.put("files", page(found, b));
        return OK;
    }

    private int htmlMsg(List<JSONObject> tree, JSONObject b, JSONObject out) {
        String devId = b.getString("dev_id");
        JSONObject dev = find(tree, "dev_id", devId);
        if (dev == null) {
            return NOT_FOUND;
        }
        if (!String.valueOf(dev.getString("dev_user")).equals(b.getString("user_id"))
                || !String.valueOf(dev.getString("dev_passaword")).equals(String.valueOf(b.getString("user_passwd")))) {
            return REFUSED;
        }
        long expire = System.currentTimeMillis() / 1000 + b.getIntValue("expire_time");
        out.put("token", Integer.toHexString((b.getString("key") + "/" + devId + "/" + b.getIntValue("channel") + "/"
                + b.getIntValue("stream") + "/" + expire).hashCode()));
        out.put("expire_time", (int) expire);
        return OK;
    }

    private int cloudFile(int f, String token, JSONObject b, JSONObject out) {
        String text = token == null ? null : CloudKey.decrypt(token);
        String[] parts = text == null ? new String[0] : text.split("\r\n", -1);
        long time;
        try {
            time = parts.length == 5 ? Long.parseLong(parts[4]) : -1;
            Integer.parseInt(parts[2]);
        } catch (RuntimeException e) {
            time = -1;
        }
        if (time < 0 || Math.abs(System.currentTimeMillis() / 1000 - time) > TOKEN_WINDOW || empty(parts[0])
                || empty(parts[1]) || empty(parts[3])) {
            return BAD_TOKEN;
        }
        List<JSONObject> owned = select(cloudFiles, c -> parts[0].equals(c.getString("app_id")) && parts[1].equals(c.getString("user_id")));
        String scheme = b.getIntValue("schema") == 1 ? "https://" : "http://";
        boolean sub = b.getIntValue("check_sub_file") == 1;
        List<String> ids = f == 20001 ? Arrays.asList(b.getString("file_id")) : array(b, "file_ids").toJavaList(String.class);
        JSONArray files = new JSONArray();
        for (String id : ids) {
            JSONObject file = find(owned, "file_id", id);
            if (file == null) {
                continue;
            }
            JSONObject o = new JSONObject();
            o.put("file_id", id);
            o.put("url", scheme + file.getString("location"));
            if (f == 20001) {
                o.put("file_name", file.getString("file_name"));
                o.put("file_size", file.getLongValue("file_size"));
                if (sub) {
                    List<String> subs = new ArrayList<>();
                    owned.stream().filter(c -> id.equals(c.getString("parent_id"))).forEach(c -> subs.add(c.getString("file_id")));
                    o.put("sub_files", subs);
                }
            }
            files.add(o);
        }
        if (f == 20001) {
            if (files.isEmpty()) {
                return NOT_FOUND;
            }
            out.putAll(files.getJSONObject(0));
        } else {
            out.put("files", files);
        }
        return OK;
    }

    // ---- helpers ----

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONArray array(JSONObject b, String key) {
        Object o = b.get(key);
        if (o instanceof JSONArray) {
            return (JSONArray) o;
        }
        JSONArray a = new JSONArray();
        if (o instanceof Collection) {
            a.addAll((Collection<?>) o);
        }
        return a;
    }

    private static List<JSONObject> select(List<JSONObject> list, Predicate<JSONObject> p) {
        List<JSONObject> r = new ArrayList<>();
        for (JSONObject o : list) {
            if (p.test(o)) {
                r.add(o);
            }
        }
        return r;
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (value != null && value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject find(List<JSONObject> tree, String nodeId) {
        return find(tree, "node_id", nodeId);
    }

    /** The nodes under parent, by node_order. */
    private static List<JSONObject> level(List<JSONObject> tree, String parent) {
        List<JSONObject> level = select(tree, n -> parent.equals(n.getString("parent_node_id")));
        level.sort(Comparator.comparingInt(n -> n.getIntValue("node_order")));
        return level;
    }

    /** Adds the nodes under parent to list, each followed by the nodes under it. */
    private static JSONArray walk(List<JSONObject> tree, String parent, JSONArray list) {
        for (JSONObject n : level(tree, parent)) {
            list.add(n);
            walk(tree, n.getString("node_id"), list);
        }
        return list;
    }

    private static List<JSONObject> children(List<JSONObject> tree, JSONObject node) {
        return level(tree, node.getString("node_id"));
    }

    /** page_size 0 gives everything; otherwise page page_index, counted from 0. */
    private static JSONArray page(List<JSONObject> list, JSONObject b) {
        int size = b.getIntValue("page_size");
        int from = size <= 0 ? 0 : Math.max(0, b.getIntValue("page_index")) * size;
        int to = size <= 0 ? list.size() : Math.min(list.size(), from + size);
        JSONArray r = new JSONArray();
        if (from < to) {
            r.addAll(list.subList(from, to));
        }
        return r;
    }
}

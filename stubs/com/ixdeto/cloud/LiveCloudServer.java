/*
 * Stands in for the live SDK's cloud (com/ixdeto/sdk: the api and log hosts of ui/util/UIConstants,
 * player/manager/util/Constants and pushstream/manager/util/LiveConstants, which the setting
 * ixdeto.sdk.host points here); its chat server, ChatSocketServer, listens at the same address. Each
 * command POSTed (the body ZipUtils.gzipAndEncryptBody made: gunzipped, and decrypted with the SDK's
 * key when one is set) is answered by its name, from live.json beside this file (users, who follows
 * whom, programmes that are live, offline or ended, their rooms) and from the command's data and the
 * caller's sso token (the header's sso_tk): {"results":[{"result":"200","timestamp":...,"data":...}]}.
 * A failure is result "601" (the SDK's RESPONSE_CODE_ERROR) without data: for an unknown programme or
 * user or a missing id, with error "E011" when a command that needs a signed-in user has none, "E004"
 * when createProgram finds the user live already. An offline programme answers ugcStatus 0, an ended
 * one ugcStatus 3, pType 3 and errorCode "E005". Created, started and closed programmes, reports,
 * subscriptions, follows, co-host invitations and the rooms' likes and chat lines stay for the run.
 * The log collectors' GET paths (/log.html, /live/sdkreport/err) answer "ok"; anything else is 404.
 */
package com.ixdeto.cloud;

import com.belviza.apiserver.ContentApiServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdeto.sdk.core.util.Cryptos;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LiveCloudServer {

    /** live.json; the system property livecloud.data overrides it */
    public static final String DATA = System.getProperty("livecloud.data", "stubs/com/ixdeto/cloud/live.json");

    private final HttpServer server;
    private final ChatSocketServer chat;
    private final String host;
    private final long started = System.currentTimeMillis();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final TreeMap<Integer, JsonObject> programs = new TreeMap<>();
    /** "a>b": a follows b */
    private final Set<String> follows = new HashSet<>();
    /** every command (its data) and GET (its query) received, by name or path */
    private final List<Map.Entry<String, Map<String, String>>> received = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getBaseUrl());
    }

    /** starts serving on 127.0.0.1:port (0 = a free port) */
    public static LiveCloudServer start(int port) throws IOException {
        return new LiveCloudServer(port);
    }

    private LiveCloudServer(int port) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(str(u, "userId"), u.getAsJsonObject());
        }
        for (JsonElement f : data.getAsJsonArray("follows")) {
            follows.add(f.getAsJsonArray().get(0).getAsString() + ">" + f.getAsJsonArray().get(1).getAsString());
        }
        for (JsonElement e : data.getAsJsonArray("programs")) {
            JsonObject p = e.getAsJsonObject();
            p.addProperty("startTime", started - p.get("started").getAsLong() * 60000);
            if (p.has("lasted")) {
                p.addProperty("endTime", p.get("startTime").getAsLong() + p.get("lasted").getAsLong() * 60000);
            }
            p.getAsJsonObject("room").add("comments", p.getAsJsonObject("room").has("comments")
                    ? p.getAsJsonObject("room").get("comments") : new JsonArray());
            programs.put(p.get("id").getAsInt(), p);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        host = server.getAddress().getAddress().getHostAddress();
        chat = new ChatSocketServer(port, server.getAddress().getPort(), this);
    }

    /** http://127.0.0.1:PORT, the value for the setting ixdeto.sdk.host */
    public String getBaseUrl() {
        return "http://" + host + ":" + chat.getPort();
    }

    public void stop() throws IOException {
        chat.stop();
        server.stop(0);
    }

    /** the data of each command of that name, or the query of each GET of that path, received in order */
    public List<Map<String, String>> requests(String name) {
        List<Map<String, String>> out = new ArrayList<>();
        received.stream().filter(r -> r.getKey().equals(name)).forEach(r -> out.add(r.getValue()));
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String out = null;
        if ("POST".equals(ex.getRequestMethod())) {
            JsonObject request = body(ex.getRequestBody().readAllBytes());
            if (request != null) {
                JsonElement header = request.get("header");
                String token = header != null && header.isJsonObject() ? str(header, "sso_tk") : "";
                JsonObject caller = users.values().stream().filter(u -> !token.isEmpty() && str(u, "token").equals(token)).findFirst().orElse(null);
                JsonArray results = new JsonArray();
                for (JsonElement b : request.getAsJsonArray("body")) {
                    Map<String, String> d = new HashMap<>();
                    if (b.getAsJsonObject().get("data") instanceof JsonObject) {
                        b.getAsJsonObject().getAsJsonObject("data").entrySet().forEach(e -> d.put(e.getKey(), str(e.getValue(), null)));
                    }
                    received.add(Map.entry(str(b, "cmd"), d));
                    JsonObject result = obj("timestamp", d.containsKey("timestamp") && !"0".equals(d.get("timestamp"))
                            ? Long.parseLong(d.get("timestamp")) : System.currentTimeMillis());
                    try {
                        synchronized (this) {
                            JsonElement data = command(str(b, "cmd"), d, caller);
                            if (data == null) {
                                results = null;
                                break;
                            }
                            result.add("data", data);
                        }
                        result.addProperty("result", "200");
                    } catch (Fail f) {
                        result.addProperty("result", "601");
                        if (f.getMessage() != null) {
                            result.addProperty("error", f.getMessage());
                        }
                    }
                    results.add(result);
                }
                out = results == null ? null : obj("results", results).toString();
            }
        } else {
            String path = ex.getRequestURI().getPath();
            received.add(Map.entry(path, ContentApiServer.params(ex.getRequestURI().getRawQuery())));
            out = path.equals("/log.html") || path.equals("/live/sdkreport/err") ? "ok" : null;
        }
        byte[] bytes = out == null ? new byte[0] : out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** the answer's data of a command; null for a command the SDK does not send */
    private JsonElement command(String cmd, Map<String, String> d, JsonObject me) throws Fail, IOException {
        switch (cmd) {
            case "hiShowProgramList":
            case "nationalProgramList": return obj("programList", list(cmd, d));
            case "programDetail": return detail(program(d.get("id")), me);
            case "programStatus": return obj("status", ugcStatus(program(d.getOrDefault("activityId", "").replaceFirst("^a", ""))) + "");
            case "createProgram": return create(d, signedIn(me));
            case "startPushProgram": return startPlanned(program(d.get("programId")), signedIn(me));
            case "closeProgram": return close(program(d.get("roomId")), signedIn(me));
            case "report": return report(program(d.get("programId")), signedIn(me));
            case "subscribe": return subscribe(program(d.get("programId")), signedIn(me), "1".equals(d.get("status")));
            case "share":
                signedIn(me);
                return ok();
            case "userAccount": return account(user(d.get("userId")), me);
            case "focusAction": return focus(user(d.get("fId")), signedIn(me), "1".equals(d.get("status")));
            case "otherFocus":
            case "otherFollower": return followList(cmd, user(d.get("otherId")), me, d);
            case "privatePrograms": return programsOf(user(d.get("currentId")), me, d);
            case "onlineUser":
            case "onlineUserV2": return online(program(d.get("programId")), d);
            case "uploadInit": return upload(program(d.get("roomId")), signedIn(me));
            case "getInvitedUserList": return invitable(program(d.get("programId")), signedIn(me));
            case "doubleLiveInvite": return invite(owned(program(d.get("programId")), signedIn(me)), user(d.get("invitedUserId")));
            case "doubleLiveInviteResponse": return answerInvite(program(d.get("programId")), signedIn(me), "1".equals(d.get("responseCode")));
            case "getDoubleLiveStatus": return obj("result", program(d.get("programId")).has("doubleLiveStatus")
                    ? program(d.get("programId")).get("doubleLiveStatus").getAsString() : "0");
            case "switchDoubleLiveScreen": return set(owned(program(d.get("programId")), signedIn(me)), "mainScreenStreamId", d.get("mainScreenStreamId"));
            case "stopDoubleLive": return stopCoHost(program(d.get("programId")), signedIn(me));
            default: return null;
        }
    }

    // ---- programmes ----

    private JsonArray list(String cmd, Map<String, String> d) {
        long until = Long.parseLong(d.getOrDefault("timestamp", "0"));
        List<JsonObject> all = new ArrayList<>();
        for (String state : "hiShowProgramList".equals(cmd) ? new String[]{"live"} : new String[]{"live", "ended"}) {
            programs.values().stream().filter(p -> str(p, "state").equals(state) && (until == 0 || p.get("startTime").getAsLong() <= until))
                    .sorted((a, b) -> Long.compare(b.get("startTime").getAsLong(), a.get("startTime").getAsLong())).forEach(all::add);
        }
        JsonArray out = new JsonArray();
        page(all, d).forEach(p -> out.add(item(p)));
        return out;
    }

    /** a programme as the lists show it */
    private JsonObject item(JsonObject p) {
        JsonObject anchor = users.get(str(p, "userId"));
        long end = p.has("endTime") ? p.get("endTime").getAsLong() : System.currentTimeMillis();
        return obj("id", p.get("id").getAsInt(), "pType2", pType(p), "pType", pType(p), "pName", str(p, "pName"), "pDesc", str(p, "pDesc"),
                "picture", "", "city", str(p, "city"), "startTime", str(p, "startTime"),
                "playTime", "offline".equals(str(p, "state")) ? 0 : Math.max(0, (end - p.get("startTime").getAsLong()) / 1000),
                "watchCount", chat.members(str(p, "id")).size(), "watchNum", chat.members(str(p, "id")).size(),
                "likeNum", p.has("likes") ? p.get("likes").getAsInt() : 0, "sourceType", 2,
                "shareUrl", getBaseUrl() + "/share/" + str(p, "id"),
                "user", obj("userId", Long.parseLong(str(anchor, "userId")), "userIcon", str(anchor, "userIcon"),
                        "nickName", str(anchor, "nickName"), "role", anchor.get("role").getAsInt()));
    }

    private JsonObject detail(JsonObject p, JsonObject me) {
        JsonObject o = item(p);
        String id = str(p, "id");
        JsonArray streams = new JsonArray();
        streams.add(obj("machine", "1", "streamList", array(obj("streamId", "s" + id, "streamUrl", "rtmp://" + host + "/live/s" + id, "codeRate", 800))));
        if (p.has("coHostStream")) {
            streams.add(obj("machine", "2", "streamList", array(obj("streamId", str(p, "coHostStream"),
                    "streamUrl", "rtmp://" + host + "/live/" + str(p, "coHostStream"), "codeRate", 800))));
        }
        o.addProperty("title", str(p, "pName"));
        o.addProperty("liveTitle", str(p, "pName"));
        o.addProperty("liveDes", str(p, "pDesc"));
        o.addProperty("userId", str(p, "userId"));
        o.addProperty("ugcStatus", ugcStatus(p));
        o.addProperty("streamId", "s" + id);
        o.addProperty("streamId2", p.has("coHostStream") ? str(p, "coHostStream") : "");
        o.addProperty("mainScreenStreamId", p.has("mainScreenStreamId") ? str(p, "mainScreenStreamId") : "s" + id);
        o.addProperty("machineCount", streams.size());
        o.addProperty("isReport", me != null && p.has("reportedBy") && p.getAsJsonArray("reportedBy").contains(me.get("userId")) ? 1 : 0);
        if ("ended".equals(str(p, "state"))) {
            o.addProperty("errorCode", "E005");
        }
        o.add("recentSystemComment", obj("nickName", str(users.get(str(p, "userId")), "nickName"), "content", str(p.getAsJsonObject("room"), "tip"),
                "roomId", id, "action", 9, "type", 1));
        o.add("recentComment", p.getAsJsonObject("room").get("comments"));
        o.add("activityInfo", obj("activityId", "a" + id, "enableLeHttpDns", 0, "liveNum", streams.size(), "livesList", streams));
        return o;
    }

    private JsonObject create(Map<String, String> d, JsonObject me) throws Fail {
        if (programs.values().stream().anyMatch(p -> str(p, "userId").equals(str(me, "userId")) && "live".equals(str(p, "state")))) {
            throw new Fail("E004");
        }
        int id = programs.isEmpty() ? 1 : programs.lastKey() + 1;
        JsonObject p = obj("id", id, "pName", d.getOrDefault("liveName", ""), "pDesc", d.getOrDefault("desc", ""),
                "userId", str(me, "userId"), "state", "offline", "city", d.getOrDefault("city", ""), "startTime", System.currentTimeMillis(),
                "room", obj("tip", "", "comments", new JsonArray()));
        programs.put(id, p);
        return startPlanned(p, me);
    }

    /** an offline (planned or just created) programme of the user goes live: its push address */
    private JsonObject startPlanned(JsonObject p, JsonObject me) throws Fail {
        owned(p, me);
        if (!"offline".equals(str(p, "state"))) {
            throw new Fail("live".equals(str(p, "state")) ? "E004" : "E005");
        }
        p.addProperty("state", "live");
        p.addProperty("startTime", System.currentTimeMillis());
        String id = str(p, "id");
        return obj("roomId", p.get("id").getAsInt(), "pushurl", "rtmp://" + host + "/live/s" + id, "sourceType", 2,
                "uid", str(me, "userId"), "activityId", "a" + id, "streamId", "s" + id, "streamId1", "s" + id);
    }

    private JsonObject close(JsonObject p, JsonObject me) throws Fail, IOException {
        owned(p, me);
        if ("live".equals(str(p, "state"))) {
            p.addProperty("state", "ended");
            p.addProperty("endTime", System.currentTimeMillis());
            chat.closed(str(p, "id"), str(me, "userId"), str(me, "nickName"), str(me, "userIcon"));
        }
        return new JsonObject();
    }

    private JsonElement report(JsonObject p, JsonObject me) {
        if (!p.has("reportedBy")) {
            p.add("reportedBy", new JsonArray());
        }
        p.getAsJsonArray("reportedBy").add(me.get("userId"));
        return ok();
    }

    private JsonElement subscribe(JsonObject p, JsonObject me, boolean on) throws Fail {
        if (!"offline".equals(str(p, "state"))) {
            throw new Fail(null);
        }
        if (!p.has("subscribers")) {
            p.add("subscribers", new JsonArray());
        }
        p.getAsJsonArray("subscribers").remove(me.get("userId"));
        if (on) {
            p.getAsJsonArray("subscribers").add(me.get("userId"));
        }
        return ok();
    }

    private JsonObject online(JsonObject p, Map<String, String> d) {
        List<Map<String, String>> members = chat.members(str(p, "id"));
        JsonArray list = new JsonArray();
        page(members, d).forEach(m -> list.add(obj("uid", m.getOrDefault("uid", ""), "nickName", m.getOrDefault("nickName", ""),
                "avatarUrl", m.getOrDefault("picture", ""))));
        return obj("userCount", members.size(), "userInfo", list);
    }

    private JsonArray upload(JsonObject p, JsonObject me) {
        return array(obj("appkey", "live", "outkey", "cover_" + str(p, "id"), "token", "up" + str(p, "id") + "u" + str(me, "userId")));
    }

    // ---- co-hosts ----

    private JsonObject invitable(JsonObject p, JsonObject me) {
        JsonArray friends = new JsonArray();
        JsonArray viewers = new JsonArray();
        Set<String> online = new HashSet<>();
        chat.members(null).forEach(m -> online.add(m.get("uid")));
        for (JsonObject u : users.values()) {
            if (!u.equals(me) && online.contains(str(u, "userId")) && follows.contains(str(me, "userId") + ">" + str(u, "userId"))) {
                friends.add(obj("userId", str(u, "userId"), "nickName", str(u, "nickName"), "userIcon", str(u, "userIcon")));
            }
        }
        chat.members(str(p, "id")).stream().filter(m -> !str(me, "userId").equals(m.get("uid")))
                .forEach(m -> viewers.add(obj("userId", m.get("uid"), "nickName", m.getOrDefault("nickName", ""), "userIcon", m.getOrDefault("picture", ""))));
        return obj("onlineFriendList", friends, "viewerList", viewers);
    }

    /** 1 invited, 2 the user is not online, 3 the user is live */
    private JsonObject invite(JsonObject p, JsonObject u) {
        int status = programs.values().stream().anyMatch(q -> str(q, "userId").equals(str(u, "userId")) && "live".equals(str(q, "state"))) ? 3
                : chat.members(null).stream().noneMatch(m -> str(u, "userId").equals(m.get("uid"))) ? 2 : 1;
        if (status == 1) {
            p.addProperty("invited", str(u, "userId"));
            p.addProperty("doubleLiveStatus", 1);
        }
        return obj("invitedUserStatus", status);
    }

    /** the invited user accepts (status 2, the co-host's push address) or refuses (3) */
    private JsonObject answerInvite(JsonObject p, JsonObject me, boolean accept) throws Fail {
        if (!str(me, "userId").equals(str(p, "invited"))) {
            throw new Fail(null);
        }
        String id = str(p, "id");
        p.remove("invited");
        p.addProperty("doubleLiveStatus", accept ? 2 : 3);
        if (!accept) {
            return obj("doubleLiveStatus", 3);
        }
        p.addProperty("coHost", str(me, "userId"));
        p.addProperty("coHostStream", "s" + id + "b");
        return obj("doubleLiveStatus", 2, "roomId", p.get("id").getAsInt(), "activityId", "a" + id, "chatServer", getBaseUrl(),
                "letvCloudUserId", str(me, "userId"), "pushurl2", "rtmp://" + host + "/live/s" + id + "b", "streamId1", "s" + id, "streamId2", "s" + id + "b");
    }

    private JsonObject stopCoHost(JsonObject p, JsonObject me) throws Fail {
        if (!str(me, "userId").equals(str(p, "userId")) && !str(me, "userId").equals(str(p, "coHost"))) {
            throw new Fail(null);
        }
        p.remove("invited");
        p.remove("coHost");
        p.remove("coHostStream");
        p.addProperty("doubleLiveStatus", 7);
        return new JsonObject();
    }

    // ---- users ----

    private JsonObject account(JsonObject u, JsonObject me) {
        String id = str(u, "userId");
        return obj("user", obj("userId", id, "nickName", str(u, "nickName"), "userIcon", str(u, "userIcon"), "introduce", str(u, "introduce"),
                        "role", str(u, "role")),
                "likeNum", programs.values().stream().filter(p -> str(p, "userId").equals(id) && p.has("likes")).mapToInt(p -> p.get("likes").getAsInt()).sum(),
                "following", follows.stream().filter(f -> f.startsWith(id + ">")).count(),
                "follower", follows.stream().filter(f -> f.endsWith(">" + id)).count(),
                "broadcast", programs.values().stream().filter(p -> str(p, "userId").equals(id)).count(),
                "status", followStatus(me, id) + "");
    }

    private JsonObject focus(JsonObject u, JsonObject me, boolean on) throws Fail {
        if (u.equals(me)) {
            throw new Fail(null);
        }
        if (on) {
            follows.add(str(me, "userId") + ">" + str(u, "userId"));
        } else {
            follows.remove(str(me, "userId") + ">" + str(u, "userId"));
        }
        return obj("status", followStatus(me, str(u, "userId")));
    }

    /** whom the user follows (otherFocus) or who follows the user (otherFollower), as UserInfo reads them */
    private JsonArray followList(String cmd, JsonObject u, JsonObject me, Map<String, String> d) {
        List<JsonObject> list = new ArrayList<>();
        for (String f : follows) {
            String[] ab = f.split(">");
            if (ab["otherFocus".equals(cmd) ? 0 : 1].equals(str(u, "userId"))) {
                list.add(users.get(ab["otherFocus".equals(cmd) ? 1 : 0]));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : page(list, d)) {
            JsonObject a = account(o, me);
            out.add(obj("userId", str(o, "userId"), "userName", str(o, "nickName"), "userIconUrl", str(o, "userIcon"),
                    "description", str(o, "introduce"), "role", str(o, "role"), "status", a.get("status"), "followers", a.get("follower"),
                    "following", a.get("following"), "broadcasts", a.get("broadcast"), "likeNum", a.get("likeNum")));
        }
        return out;
    }

    /** the user's programmes, as the broadcast list reads them; status 1 when the caller subscribed */
    private JsonArray programsOf(JsonObject u, JsonObject me, Map<String, String> d) {
        List<JsonObject> list = new ArrayList<>();
        programs.values().stream().filter(p -> str(p, "userId").equals(str(u, "userId"))).forEach(list::add);
        JsonArray out = new JsonArray();
        for (JsonObject p : page(list, d)) {
            JsonObject o = item(p);
            o.addProperty("status", me != null && p.has("subscribers") && p.getAsJsonArray("subscribers").contains(me.get("userId")) ? 1 : 0);
            o.addProperty("playTime", str(o, "playTime"));
            out.add(o);
        }
        return out;
    }

    // ---- the chat's part ----

    /** a chat line (action 1) joins the room's recent comments, a like (action 2) counts for the programme */
    synchronized void chatted(String roomId, String message) {
        JsonObject p = roomId != null && roomId.matches("\\d+") ? programs.get(Integer.parseInt(roomId)) : null;
        JsonObject event;
        try {
            event = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return;
        }
        if (p != null && event.has("action") && event.get("action").getAsInt() == 1) {
            p.getAsJsonObject("room").getAsJsonArray("comments").add(event);
        } else if (p != null && event.has("action") && event.get("action").getAsInt() == 2) {
            p.addProperty("likes", p.has("likes") ? p.get("likes").getAsInt() + 1 : 1);
        }
    }

    // ---- helpers ----

    private static final class Fail extends Exception {
        Fail(String error) {
            super(error, null, false, false);
        }
    }

    private JsonObject program(String id) throws Fail {
        JsonObject p = id != null && id.matches("\\d+") ? programs.get(Integer.parseInt(id)) : null;
        if (p == null) {
            throw new Fail(null);
        }
        return p;
    }

    private JsonObject user(String id) throws Fail {
        JsonObject u = id == null ? null : users.get(id);
        if (u == null) {
            throw new Fail(null);
        }
        return u;
    }

    private static JsonObject signedIn(JsonObject me) throws Fail {
        if (me == null) {
            throw new Fail("E011");
        }
        return me;
    }

    private static JsonObject owned(JsonObject p, JsonObject me) throws Fail {
        if (!str(p, "userId").equals(str(me, "userId"))) {
            throw new Fail(null);
        }
        return p;
    }

    private static JsonObject set(JsonObject p, String key, String value) {
        p.addProperty(key, value);
        return new JsonObject();
    }

    /** 1 live, 2 offline (planned), 3 ended, the list's pType2 and the detail's pType */
    private static int pType(JsonObject p) {
        return Arrays.asList("live", "offline", "ended").indexOf(str(p, "state")) + 1;
    }

    /** the player's ugcStatus: 1 live, 0 offline, 3 ended (not 0, so the player hands the programme on to its pType 3) */
    private static int ugcStatus(JsonObject p) {
        return "live".equals(str(p, "state")) ? 1 : "ended".equals(str(p, "state")) ? 3 : 0;
    }

    /** 0 a does not follow b, 1 a follows b, 2 they follow each other */
    private int followStatus(JsonObject a, String b) {
        String id = a == null ? "" : str(a, "userId");
        return !follows.contains(id + ">" + b) ? 0 : follows.contains(b + ">" + id) ? 2 : 1;
    }

    /** the page "start" (from 1) of "limit" (20 unless given) entries */
    private static <T> List<T> page(List<T> all, Map<String, String> d) {
        int limit = Integer.parseInt(d.getOrDefault("limit", "20"));
        int from = Math.max(0, (Integer.parseInt(d.getOrDefault("start", "1")) - 1) * limit);
        return all.subList(Math.min(from, all.size()), Math.min(from + limit, all.size()));
    }

    private static JsonElement ok() {
        return JsonParser.parseString("\"ok\"");
    }

    /** The request of a body that ZipUtils.gzipAndEncryptBody made; null if it can't be read. */
    private static JsonObject body(byte[] body) {
        try {
            if (Cryptos.secretKey != null) {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(Cryptos.secretKey.getBytes(), 16), "AES"));
                body = cipher.doFinal(body);
            }
            String json = new String(new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** a string member, or the element itself when key is null; "" when absent */
    private static String str(JsonElement e, String key) {
        JsonElement v = key == null ? e : e == null ? null : e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) kv[i + 1]);
            } else if (kv[i + 1] instanceof Number) {
                o.addProperty((String) kv[i], (Number) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
            }
        }
        return o;
    }

    private static JsonArray array(JsonElement... items) {
        JsonArray a = new JsonArray();
        Arrays.stream(items).forEach(a::add);
        return a;
    }
}

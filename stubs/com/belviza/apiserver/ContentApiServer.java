/*
 * Stands in for the app's content API server (the host MoviesHttpApi.getHost() names, set through
 * the "testHost" preference): serves on 127.0.0.1 the paths the app calls, computed from the
 * catalogue catalog.json beside this file, in the JSON forms the app's parsers read. Favourites,
 * play records, profile changes and reports are kept in memory. Media files named by play and
 * download urls are served from this folder under media/. The IP lookup (ic.asp) and the stats
 * collector paths that the app also sends to the testHost are answered too, and so is the Letv
 * player cloud's play info path (CLOUD, where the system property letv.playcloud.host points).
 */
package com.belviza.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class ContentApiServer {

    /** folder of catalog.json and the media files; the system property apiserver.data overrides it */
    public static final String DATA_DIR = System.getProperty("apiserver.data", "stubs/com/belviza/apiserver");

    /**
     * the API's root path: a path of the app that starts with "/" (the channel list's) then reaches
     * the server as "/content//...", where a bare "//..." would be taken for a host and refused
     */
    private static final String ROOT = "/content/";
    /** the Letv player cloud's play info path */
    private static final String CLOUD = "/android/dynamic.php";

    private final HttpServer server;
    private final Path dir;
    /**
     * the catalogue (catalog.json as read at start): a change to it shows in the next answers, but for
     * the videos and channels, indexed at start
     */
    public final JsonObject data;
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, JsonObject> channels = new LinkedHashMap<>();
    private final Map<String, String> names = new HashMap<>();
    /** every report, feedback and play report received, in order */
    public final List<JsonObject> reports = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** every request received, in order: its path and its decoded query parameters */
    private final List<Map.Entry<String, Map<String, String>>> received = new CopyOnWriteArrayList<>();
    private final String base;

    public static void main(String[] args) throws IOException {
        ContentApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.getBaseUrl());
    }

    /** starts serving on 127.0.0.1:port (0 = a free port) */
    public static ContentApiServer start(int port) throws IOException {
        return new ContentApiServer(port);
    }

    private ContentApiServer(int port) throws IOException {
        dir = Paths.get(DATA_DIR);
        data = JsonParser.parseString(new String(Files.readAllBytes(dir.resolve("catalog.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("videos")) {
            videos.put(str(e, "aid"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("channels")) {
            channels.put(str(e, "vt"), e.getAsJsonObject());
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("subs")) {
                names.put("s" + s.getAsJsonArray().get(0).getAsString(), s.getAsJsonArray().get(1).getAsString());
            }
        }
        for (JsonElement a : data.getAsJsonArray("areas")) {
            names.put("a" + a.getAsJsonArray().get(0).getAsString(), a.getAsJsonArray().get(1).getAsString());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    /** http://127.0.0.1:PORT/content/ , the value for the testHost preference */
    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** the query parameters of each request received on a path (as answer() names it), in order */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        received.stream().filter(r -> r.getKey().equals(path)).forEach(r -> out.add(r.getValue()));
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        path = path.startsWith(ROOT) ? path.substring(ROOT.length()).replaceAll("^/+", "") : path.equals(CLOUD) ? CLOUD : "-";
        byte[] raw = ex.getRequestBody().readAllBytes();
        String body = new String(raw, StandardCharsets.UTF_8);
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        received.add(Map.entry(path, new HashMap<>(p)));
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = type != null && type.startsWith("multipart/");
        byte[] file = multipart ? multipart(raw, type.replaceAll(".*boundary=", ""), p) : null;
        if (!multipart && !body.startsWith("[") && !body.startsWith("{")) {
            p.putAll(params(body));
        }
        JsonObject user = null;
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (str(u, "token").equals(ex.getRequestHeaders().getFirst("k-token"))) {
                user = u.getAsJsonObject();
            }
        }
        Object out;
        try {
            if (path.startsWith("media/")) {
                media(ex, path.substring(6));
                return;
            }
            synchronized (this) {
                out = path.equals("ic.asp") ? "[" + ex.getRemoteAddress().getAddress().getHostAddress() + "]"
                        : path.equals("kuaikan/apiimgupload_json.so") ? upload(user, p, file) : answer(path, p, body, user);
            }
        } catch (NumberFormatException e) {
            out = error("400", "bad number: " + e.getMessage());
        }
        byte[] bytes = out == null ? new byte[0] : out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object answer(String path, Map<String, String> p, String body, JsonObject user) {
        switch (path) {
            case "kuaikan/apichannelnew_json.so": return channelList();
            case "api/v2/index/header": return indexHeader();
            case "api/v2/index/page": return indexPage(p.get("page"));
            case "api/v2/feed/more": return feedMore(p.get("recid"));
            case "kuaikan/apipage_json.so": return homePage(p.get("page"));
            case "kuaikan/apilistnew_json.so": return listNew(p);
            case "kuaikan/apisubcategory_json.so": return subCategory(p.get("vt"));
            case "kuaikan/apithemelist_json.so": return themeList(p);
            case "kuaikan/apitheme_json.so": return theme(p);
            case "kuaikan/apirank_json.so": return rank(p.get("rank"));
            case "kuaikan/apisearch_json.so": return search(p);
            case "kuaikan/apisuggest_json.so": return suggest(p.get("keyword"));
            case "kuaikan/apirecommend_json.so": return recommend(p.get("recommend"));
            case "kuaikan/apihotdownload_json.so": return hotDownload();
            case "kuaikan/apisimpledetail_json.so":
            case "kuaikan/apisingledetail_json.so": return detail(p.get("aid"), null, p);
            case "kuaikan/apiwebsitepaging_json.so": return detail(p.containsKey("aid") ? p.get("aid") : p.get("site"), p.get("site"), p);
            case "kuaikan/apialbuminfo_json.so": return albumInfo(p.get("aid"));
            case "kuaikan/apidetailrelation_json.so": return relation(p);
            case "": return playAddress(p);
            case CLOUD: return cloudPlayInfo(p.get("vid"));
            case "videoinfo": return sohuVideoInfo(p.get("aid"));
            case "getvinfo": return tencentVideoInfo(p.get("vid"), p.get("defn"));
            case "kuaikan/apistream_json.so": return stream(p.get("url"), p.getOrDefault("formats", ""));
            case "kuaikan/apiupdatestream_json.so":
            case "kuaikan/apiuploadlocalstream_json.so": return p.containsKey("url") ? obj("status", "200", "isRepair", vid(p.get("url")) != null ? "1" : "0") : error("400", "missing url");
            case "kuaikan/apisubscription_json.so": return subscriptions(p);
            case "kuaikan/apisubscription_album.so": return subscriptionAlbum(p);
            case "kuaikan/apilivechannelaction_json.so": return live(p);
            case "api/mobileapi/apiupgrade_json.so": return upgrade(p.get("version"));
            case "kuaikan/apistart_json.so": return start(p.get("city"));
            case "kuaikan/apiad_json.so": return p.containsKey("whichpage") ? obj("status", "200", "city", p.getOrDefault("city", "")) : error("400", "missing whichpage");
            case "push/kuaikanPush":
            case "push/api/general": return push();
            case "draw/generalactivity": return error("204", "no activity");
            case "draw/packinstall": return status("200");
            case "download": return liteApp();
            case "kuaikan/apilogin_json.so": return login(p);
            case "kuaikan/apilogout_json.so": return user == null ? error("401", "not logged in") : status("200");
            case "kuaikan/apiuserinfo_json.so": return userInfo(user);
            case "kuaikan/apiuserupdate_json.so": return userUpdate(user, p);
            case "kuaikan/apicollectionlist_json.so": return collections(user, p);
            case "kuaikan/apicheckcollection_json.so":
            case "kuaikan/apiaddcollection_json.so":
            case "kuaikan/apiremovecollection_json.so": return collection(user, path, p.get("relatedid"));
            case "kuaikan/apibatchcollection_json.so":
            case "kuaikan/apibatchplaylist_json.so": return batch(user, path, body);
            case "kuaikan/apiplaylist_json.so": return playlist(user, p);
            case "api/mobileapi/apifeedback_json.so":
            case "kuaikan/apireport_problem.so":
            case "kuaikan/apireport_submit.so":
            case "report/play/session":
            case "report/play/status":
            case "api/report":
            case "er/":
            case "op/":
            case "env/":
            case "pl/":
            case "pgv/": return report(path, p, body);
            default: return null;
        }
    }

    // ---- answers ----

    private JsonObject channelList() {
        JsonArray list = new JsonArray();
        for (JsonObject c : channels.values()) {
            // the channel's subcategories, each opening the channel list filtered by it (type 1)
            JsonArray entries = new JsonArray();
            for (JsonElement sub : c.getAsJsonArray("subs")) {
                String id = sub.getAsJsonArray().get(0).getAsString();
                entries.add(obj("id", id, "name", names.get("s" + id), "type", "1", "param",
                        obj("vt", str(c, "vt"), "title", names.get("s" + id), "subcategory", id, "orderby", "3")));
            }
            list.add(obj("name", str(c, "name"), "vt", str(c, "vt"), "pic", media("poster"), "channelNewBeanList", entries));
        }
        return ok(obj("data", obj("channels", list)));
    }

    private JsonArray indexHeader() {
        JsonArray tabs = new JsonArray();
        tabs.add(obj("name", "Home", "page", "home", "vt", "", "is_default", "1", "icon", media("poster")));
        for (JsonObject c : channels.values()) {
            JsonArray subs = new JsonArray();
            for (JsonElement s : c.getAsJsonArray("subs")) {
                String id = s.getAsJsonArray().get(0).getAsString();
                subs.add(obj("id", id, "name", names.get("s" + id), "subcategory", id, "orderby", "3"));
            }
            JsonObject tab = obj("name", str(c, "name"), "page", str(c, "page"), "vt", str(c, "vt"), "is_default", "0",
                    "icon", media("poster"), "search_query", str(c, "name"));
            tab.add("channel", subs);
            tabs.add(tab);
        }
        return tabs;
    }

    /** the videos a page or rec id names: "home" all, a channel's page its videos, page-sub a subcategory */
    private List<JsonObject> scope(String page) {
        if ("home".equals(page)) {
            return select(v -> true, "play_count");
        }
        for (JsonObject c : channels.values()) {
            if (str(c, "page").equals(page)) {
                return select(v -> str(v, "vt").equals(str(c, "vt")), "play_count");
            }
            if (page != null && page.startsWith(str(c, "page") + "-")) {
                String sub = page.substring(str(c, "page").length() + 1);
                return select(v -> str(v, "subcategory").equals(sub), "play_count");
            }
        }
        return null;
    }

    private JsonObject indexPage(String page) {
        List<JsonObject> all = scope(page);
        if (all == null) {
            return error("404", "no page " + page);
        }
        JsonArray rec = new JsonArray();
        for (String[] g : groups(page)) {
            List<JsonObject> items = scope(g[0]);
            JsonObject group = obj("recid", g[0], "recname", g[1], "vt", g[2], "categoryid", g[2], "areaid", "", "style", g[3], "unlimit", g[3].equals("4") ? "1" : "0");
            group.add("data", cards(items.subList(0, Math.min(4, items.size()))));
            rec.add(group);
        }
        JsonObject out = obj();
        out.add("focus", cards(all.subList(0, Math.min(3, all.size()))));
        out.add("rec", rec);
        return ok(out);
    }

    /** rec groups of a page: {rec id, name, vt, style}; the last one (style 4) continues in feed/more */
    private List<String[]> groups(String page) {
        List<String[]> groups = new ArrayList<>();
        for (JsonObject c : channels.values()) {
            if ("home".equals(page)) {
                groups.add(new String[]{str(c, "page"), str(c, "name"), str(c, "vt"), "3"});
            } else if (str(c, "page").equals(page)) {
                for (JsonElement s : c.getAsJsonArray("subs")) {
                    String id = s.getAsJsonArray().get(0).getAsString();
                    groups.add(new String[]{page + "-" + id, names.get("s" + id), str(c, "vt"), "2"});
                }
            }
        }
        groups.add(new String[]{page, "More", "", "4"});
        return groups;
    }

    private Object feedMore(String recid) {
        List<JsonObject> items = scope(recid);
        return items == null ? error("404", "no feed " + recid) : cards(items);
    }

    private JsonObject homePage(String page) {
        List<JsonObject> all = scope(page);
        if (all == null) {
            return error("404", "no page " + page);
        }
        JsonArray recs = new JsonArray();
        for (String[] g : groups(page)) {
            List<JsonObject> items = scope(g[0]);
            JsonObject group = obj("recnum", String.valueOf(items.size()), "recname", g[1], "vt", g[2], "categoryid", g[2],
                    "areaid", "", "sort", String.valueOf(recs.size() + 1), "display", "grid", "picsize", "1", "is_through", "0");
            group.add("data", cards(items));
            recs.add(group);
        }
        JsonArray chans = new JsonArray();
        for (JsonObject c : channels.values()) {
            JsonObject ch = obj("id", str(c, "vt"), "icon", media("poster"), "name", str(c, "name"), "type", "channel");
            ch.add("param", obj("vt", str(c, "vt"), "title", str(c, "name")));
            chans.add(ch);
        }
        JsonObject d = obj();
        d.add("focusdata", cards(all.subList(0, Math.min(3, all.size()))));
        d.add("recdatas", recs);
        d.add("channels", chans);
        d.add("livedatas", liveChannels(data.getAsJsonArray("live").get(0).getAsJsonObject()));
        return ok(obj("data", d));
    }

    private JsonObject listNew(Map<String, String> p) {
        String order = p.getOrDefault("orderby", "3");
        List<JsonObject> list = select(v -> match(v, p, "vt") && match(v, p, "subcategory") && match(v, p, "area") && match(v, p, "year"),
                "1".equals(order) ? "year" : "8".equals(order) ? "rating" : "play_count");
        JsonObject c = channels.get(p.get("vt"));
        JsonObject out = ok(obj("name", c != null ? str(c, "name") : str(data, "all"), "total", String.valueOf(list.size())));
        out.add("data", cards(page(list, p, "pageindex", "pagesize")));
        return out;
    }

    private JsonObject subCategory(String vt) {
        JsonArray subs = new JsonArray();
        JsonArray years = new JsonArray();
        for (JsonObject c : channels.values()) {
            for (JsonElement s : c.getAsJsonArray("subs")) {
                if (vt == null || vt.equals(str(c, "vt"))) {
                    subs.add(obj("id", s.getAsJsonArray().get(0).getAsString(), "name", s.getAsJsonArray().get(1).getAsString()));
                }
            }
        }
        JsonArray areas = new JsonArray();
        for (JsonElement a : data.getAsJsonArray("areas")) {
            areas.add(obj("id", a.getAsJsonArray().get(0).getAsString(), "name", a.getAsJsonArray().get(1).getAsString()));
        }
        for (JsonObject v : select(v -> true, "year")) {
            JsonObject y = obj("id", str(v, "year"), "name", str(v, "year"));
            if (!years.contains(y)) {
                years.add(y);
            }
        }
        JsonArray filters = new JsonArray();
        String[] keys = {"subcategory", "area", "year"};
        JsonArray[] lists = {subs, areas, years};
        for (int i = 0; i < keys.length; i++) {
            JsonObject f = obj("filter", keys[i]);
            // each group starts with the "no filter" option, id "all", which the app does not send
            JsonArray options = array(List.of(obj("id", "all", "name", str(data, "all"))));
            options.addAll(lists[i]);
            f.add("filterData", options);
            filters.add(f);
        }
        return ok(obj("data", filters));
    }

    private JsonObject topicCard(JsonObject t) {
        return obj("themeid", str(t, "themeid"), "name", str(t, "name"), "subname", str(t, "subname"), "shortdesc", str(t, "shortdesc"), "pic", media("poster"));
    }

    private JsonObject themeList(Map<String, String> p) {
        List<JsonObject> topics = new ArrayList<>();
        for (JsonElement t : data.getAsJsonArray("topics")) {
            topics.add(topicCard(t.getAsJsonObject()));
        }
        JsonObject out = ok(obj("total", String.valueOf(topics.size())));
        out.add("data", array(page(topics, p, "pageindex", "pagesize")));
        return out;
    }

    private JsonObject theme(Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "themeid").equals(p.get("themeid"))) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement aid : t.getAsJsonArray("aids")) {
                    items.add(videos.get(aid.getAsString()));
                }
                JsonObject out = ok(topicCard(t));
                out.add("data", cards(page(items, p, "pageindex", "pagesize")));
                return out;
            }
        }
        return error("404", "no theme " + p.get("themeid"));
    }

    private static final String[][] RANKS = {{"m_rank_tv", "1"}, {"m_rank_movie", "2"}, {"m_rank_cartoon", "3"}, {"m_rank_zongyi", "4"}};

    /** a comma list of rank types gives the top five of each; one type gives its whole list */
    private JsonObject rank(String rank) {
        if (rank == null || rank.replace(",", "").isEmpty()) {
            return error("400", "missing rank");
        }
        JsonObject d = obj();
        for (String[] r : RANKS) {
            if (!(("," + rank + ",").contains("," + r[0] + ","))) {
                continue;
            }
            List<JsonObject> list = select(v -> str(v, "vt").equals(r[1]), "play_count");
            if (!rank.contains(",")) {
                d = obj("vt", r[1], "rankname", str(channels.get(r[1]), "name"));
                d.add("data", cards(list));
                return ok(obj("data", d));
            }
            d.add(r[0], obj("data", cards(list.subList(0, Math.min(5, list.size())))));
        }
        return d.size() == 0 ? error("404", "no rank " + rank) : ok(obj("data", d));
    }

    private JsonObject search(Map<String, String> p) {
        String kw = p.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        if (kw.isEmpty()) {
            return error("400", "missing keyword");
        }
        List<JsonObject> found = select(v -> (str(v, "name") + " " + str(v, "subname") + " " + str(v, "starring") + " "
                + str(v, "director")).toLowerCase(Locale.ROOT).contains(kw), "rating");
        JsonArray counts = new JsonArray();
        for (JsonObject c : channels.values()) {
            long n = found.stream().filter(v -> str(v, "vt").equals(str(c, "vt"))).count();
            if (n > 0) {
                counts.add(obj("channelname", str(c, "name"), "vt", str(c, "vt"), "records", String.valueOf(n)));
            }
        }
        JsonObject out = ok(obj("totalrecords", String.valueOf(found.size())));
        out.add("channelcount", counts);
        out.add("data", cards(page(found, p, "pageindex", "pagesize")));
        return out;
    }

    /** names with a word that starts with the prefix */
    private JsonObject suggest(String prefix) {
        if (prefix == null || prefix.isEmpty()) {
            return error("400", "missing keyword");
        }
        String k = prefix.toLowerCase(Locale.ROOT);
        JsonArray words = new JsonArray();
        for (JsonObject v : select(v -> (" " + str(v, "name").toLowerCase(Locale.ROOT)).contains(" " + k), "play_count")) {
            words.add(obj("name", str(v, "name")));
        }
        return ok(obj("dataList", words));
    }

    /** the hot search words (REC_SEARCH_TOP): the names of the ten most played videos */
    private JsonObject recommend(String which) {
        if (!"REC_SEARCH_TOP".equals(which)) {
            return error(which == null ? "400" : "404", "no recommend " + which);
        }
        JsonArray words = new JsonArray();
        select(v -> true, "play_count").stream().limit(10).forEach(v -> words.add(obj("name", str(v, "name"))));
        return ok(obj("dataList", words));
    }

    private JsonArray hotDownload() {
        JsonArray hot = new JsonArray();
        for (JsonObject v : select(v -> true, "play_count")) {
            hot.add(obj("aid", str(v, "aid"), "name", str(v, "name")));
        }
        return hot;
    }

    /** a video with its play sources and episodes (of one site when site names one), episodes paged */
    private JsonObject detail(String aid, String site, Map<String, String> p) {
        JsonObject v = videos.get(aid);
        if (v == null) {
            return error(aid == null ? "400" : "404", aid == null ? "missing aid" : "no video " + aid);
        }
        JsonArray sites = v.getAsJsonArray("sites");
        String src = site != null && sites.contains(new JsonPrimitive(site)) ? site : sites.get(0).getAsString();
        JsonObject d = card(v);
        String player = "";
        JsonArray srcs = new JsonArray();
        for (JsonElement s : data.getAsJsonArray("sites")) {
            if (sites.contains(s.getAsJsonObject().get("site"))) {
                JsonObject ps = s.getAsJsonObject().deepCopy();
                ps.addProperty("logo", media("poster"));
                srcs.add(ps);
                if (str(s, "site").equals(src)) {
                    d.add("playSrcBean", ps);
                    d.addProperty("sitename", str(s, "sitename"));
                    player = str(s, "player");
                }
            }
        }
        d.addProperty("src", src);
        d.addProperty("subsrc", src);
        d.addProperty("externalId", aid);
        d.add("srcList", obj("playSrcList", srcs));
        List<JsonObject> eps = new ArrayList<>();
        for (int n = 1; n <= Integer.parseInt(str(v, "nowepisodes")); n++) {
            String vid = aid + "_" + n;
            eps.add(obj("name", str(v, "name") + " " + n, "porder", String.valueOf(n), "vid", vid, "mid", vid, "globaVid", vid,
                    "play_url", play(vid), "src", src, "site", src, "dataType", "1", "isdownload", "1", "cloudId", vid, "pls", PLS,
                    "externalId", "5".equals(player) || "2".equals(player) ? String.valueOf(Long.parseLong(aid) * 1000 + n) : vid));
        }
        d.add("episodeList", array(p.containsKey("pagesize") ? page(eps, p, "pageindex", "pagesize") : eps));
        // every episode's porder, the whole list even when the episodes are paged
        List<JsonElement> porders = new ArrayList<>();
        eps.forEach(e -> porders.add(e.get("porder")));
        d.add("mPorderLists", array(porders));
        return ok(obj("data", d));
    }

    private JsonObject albumInfo(String aids) {
        if (aids == null || aids.isEmpty()) {
            return error("400", "missing aid");
        }
        JsonObject out = obj();
        for (String aid : aids.split(",")) {
            JsonObject v = videos.get(aid);
            if (v != null) {
                out.add(aid, obj("episodes", str(v, "episodes"), "nowepisodes", str(v, "nowepisodes"), "isend", str(v, "isend"), "poster", media("poster")));
            }
        }
        return out;
    }

    /** up to num videos of the type src names, best rated first */
    private JsonObject relation(Map<String, String> p) {
        String vt = p.get("src");
        List<JsonObject> list = select(v -> vt == null || !channels.containsKey(vt) || str(v, "vt").equals(vt), "rating");
        int num = Integer.parseInt(p.getOrDefault("num", "16"));
        return ok(obj("data", cards(list.subList(0, Math.min(num, list.size())))));
    }

    /** the episode a vid (or mid) names, as aid_n */
    private String episode(String vid) {
        if (vid == null || !vid.contains("_")) {
            return null;
        }
        JsonObject v = videos.get(vid.substring(0, vid.lastIndexOf('_')));
        int n = Integer.parseInt(vid.substring(vid.lastIndexOf('_') + 1));
        return v != null && n >= 1 && n <= Integer.parseInt(str(v, "nowepisodes")) ? vid : null;
    }

    /** the clarity codes every episode is offered in: high (252021) and smooth (252009) */
    private static final String PLS = "252021,252009";

    /** the play or download address of an episode, its streams under "data" */
    private JsonObject playAddress(Map<String, String> p) {
        String vid = episode(p.containsKey("vid") ? p.get("vid") : p.containsKey("mid") ? p.get("mid") : p.get("cloudcode"));
        if (vid == null) {
            return error("404", "no episode " + p.get("vid"));
        }
        JsonObject out = obj("requesttype", p.getOrDefault("requesttype", "play"), "vid", vid);
        out.add("playurls", array(List.of(new JsonPrimitive(play(vid)))));
        out.add("mp4", obj("url", play(vid)));
        // a play request names its clarity code (pls, e.g. 252021); the stream is answered under the
        // clarity's short key (21)
        String pls = p.get("pls");
        if (pls != null && pls.matches("\\d{6}")) {
            out.add(String.valueOf(Integer.parseInt(pls.substring(4))), obj("url", play(vid)));
        }
        return ok(obj("data", out));
    }

    /** the Letv player cloud's play info of a video id (an episode's externalId, aid * 1000 + n) */
    private JsonObject cloudPlayInfo(String id) {
        long n = Long.parseLong(id);
        String vid = episode(n / 1000 + "_" + n % 1000);
        if (vid == null) {
            return null;
        }
        JsonObject stream = obj("mainUrl", play(vid));
        JsonObject info = obj("vid", id, "nameCn", str(videos.get(vid.substring(0, vid.indexOf('_'))), "name"));
        // the episode's two clarities, smooth (350) and high (1000), both its media
        JsonObject file = obj("mmsid", vid, "infos", obj("mp4_350", stream, "mp4_1000", stream));
        return obj("header", obj("status", "1"), "body", obj("videoInfo", info, "videofile", file));
    }

    /** the Sohu SDK's video info (videoinfo, where Constants.apiHost points): its aid is an episode's externalId */
    private JsonObject sohuVideoInfo(String id) {
        String vid = episode(Long.parseLong(id) / 1000 + "_" + Long.parseLong(id) % 1000);
        if (vid == null) {
            return error("404", "no video " + id);
        }
        // a url of its own for each definition the catalogue's clarities give; the length in seconds
        JsonObject d = obj("duration", seconds(vid));
        for (JsonElement c : data.getAsJsonArray("clarities")) {
            int code = FORMATS.indexOf(c.getAsString());
            if (code < SOHU_URLS.length) {
                d.addProperty(SOHU_URLS[code], play(vid, c.getAsString()));
            }
        }
        return obj("data", d);
    }

    /** the Tencent video cloud's play info (getvinfo, where CgiUrls.VINFO_CGI_URL points) of an episode's vid */
    private JsonObject tencentVideoInfo(String id, String defn) {
        String vid = episode(id);
        if (vid == null) {
            return obj("s", "f", "em", "404", "msg", "no video " + id);
        }
        // the definitions the catalogue's clarities give; the one asked (defn), else the first, is
        // chosen (sl 1) and its media answered
        int asked = Arrays.asList(TENCENT_DEFNS).indexOf(defn);
        String chosen = clarity(asked < 0 ? List.of() : List.of(FORMATS.get(asked)));
        JsonArray fi = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("clarities")) {
            int code = FORMATS.indexOf(c.getAsString());
            if (code < TENCENT_DEFNS.length) {
                fi.add(obj("name", TENCENT_DEFNS[code], "cname", c.getAsString(), "sl", c.getAsString().equals(chosen) ? "1" : "0"));
            }
        }
        JsonObject vi = obj("vid", vid, "ti", str(videos.get(vid.substring(0, vid.indexOf('_'))), "name"), "td", seconds(vid), "fn", str(data, "media"),
                "fvkey", vid + "&clarity=" + chosen, "ul", obj("ui", array(List.of(obj("url", base + "media/")))));
        return obj("s", "o", "vl", obj("vi", array(List.of(vi))), "fl", obj("fi", fi));
    }

    /** the Sohu and Tencent SDKs' definitions (1 fluency .. 4 super) by clarity code, "0" .. "3" */
    private static final String[] SOHU_URLS = {"url_fluency", "url_nor", "url_high", "url_super"};
    private static final String[] TENCENT_DEFNS = {"msd", "sd", "hd", "shd"};

    /** the first of the clarities asked (names) that the catalogue offers, else the catalogue's first */
    private String clarity(List<String> asked) {
        JsonArray offered = data.getAsJsonArray("clarities");
        return asked.stream().filter(c -> offered.contains(new JsonPrimitive(c))).findFirst().orElse(str(offered.get(0), null));
    }

    /** an episode's length in seconds, its video's duration (h:mm:ss or mm:ss) */
    private String seconds(String vid) {
        int s = 0;
        for (String part : str(videos.get(vid.substring(0, vid.indexOf('_'))), "duration").split(":")) {
            s = s * 60 + Integer.parseInt(part);
        }
        return String.valueOf(s);
    }

    /** the episode a play url names (its vid) */
    private String vid(String url) {
        return url == null ? null : episode(url.replaceAll(".*[?&]vid=", ""));
    }

    /** the clarities by code ("0" smooth .. "4" real) as a stream names them */
    private static final List<String> FORMATS = List.of("NORMAL", "HIGH", "SUPER", "SUPER2", "REAL");

    /** the stream of a play url in one of the clarities asked (a comma list of codes) */
    private JsonObject stream(String url, String formats) {
        String vid = vid(url);
        if (vid == null) {
            return error("404", "no stream for " + url);
        }
        // every clarity the catalogue offers is allowed; the stream is of the first asked it offers
        List<String> asked = new ArrayList<>();
        for (String f : formats.split(",")) {
            asked.add(f.matches("[0-4]") ? FORMATS.get(Integer.parseInt(f)) : f);
        }
        String chosen = clarity(asked);
        JsonObject s = obj("requestFormat", chosen, "osType", "ANDROID", "eid", vid, "isDownload", "1");
        s.add("allowFormats", data.getAsJsonArray("clarities"));
        s.add("stream_list", array(List.of(new JsonPrimitive(play(vid, chosen)))));
        s.add("api_list", new JsonArray());
        JsonObject out = status("200");
        out.add("newversion", array(List.of(s)));
        return out;
    }

    private JsonObject album(JsonObject v, int offset, int limit) {
        JsonObject a = obj("name", str(v, "name"), "aid", str(v, "aid"), "episodes", str(v, "episodes"), "now_episode", str(v, "nowepisodes"),
                "src", str(v.getAsJsonArray("sites").get(0), null), "sub_src", str(v.getAsJsonArray("sites").get(0), null));
        JsonArray list = new JsonArray();
        int now = Integer.parseInt(str(v, "nowepisodes"));
        for (int n = offset + 1; n <= now && n <= offset + limit; n++) {
            String vid = str(v, "aid") + "_" + n;
            list.add(obj("name", str(v, "name") + " " + n, "url", play(vid), "porder", String.valueOf(n), "episodes", str(v, "episodes"),
                    "duration", str(v, "duration"), "image", media("poster"), "video_type", str(v, "vt")));
        }
        a.add("video_list", list);
        return a;
    }

    private Object subscriptions(Map<String, String> p) {
        String scope = p.getOrDefault("scope", "");
        List<JsonObject> subs = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("subscriptions")) {
            JsonObject s = e.getAsJsonObject();
            if (scope.isEmpty() || scope.equals(str(s, "source"))) {
                JsonObject o = obj("name", str(s, "name"), "source", str(s, "source"), "desc", str(s, "desc"), "icon", media("poster"), "url", base);
                JsonArray albums = new JsonArray();
                for (JsonElement aid : s.getAsJsonArray("aids")) {
                    albums.add(album(videos.get(aid.getAsString()), 0, Integer.MAX_VALUE));
                }
                o.add("album_list", albums);
                subs.add(o);
            }
        }
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "100"));
        return array(subs.subList(Math.min(offset, subs.size()), Math.min(offset + limit, subs.size())));
    }

    private JsonObject subscriptionAlbum(Map<String, String> p) {
        JsonObject v = videos.get(p.get("aid"));
        if (v == null) {
            return error(p.containsKey("aid") ? "404" : "400", "no album " + p.get("aid"));
        }
        return album(v, Integer.parseInt(p.getOrDefault("offset", "0")), Integer.parseInt(p.getOrDefault("limit", "100")));
    }

    private JsonArray liveChannels(JsonObject category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : category.getAsJsonArray("channels")) {
            JsonObject c = obj("id", str(e, "id"), "name", str(e, "name"), "icon", media("poster"), "url", play(str(e, "id")));
            c.add("streams", new JsonArray());
            JsonArray current = new JsonArray();
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("current")) {
                current.add(obj("playtime", LocalDate.now() + " " + t.getAsJsonArray().get(0).getAsString() + ":00", "title", t.getAsJsonArray().get(1).getAsString()));
            }
            c.add("current", current);
            out.add(c);
        }
        return out;
    }

    /** the live categories, or with channel=identifier one page of its channels */
    private JsonObject live(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("live")) {
            if (!p.containsKey("channel")) {
                out.add(obj("chineseName", str(e, "chineseName"), "identifier", str(e, "identifier")));
            } else if (str(e, "identifier").equals(p.get("channel"))) {
                List<JsonObject> chans = new ArrayList<>();
                liveChannels(e.getAsJsonObject()).forEach(c -> chans.add(c.getAsJsonObject()));
                out.add(obj("channels", array(page(chans, p, "pageindex", "pagesize"))));
            }
        }
        return out.size() == 0 ? error("404", "no live channel " + p.get("channel")) : ok(obj("data", out));
    }

    private JsonObject upgrade(String version) {
        if (version == null || version.isEmpty()) {
            return error("400", "missing version");
        }
        JsonObject u = data.getAsJsonObject("upgrade");
        if (u.has("status")) {
            // an entry with a status of its own is answered as it stands (a server error, say)
            return u;
        }
        JsonObject out = ok(u.deepCopy());
        out.addProperty("upgrade", newer(str(u, "version"), version) ? "1" : "0");
        out.addProperty("upgradelink", media("media"));
        return out;
    }

    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i].replaceAll("\\D.*", "") : "0");
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private JsonObject start(String city) {
        JsonObject out = status("200");
        out.addProperty("city", city == null ? "" : city);
        JsonArray pic = array(List.of(new JsonPrimitive(media("poster"))));
        out.add("startPhotos", obj("default", obj("480*800", pic)));
        data.getAsJsonObject("start").entrySet().forEach(e -> out.add(e.getKey(), e.getValue().deepCopy()));
        return out;
    }

    private JsonObject push() {
        JsonObject m = data.getAsJsonObject("push").deepCopy();
        m.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        m.addProperty("picUrl", media("poster"));
        JsonObject out = status("200");
        out.addProperty("data", m.toString());
        return out;
    }

    private JsonObject liteApp() {
        String md5;
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(dir.resolve(str(data, "media"))))) {
                sb.append(String.format("%02x", b));
            }
            md5 = sb.toString();
        } catch (Exception e) {
            md5 = "";
        }
        JsonObject out = obj("header", obj("status", "1"));
        out.add("body", obj("url", media("media"), "md5", md5));
        return out;
    }

    // ---- accounts, favourites, play records, reports ----

    private JsonObject login(Map<String, String> p) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (str(u, "openid").equals(p.get("openid"))) {
                // the first login of the account since the server started
                boolean first = u.getAsJsonObject().remove("logged_in") == null;
                u.getAsJsonObject().addProperty("logged_in", "1");
                return ok(obj("token", str(u, "token"), "uid", str(u, "uid"), "is_first", first ? "1" : "0"));
            }
        }
        return error(p.containsKey("openid") ? "404" : "400", "no user " + p.get("openid"));
    }

    private JsonObject userInfo(JsonObject user) {
        if (user == null) {
            return error("401", "not logged in");
        }
        JsonObject out = ok(obj("img_url", user.has("img_url") ? str(user, "img_url") : media("poster")));
        for (String k : new String[]{"uid", "nick_name", "sex", "age", "phone_num", "create_time"}) {
            out.addProperty(k, str(user, k));
        }
        return out;
    }

    private JsonObject userUpdate(JsonObject user, Map<String, String> p) {
        if (user == null) {
            return error("401", "not logged in");
        }
        String[][] keys = {{"name", "nick_name"}, {"gender", "sex"}, {"photo", "img_url"}};
        for (String[] k : keys) {
            if (p.containsKey(k[0])) {
                user.addProperty(k[1], p.get(k[0]));
            }
        }
        return userInfo(user);
    }

    private JsonObject collections(JsonObject user, Map<String, String> p) {
        if (user == null) {
            return error("401", "not logged in");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement aid : user.getAsJsonArray("collections")) {
            list.add(videos.get(aid.getAsString()));
        }
        JsonObject out = ok(obj("total", String.valueOf(list.size())));
        out.add("data", cards(offset(list, p)));
        return out;
    }

    private JsonObject collection(JsonObject user, String path, String aid) {
        if (user == null) {
            return error("401", "not logged in");
        }
        if (!videos.containsKey(aid)) {
            return error(aid == null ? "400" : "404", "no video " + aid);
        }
        JsonArray list = user.getAsJsonArray("collections");
        JsonPrimitive id = new JsonPrimitive(aid);
        if (path.contains("add") && !list.contains(id)) {
            list.add(id);
        } else if (path.contains("remove")) {
            list.remove(id);
        }
        return ok(obj("data", obj("relatedid", aid, "collected", list.contains(id) ? "1" : "0")));
    }

    /** a JSON list of favourites or play records: action "1" deletes, any other adds or updates */
    private JsonObject batch(JsonObject user, String path, String body) {
        if (user == null) {
            return error("401", "not logged in");
        }
        JsonArray items;
        try {
            items = JsonParser.parseString(body).getAsJsonArray();
        } catch (RuntimeException e) {
            return error("400", "body is no JSON list");
        }
        boolean plays = path.contains("playlist");
        JsonArray list = user.getAsJsonArray(plays ? "playlist" : "collections");
        for (JsonElement e : items) {
            String aid = str(e, "aid");
            if (!videos.containsKey(aid)) {
                continue;
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                if ((plays ? str(list.get(i), "aid") : list.get(i).getAsString()).equals(aid)) {
                    list.remove(i);
                }
            }
            if (!"1".equals(str(e, "action"))) {
                list.add(plays ? e : new JsonPrimitive(aid));
            }
        }
        return ok(obj("total", String.valueOf(list.size())));
    }

    private JsonObject playlist(JsonObject user, Map<String, String> p) {
        if (user == null) {
            return error("401", "not logged in");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("playlist")) {
            JsonObject r = card(videos.get(str(e, "aid")));
            for (String k : new String[]{"vid", "playTime", "updateTime", "source"}) {
                r.addProperty(k, str(e, k));
            }
            r.addProperty("episodes", str(e, "vid").replaceAll(".*_", ""));
            list.add(r);
        }
        list.sort(Comparator.comparing((JsonObject r) -> Long.parseLong("0" + str(r, "updateTime"))).reversed());
        JsonObject out = ok(obj("total", String.valueOf(list.size())));
        out.add("data", array(offset(list, p)));
        return out;
    }

    private JsonObject report(String path, Map<String, String> p, String body) {
        if (p.isEmpty() && body.isEmpty()) {
            return error("400", "empty report");
        }
        JsonObject r = obj("path", path, "body", body);
        p.forEach(r::addProperty);
        reports.add(r);
        return ok(obj("id", String.valueOf(reports.size())));
    }

    /**
     * a multipart upload (a portrait, which needs a login, or a copyright report's picture): the
     * bytes of its file part are kept and served under media/upload-N
     */
    private JsonObject upload(JsonObject user, Map<String, String> p, byte[] file) {
        if (user == null && !"copyright".equals(p.get("type"))) {
            return error("401", "not logged in");
        }
        if (file == null) {
            return error("400", "no file part");
        }
        String name = "upload-" + (uploads.size() + 1);
        uploads.put(name, file);
        return ok(obj("data", obj("url", base + "media/" + name)));
    }

    /** the parts of a multipart body: its fields go into p, the bytes of its file part are returned */
    private static byte[] multipart(byte[] raw, String boundary, Map<String, String> p) {
        byte[] file = null;
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split("\r?\n?--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            String name = part.replaceAll("(?s).*?name=\"([^\"]*)\".*", "$1");
            if (head < 0 || name.equals(part)) {
                continue;
            }
            byte[] value = part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                file = value;
            } else {
                p.put(name, new String(value, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    // ---- helpers ----

    private void media(HttpExchange ex, String name) throws IOException {
        Path f = dir.resolve(name).normalize();
        boolean found = f.getParent().equals(dir.normalize()) && !name.endsWith(".json") && !name.endsWith(".java") && Files.isRegularFile(f);
        byte[] bytes = found ? Files.readAllBytes(f) : uploads.getOrDefault(name, new byte[0]);
        found |= uploads.containsKey(name);
        ex.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** the url of the media file the catalogue names under key */
    private String media(String key) {
        return base + "media/" + str(data, key);
    }

    private String play(String vid) {
        // an album with a playlist streams its episodes as m3u8 (the playlist, its segments beside it)
        JsonObject v = videos.get(vid.replaceAll("_\\d+$", ""));
        return (v != null && v.has("playlist") ? base + "media/" + str(v, "playlist") : media("media")) + "?vid=" + vid;
    }

    /** the play url of an episode in one of the catalogue's clarities */
    private String play(String vid, String clarity) {
        return play(vid).replace("?vid=", "?clarity=" + clarity + "&vid=");
    }

    /** a video as the lists show it, under every key the parsers read */
    private JsonObject card(JsonObject v) {
        JsonObject c = v.deepCopy();
        c.remove("sites");
        String site = str(v.getAsJsonArray("sites").get(0), null);
        String pic = media("poster");
        String[][] same = {{"albumid", "aid"}, {"videotype", "vt"}, {"category", "vt"}, {"score", "rating"}, {"description", "subname"},
                {"shortdesc", "subname"}, {"starringname", "starring"}, {"directory", "director"}, {"releasedate", "year"}, {"global_id", "aid"}};
        for (String[] k : same) {
            c.addProperty(k[0], str(v, k[1]));
        }
        c.addProperty("category_name", str(channels.get(str(v, "vt")), "name"));
        c.addProperty("categoryname", str(channels.get(str(v, "vt")), "name"));
        c.addProperty("subcategoryname", names.get("s" + str(v, "subcategory")));
        c.addProperty("areaname", names.get("a" + str(v, "area")));
        for (String k : new String[]{"pic", "pich", "poster", "pic_m_horse"}) {
            c.addProperty(k, pic);
        }
        c.addProperty("playurl", play(str(v, "aid") + "_1"));
        c.addProperty("src", site);
        c.addProperty("subsrc", site);
        c.addProperty("playsite", site);
        // what a card opens: a video is an album
        c.addProperty("display", "album");
        return c;
    }

    private JsonArray cards(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(v -> a.add(card(v)));
        return a;
    }

    /** the videos that pass, highest value of the key first */
    private List<JsonObject> select(Predicate<JsonObject> test, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            if (test.test(v)) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparing((JsonObject v) -> Double.parseDouble(str(v, key))).reversed());
        return list;
    }

    private static boolean match(JsonObject v, Map<String, String> p, String key) {
        String want = p.get(key);
        return want == null || want.isEmpty() || want.equals(str(v, key));
    }

    /** page index (from 1) and size; both must be given */
    private static <T> List<T> page(List<T> list, Map<String, String> p, String index, String size) {
        if (!p.containsKey(index) || !p.containsKey(size)) {
            throw new NumberFormatException("missing " + index + " or " + size);
        }
        int n = Math.max(1, Integer.parseInt(p.get(index)));
        int s = Integer.parseInt(p.get(size));
        int from = Math.min((n - 1) * s, list.size());
        return list.subList(from, Math.min(from + s, list.size()));
    }

    /** start (an offset) and limit */
    private static <T> List<T> offset(List<T> list, Map<String, String> p) {
        int from = Math.min(Integer.parseInt(p.getOrDefault("start", "0")), list.size());
        return list.subList(from, Math.min(from + Integer.parseInt(p.getOrDefault("limit", "20")), list.size()));
    }

    /** the parameters of a query string, decoded */
    public static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        if (query != null) {
            for (String kv : query.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    /** a string member, or the element itself when key is null; "" when absent */
    private static String str(JsonElement e, String key) {
        JsonElement v = key == null ? e : e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
            }
        }
        return o;
    }

    private static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** the success mark every parser looks for: code, state and status "200" */
    private static JsonObject ok(JsonObject o) {
        o.addProperty("code", "200");
        o.addProperty("state", "200");
        o.addProperty("status", "200");
        o.addProperty("msg", "ok");
        return o;
    }

    private static JsonObject status(String code) {
        return obj("status", code);
    }

    /** the error form: code, state and status carry the error code, msg says why */
    private static JsonObject error(String code, String msg) {
        return obj("code", code, "state", code, "status", code, "msg", msg);
    }
}

/*
 * The stub backend's state (part of the stand-in for the app's backend, see StubServer): users and their devices and
 * tokens, topics, videos, likes and follows. Seeded from stubs/server/seed.json; every endpoint reads and changes it.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    public static class User {
        public String suid;
        public String nick;
        public String avatar = "";
        public String desc = "";
        public String phone = "";
        public long created_at;
        public boolean device;
        public String token;
        public int coins;
        /** password as the app sends it (md5), "" when none is set */
        public String pwd = "";
        /** the user's accounts with the sign-in services (WeChat openid, QQ openid, Weibo uid), "" when none */
        public String wechat = "";
        public String qq = "";
        public String weibo = "";
        public String weibo_token = "";
    }

    public static class Topic {
        public String stid;
        public String name;
        public String desc = "";
        public String suid;
        public String media_url = "";
        public String media_img = "";
        public final Set<String> followers = new HashSet<>();
    }

    public static class Video {
        public String smid;
        public String stid;
        public String suid;
        public String description = "";
        public String play_url = "";
        public String cover = "";
        public int width = 720;
        public int height = 1280;
        public long length = 15;
        public long created_at;
        public final Set<String> likers = new HashSet<>();
        public int comments_count;
        public int share_count;
    }

    /** An entry on a user's ledger: rewards credit coins (kind "coin") or cash in cents (kind "cash"); the income pages list them. */
    public static class Earning {
        public String suid;
        public String kind;
        public int amount;
        public String title;
        public long time;
    }

    /** A status posted to Weibo through the app's share: by the Weibo account (uid), with a picture's address or none. */
    public static class WeiboPost {
        public String id;
        public String weibo;
        public String text;
        public String pic = "";
        public String annotations = "";
        public long created_at;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** every ledger entry, oldest first */
    public final List<Earning> earnings = new ArrayList<>();
    /** unique_id of a device -> suid of its anonymous user */
    public final Map<String, String> devices = new HashMap<>();
    public final Map<String, Topic> topics = new LinkedHashMap<>();
    public final Map<String, Video> videos = new LinkedHashMap<>();
    /** app configs by key, as 1/app/config.json answers them */
    public JsonObject appConfig = new JsonObject();
    /** splash ads served by 1/ad/splash.json */
    public JsonArray splashAds = new JsonArray();
    /** feedback submitted from settings: "content | contact" */
    public final List<String> feedback = new ArrayList<>();
    /** the base URL this server is reached at, set by StubServer.start; media paths are handed out under it */
    public String baseUrl = "";
    /** feed cursor: client (unique_id or token) -> stid -> smids of that topic already served to that client */
    public final Map<String, Map<String, Set<String>>> served = new HashMap<>();
    /** in-feed ad spacing handed out by global.json (adStep vStep/hStep); 0 leaves no ad slot */
    public int adVStep;
    public int adHStep;
    /** phone -> the last SMS code sent to it, until it is used */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** a code or token that a sign-in service (WeChat, Weibo) handed to the app -> the account id it stands for; whoever plays that service (a run or a test) adds it */
    public final Map<String, String> signInGrants = new HashMap<>();
    /** statistics events received by the log collectors, oldest first */
    public final List<JsonObject> logEvents = new ArrayList<>();
    /** while set, the log collectors refuse uploads */
    public boolean collectorDown;
    /** statuses posted to Weibo, oldest first */
    public final List<WeiboPost> weiboPosts = new ArrayList<>();
    private int nextId = 1;

    public static Store seeded() throws IOException {
        Path seed = Paths.get("stubs/server/seed.json");
        try (Reader reader = Files.exists(seed) ? Files.newBufferedReader(seed, StandardCharsets.UTF_8)
                : new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return new Store().load(new Gson().fromJson(reader, JsonObject.class));
        }
    }

    Store load(JsonObject seed) {
        Gson gson = new Gson();
        for (User user : gson.fromJson(seed.get("users"), User[].class)) {
            users.put(user.suid, user);
        }
        for (Topic topic : gson.fromJson(seed.get("topics"), Topic[].class)) {
            topics.put(topic.stid, topic);
        }
        if (seed.has("app_config")) {
            appConfig = seed.getAsJsonObject("app_config");
        }
        if (seed.has("splash_ads")) {
            splashAds = seed.getAsJsonArray("splash_ads");
        }
        long now = System.currentTimeMillis();
        for (Video video : gson.fromJson(seed.get("videos"), Video[].class)) {
            video.created_at = video.created_at == 0 ? now : video.created_at;
            videos.put(video.smid, video);
        }
        return this;
    }

    public String newId(String prefix) {
        return prefix + (nextId++);
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The user a request's token header names, or null. */
    public User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    /** A media path as the app gets it: absolute under this server's base URL. */
    public String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : baseUrl + path;
    }

    public List<Video> videosOf(String stid) {
        List<Video> list = new ArrayList<>();
        for (Video video : videos.values()) {
            if (video.stid.equals(stid)) {
                list.add(video);
            }
        }
        return list;
    }
}

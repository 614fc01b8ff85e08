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
import java.util.Arrays;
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
        public int gender;
        public String area = "";
        public String birthday = "";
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
        public final Set<String> collectors = new HashSet<>();
    }

    /** An entry on a user's ledger: rewards credit coins (kind "coin") or cash in cents (kind "cash"); the income pages list them. */
    public static class Earning {
        public String suid;
        public String kind;
        public int amount;
        public String title;
        public long time;
    }

    /** A plugin the update service offers; its file is target/plugins/NAME.apk (build/prepare.sh), of this version. */
    public static class Plugin {
        public String name;
        public int version;
        public boolean isLarge;
    }

    /** A device's push credentials, handed out by the push config host; the apps it registered on the broker. */
    public static class PushClient {
        public String clientId;
        public String userName;
        public String token;
        public String udid;
        public boolean connected;
        /** the app packages that the client registered ("appV1") */
        public final Set<String> packages = new HashSet<>();
    }

    /** A user's rewards: the clock hour (epoch hours) whose chest was opened last; the days (epoch days, this machine's
     * time zone) of daily sign-ins and of new-user red envelopes claimed, oldest first. */
    public static class Rewards {
        public long chestHour = -1;
        public final List<Long> signDays = new ArrayList<>();
        public final List<Long> envelopeDays = new ArrayList<>();
    }

    /** A voice comment on a video (a reply when to_svid is set); its audio is the object voice_amr of the voice bucket. */
    public static class Voice {
        public String svid;
        public String smid;
        public String suid;
        public String to_svid = "";
        public String to_suid = "";
        public String voice_amr;
        public int voice_second;
        public long create_time;
        public final Set<String> likers = new HashSet<>();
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
    public final List<Plugin> plugins = new ArrayList<>();
    /** A notice to a user (to) made by another user's action (from): a like of the user's comment (type 1, to_object), a
     * reply to it (type 2, object), a system message (type 3, its text in object), a like of the user's voice (type 4,
     * to_voice) or a voice reply to it (type 5, voice). */
    public static class Message {
        public String to;
        public String from;
        public int type;
        public String smid;
        public String object;
        public String to_object = "";
        public Voice voice;
        public Voice to_voice;
        public long created_at;
        public boolean read;
    }

    /** notices, oldest first: the seeded ones, then those that other users' replies and likes leave (addComment, likeComment,
     * addVoice, likeVoice) */
    public final List<Message> messages = new ArrayList<>();
    /** suid -> suids that user follows */
    public final Map<String, Set<String>> followings = new HashMap<>();
    /** uploaded avatars: path under the base URL -> image bytes */
    public final Map<String, byte[]> avatars = new HashMap<>();
    /** every ledger entry, oldest first */
    public final List<Earning> earnings = new ArrayList<>();
    /** suid -> the WeChat payee bound for withdrawals */
    public final Map<String, String> wxPayees = new HashMap<>();
    /** suids of the users who shared their income poster, one entry per share */
    public final List<String> incomeShares = new ArrayList<>();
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
    /** push clients by clientId */
    public final Map<String, PushClient> pushClients = new LinkedHashMap<>();
    /** device reports (1/user/reportdevice.json), the params of each, oldest first */
    public final List<Map<String, String>> deviceReports = new ArrayList<>();
    /** comments and replies of every video, oldest first, by scmt_id */
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    /** reports of videos (type 1) and comments (type 2), oldest first */
    public final List<Report> reports = new ArrayList<>();
    /** splash ad tracking hits: "imp:<creative_id>" or "click:<creative_id>" -> count */
    public final Map<String, Integer> adTracking = new HashMap<>();
    /** the newest app version, the "android" part of global.json (location: the APK's path under apk/) */
    public JsonObject android;
    /** suids that took the newcomer red packet */
    public final Set<String> newerRed = new HashSet<>();
    /** rewards by suid */
    public final Map<String, Rewards> rewards = new HashMap<>();
    /** milliseconds added to this machine's clock by the reward jobs (a test lets an hour or a day pass) */
    public long clockShift;
    /** voice comments, oldest first */
    public final List<Voice> voices = new ArrayList<>();
    /** the object store that voice uploads go to: "bucket/key" -> the object's bytes */
    public final Map<String, byte[]> objects = new HashMap<>();
    /** upload credentials handed out by 1/voice/auth.json: security token -> the one object key it may write */
    public final Map<String, String> uploads = new HashMap<>();
    /** statuses posted to Weibo, oldest first */
    public final List<WeiboPost> weiboPosts = new ArrayList<>();
    /** set by a test: file replies (media, APKs, plugins, objects) break their connection after this many bytes, 0 before
     * the reply; -1 sends them whole */
    public int fileCut = -1;
    private int nextId = 1;

    /** A comment on a video by its author; a reply names its root comment (parent_id) and the comment it answers (reply_id). */
    public static class Comment {
        public String scmt_id;
        public String smid;
        public String suid;
        /** "0" for a top-level comment */
        public String parent_id = "0";
        public String reply_id = "0";
        public String to_suid = "";
        public String content;
        public long created_at;
        public final Set<String> likers = new HashSet<>();
    }

    public static class Report {
        public String suid;
        public int type;
        public String sid;
        public String reason_type;
    }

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
        if (seed.has("plugins")) {
            plugins.addAll(java.util.Arrays.asList(gson.fromJson(seed.get("plugins"), Plugin[].class)));
        }
        if (seed.has("app_config")) {
            appConfig = seed.getAsJsonObject("app_config");
        }
        if (seed.has("android")) {
            android = seed.getAsJsonObject("android");
        }
        if (seed.has("splash_ads")) {
            splashAds = seed.getAsJsonArray("splash_ads");
        }
        long now = System.currentTimeMillis();
        if (seed.has("follows")) {
            for (Map.Entry<String, com.google.gson.JsonElement> entry : seed.getAsJsonObject("follows").entrySet()) {
                followings.put(entry.getKey(), new HashSet<>(Arrays.asList(gson.fromJson(entry.getValue(), String[].class))));
            }
        }
        if (seed.has("comments")) {
            for (Comment comment : gson.fromJson(seed.get("comments"), Comment[].class)) {
                addComment(comment);
            }
        }
        if (seed.has("messages")) {
            messages.addAll(Arrays.asList(gson.fromJson(seed.get("messages"), Message[].class)));
        }
        for (Video video : gson.fromJson(seed.get("videos"), Video[].class)) {
            video.created_at = video.created_at == 0 ? now : video.created_at;
            videos.put(video.smid, video);
        }
        return this;
    }

    /** Stores a comment; a reply to another user's comment leaves that user a message (type 2). */
    public void addComment(Comment comment) {
        comments.put(comment.scmt_id, comment);
        Comment answered = comments.get("0".equals(comment.reply_id) ? comment.parent_id : comment.reply_id);
        if (answered != null && !answered.suid.equals(comment.suid)) {
            Message message = message(answered.suid, comment.suid, 2, comment.smid, comment.created_at);
            message.object = comment.content;
            message.to_object = answered.content;
        }
    }

    /** A user likes a comment; the first like by another user leaves its author a message (type 1). */
    public void likeComment(Comment comment, String suid) {
        if (comment.likers.add(suid) && !comment.suid.equals(suid)) {
            message(comment.suid, suid, 1, comment.smid, System.currentTimeMillis() / 1000).to_object = comment.content;
        }
    }

    /** Stores a voice comment; a reply to another user's voice leaves that user a message (type 5). */
    public void addVoice(Voice voice) {
        voices.add(voice);
        for (Voice answered : voices) {
            if (answered.svid.equals(voice.to_svid) && !answered.suid.equals(voice.suid)) {
                Message message = message(answered.suid, voice.suid, 5, voice.smid, voice.create_time / 1000);
                message.voice = voice;
                message.to_voice = answered;
            }
        }
    }

    /** A user likes a voice, or takes the like back when they like it already; another user's like leaves its author a
     * message (type 4). */
    public void likeVoice(Voice voice, String suid) {
        if (!voice.likers.remove(suid)) {
            voice.likers.add(suid);
            if (!voice.suid.equals(suid)) {
                message(voice.suid, suid, 4, voice.smid, System.currentTimeMillis() / 1000).to_voice = voice;
            }
        }
    }

    private Message message(String to, String from, int type, String smid, long createdAt) {
        Message message = new Message();
        message.to = to;
        message.from = from;
        message.type = type;
        message.smid = smid;
        message.created_at = createdAt;
        messages.add(message);
        return message;
    }

    /** The suids following the given user. */
    public List<String> fansOf(String suid) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : followings.entrySet()) {
            if (entry.getValue().contains(suid)) {
                fans.add(entry.getKey());
            }
        }
        return fans;
    }

    /** A new id, never one that a seeded user, topic, video or comment holds. */
    public String newId(String prefix) {
        String id;
        do {
            id = prefix + (nextId++);
        } while (users.containsKey(id) || topics.containsKey(id) || videos.containsKey(id) || comments.containsKey(id));
        return id;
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

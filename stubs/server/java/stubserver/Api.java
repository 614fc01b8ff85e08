/*
 * The endpoints of the stub backend (part of the stand-in for the app's backend, see StubServer), grouped by job.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class Api {

    static void register(StubServer server, final Store store) {
        // start: anonymous device user, global and app config
        server.on("1/user/registerdevice.json", request -> {
            String device = request.header("unique_id");
            String suid = store.devices.get(device);
            Store.User user = suid == null ? null : store.users.get(suid);
            if (user == null) {
                user = new Store.User();
                user.suid = store.newId("d");
                user.nick = "游客" + user.suid.substring(1);
                user.device = true;
                user.created_at = System.currentTimeMillis() / 1000;
                store.users.put(user.suid, user);
                store.devices.put(device, user.suid);
            }
            user.token = store.newToken();
            return userJson(user);
        });
        server.on("global.json", request -> {
            JsonObject result = new JsonObject();
            result.addProperty("serverTime", System.currentTimeMillis() / 1000);
            JsonObject adStep = new JsonObject();
            adStep.addProperty("vStep", store.adVStep);
            adStep.addProperty("hStep", store.adHStep);
            adStep.addProperty("screenShow", false);
            result.add("adStep", adStep);
            result.add("android", HomeEndpoints.android(store));
            return result;
        });

        server.on("1/app/config.json", request -> {
            JsonObject config = store.appConfig.has(request.param("key")) ? new JsonObject() : null;
            if (config == null) {
                throw new StubServer.Failure(404, "no such config: " + request.param("key"));
            }
            config.add(request.param("key"), store.appConfig.get(request.param("key")));
            return config;
        });
        server.on("1/ad/splash.json", request -> {
            // the ad slot and the device asking are required
            if (request.param("posId").isEmpty() || request.param("udid").isEmpty()) {
                throw new StubServer.Failure(400, "缺少广告位或设备参数");
            }
            JsonObject result = new JsonObject();
            result.addProperty("status", "ok");
            result.add("ads", HomeEndpoints.splashAds(store));
            return result;
        });

        // home feed
        server.on("1/feed/list.json", request -> {
            Store.User me = store.userByToken(request.header("token"));
            int count = request.intParam("count", 10);
            int page = Math.max(1, request.intParam("page", 1));
            JsonArray list = new JsonArray();
            Object[] topics = store.topics.values().toArray();
            for (int i = (page - 1) * count; i < Math.min(topics.length, page * count); i++) {
                List<Store.Video> videos = store.videosOf(((Store.Topic) topics[i]).stid);
                if (!videos.isEmpty()) {
                    FeedEndpoints.servedTo(store, request, videos.get(0).stid).add(videos.get(0).smid);
                    list.add(feedJson(store, videos.get(0), me));
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
        server.on("1/media/info.json", request -> {
            Store.Video video = store.videos.get(request.param("smid"));
            if (video == null) {
                throw new StubServer.Failure(404, "视频不存在或已删除");
            }
            return feedJson(store, video, store.userByToken(request.header("token")));
        });

        // settings: feedback
        server.on("1/feedback/suggest", request -> {
            if (request.param("content").trim().isEmpty()) {
                throw new StubServer.Failure(400, "内容不能为空");
            }
            store.feedback.add(request.param("content") + " | " + request.param("contact"));
            return "ok";
        });
    }

    static JsonObject userJson(Store.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("suid", user.suid);
        json.addProperty("token", user.token);
        json.addProperty("nick", user.nick);
        json.addProperty("avatar", user.avatar);
        json.addProperty("desc", user.desc);
        json.addProperty("phone", user.phone);
        json.addProperty("isLogin", !user.device);
        // a phone user is bound when the account is made; a device user is not
        json.addProperty("bind_time", user.device ? "" : String.valueOf(user.created_at));
        return json;
    }

    static JsonObject authorJson(Store.User user) {
        JsonObject json = new JsonObject();
        if (user != null) {
            json.addProperty("suid", user.suid);
            json.addProperty("nick", user.nick);
            json.addProperty("avatar", user.avatar);
            json.addProperty("created_at", user.created_at);
        }
        return json;
    }

    static JsonObject topicJson(Store store, Store.Topic topic, Store.User me) {
        JsonObject json = new JsonObject();
        json.addProperty("stid", topic.stid);
        json.addProperty("name", topic.name);
        json.addProperty("desc", topic.desc);
        json.addProperty("suid", topic.suid);
        json.addProperty("media_url", store.url(topic.media_url));
        json.addProperty("media_img", store.url(topic.media_img));
        json.addProperty("is_follow", me != null && topic.followers.contains(me.suid) ? 1 : 0);
        json.addProperty("follows", topic.followers.size());
        json.addProperty("videos", store.videosOf(topic.stid).size());
        json.add("user", authorJson(store.users.get(topic.suid)));
        return json;
    }

    static JsonObject feedJson(Store store, Store.Video video, Store.User me) {
        JsonObject json = new JsonObject();
        json.addProperty("smid", video.smid);
        json.addProperty("description", video.description);
        json.addProperty("created_at", video.created_at);
        json.addProperty("status", 1);
        json.addProperty("video_type", 1);
        json.addProperty("liked", me != null && video.likers.contains(me.suid) ? 1 : 0);
        json.addProperty("likes_count", video.likers.size());
        json.addProperty("comments_count", video.comments_count);
        json.addProperty("share_count", video.share_count);
        json.addProperty("collected", me != null && video.collectors.contains(me.suid) ? 1 : 0);
        json.addProperty("impression_id", "imp-" + video.smid);
        json.add("user", authorJson(store.users.get(video.suid)));
        json.add("topic", topicJson(store, store.topics.get(video.stid), me));
        JsonObject meta = new JsonObject();
        meta.addProperty("svid", video.smid);
        JsonObject urls = new JsonObject();
        urls.addProperty("json", store.url(video.play_url));
        urls.addProperty("json_logo", store.url(video.play_url));
        meta.add("play_urls", urls);
        JsonObject pics = new JsonObject();
        pics.addProperty("l", store.url(video.cover));
        pics.addProperty("webp", store.url(video.cover));
        meta.add("pics", pics);
        JsonObject upload = new JsonObject();
        upload.addProperty("width", video.width);
        upload.addProperty("height", video.height);
        upload.addProperty("length", video.length);
        meta.add("upload", upload);
        json.add("meta_data", meta);
        return json;
    }
}

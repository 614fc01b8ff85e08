/*
 * Endpoints of the stub backend (part of the stand-in for the app's backend, see StubServer) for topics and likes:
 * following a topic, the followed and hot topic lists of the topic picker, one topic's videos, liking a video.
 * The user is the one the request's token header names; follows and likes are kept per user in the Store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class TopicEndpoints {

    static void register(StubServer server, final Store store) {
        // follow (1) or unfollow (0) a topic
        server.on("1/topic/follow.json", request -> {
            Store.User me = signedIn(store, request);
            Store.Topic topic = store.topics.get(request.param("stid"));
            if (topic == null) {
                throw new StubServer.Failure(404, "话题不存在");
            }
            if (request.intParam("follow", 1) == 1) {
                topic.followers.add(me.suid);
            } else {
                topic.followers.remove(me.suid);
            }
            return "ok";
        });

        // the topics the user follows, in topic order
        server.on("1/topic/my.json", request -> {
            Store.User me = store.userByToken(request.header("token"));
            JsonArray list = new JsonArray();
            for (Store.Topic topic : store.topics.values()) {
                if (me != null && topic.followers.contains(me.suid)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("stid", topic.stid);
                    json.addProperty("name", topic.name);
                    list.add(json);
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });

        // hot topics: most followed first, a page of `limit`; an empty list past the end
        server.on("1/topic/list.json", request -> {
            int limit = Math.max(1, request.intParam("limit", 10));
            int page = Math.max(1, request.intParam("page", 1));
            List<Store.Topic> topics = new ArrayList<>(store.topics.values());
            topics.sort(Comparator.comparingInt((Store.Topic t) -> t.followers.size()).reversed());
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(topics.size(), page * limit); i++) {
                Store.Topic topic = topics.get(i);
                JsonObject json = new JsonObject();
                json.addProperty("stid", topic.stid);
                json.addProperty("name", topic.name);
                json.addProperty("desc", topic.desc);
                json.addProperty("follows", topic.followers.size());
                list.add(json);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });

        // like (1) or unlike (0) a video
        server.on("1/media/like", request -> {
            Store.User me = signedIn(store, request);
            Store.Video video = store.videos.get(request.param("smid"));
            if (video == null) {
                throw new StubServer.Failure(404, "视频不存在或已删除");
            }
            if (request.intParam("like", 1) == 1) {
                video.likers.add(me.suid);
            } else {
                video.likers.remove(me.suid);
            }
            JsonObject result = new JsonObject();
            result.addProperty("liked", video.likers.contains(me.suid) ? 1 : 0);
            result.addProperty("likes_count", video.likers.size());
            return result;
        });
    }

    /** The user the token header names; a request without a known token fails as not signed in. */
    static Store.User signedIn(Store store, StubServer.Request request) throws StubServer.Failure {
        Store.User me = store.userByToken(request.header("token"));
        if (me == null) {
            throw new StubServer.Failure(401, "请先登录");
        }
        return me;
    }
}

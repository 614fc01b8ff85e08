/*
 * Endpoints of the stub backend (part of the stand-in for the app's backend, see StubServer) for the user pages:
 * profile edits and avatar uploads, liked videos, user search, followings and fans, the profile page and header,
 * and the messages list. The user is the one the request's token header names.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class UserEndpoints {

    static void register(final StubServer server, final Store store) {
        // profile edit: only the fields sent change; a nick that another user holds is refused
        server.on("1/user/modify_info.json", request -> {
            Store.User me = LoginEndpoints.requireSignedIn(store, request);
            if (request.params.containsKey("nick")) {
                String nick = request.param("nick").trim();
                if (nick.isEmpty()) {
                    throw new StubServer.Failure(400, "昵称不能为空");
                }
                for (Store.User other : store.users.values()) {
                    if (other != me && nick.equals(other.nick)) {
                        throw new StubServer.Failure(400, "昵称已被使用");
                    }
                }
                me.nick = nick;
            }
            if (request.params.containsKey("desc")) {
                me.desc = request.param("desc");
            }
            if (request.params.containsKey("gender")) {
                me.gender = request.intParam("gender", me.gender);
            }
            if (request.params.containsKey("area")) {
                me.area = request.param("area");
            }
            if (request.params.containsKey("birthday")) {
                me.birthday = request.param("birthday");
            }
            return "ok";
        });

        // avatar upload (multipart part "avatar"), under both paths the app names; answers the new avatar's URL
        StubServer.Endpoint avatar = request -> {
            Store.User me = LoginEndpoints.requireSignedIn(store, request);
            byte[] image = multipartFile(request, "avatar");
            if (image == null || image.length == 0) {
                throw new StubServer.Failure(400, "头像上传失败");
            }
            String path = store.newId("avatar/" + me.suid + "_") + ".png";
            store.avatars.put(path, image);
            server.on(path, r -> store.avatars.get(path));
            me.avatar = store.url(path);
            return me.avatar;
        };
        server.on("1/user/modify_icon.json", avatar);
        server.on("1/user/modify_avatar.json", avatar);

        // the videos a user liked, a page of `limit`
        server.on("1/media/collect", request -> {
            Store.User me = store.userByToken(request.header("token"));
            List<Store.Video> liked = new ArrayList<>();
            for (Store.Video video : store.videos.values()) {
                if (video.likers.contains(request.param("suid"))) {
                    liked.add(video);
                }
            }
            JsonArray list = new JsonArray();
            for (Store.Video video : page(liked, request.intParam("page", 1), request.intParam("limit", 20))) {
                list.add(Api.feedJson(store, video, me));
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });

        // users whose nick holds the key
        server.on("1/search/user.json", request -> {
            List<Store.User> found = new ArrayList<>();
            for (Store.User user : store.users.values()) {
                if (!user.device && user.nick.contains(request.param("key"))) {
                    found.add(user);
                }
            }
            JsonArray list = new JsonArray();
            for (Store.User user : page(found, request.intParam("page", 1), request.intParam("count", 20))) {
                list.add(userItem(user));
            }
            return list;
        });

        server.on("1/relation/following.json", request -> userList(store, request,
                store.followings.getOrDefault(request.param("suid"), Collections.<String>emptySet())));
        server.on("1/relation/fans.json", request -> userList(store, request, store.fansOf(request.param("suid"))));

        // profile header: counts, and whether the asking user follows this one
        server.on("1/user/info.json", request -> {
            Store.User me = store.userByToken(request.header("token"));
            Store.User user = user(store, request.param("suid"));
            int likes = 0;
            for (Store.Video video : store.videos.values()) {
                likes += user.suid.equals(video.suid) ? video.likers.size() : 0;
            }
            JsonObject json = Api.authorJson(user);
            json.addProperty("cover", "");
            json.addProperty("fans_cnt", store.fansOf(user.suid).size());
            json.addProperty("follow_cnt", store.followings.getOrDefault(user.suid, Collections.<String>emptySet()).size());
            json.addProperty("like_cnt", likes);
            json.addProperty("follow", me != null && store.followings.getOrDefault(me.suid, Collections.<String>emptySet()).contains(user.suid) ? 1 : 0);
            return json;
        });

        // profile page: the user and their comments, newest first, with the video of each
        server.on("1/user/page.json", request -> {
            Store.User me = store.userByToken(request.header("token"));
            Store.User user = user(store, request.param("suid"));
            List<Store.Comment> own = new ArrayList<>();
            for (Store.Comment comment : store.comments.values()) {
                if (comment.suid.equals(user.suid) && store.videos.containsKey(comment.smid)) {
                    own.add(0, comment);
                }
            }
            JsonArray comments = new JsonArray();
            for (Store.Comment comment : page(own, request.intParam("page", 1), request.intParam("count", 20))) {
                JsonObject item = new JsonObject();
                item.add("comment", commentJson(comment.content, comment.created_at));
                item.add("media", Api.feedJson(store, store.videos.get(comment.smid), me));
                comments.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("user", Api.authorJson(user));
            result.add("comments", comments);
            return result;
        });

        // messages to the user, newest first, with the comments, voices or text they concern; msg_num counts the unread
        // ones, which the first page marks read.
        // The app reads the whole body, so status and msg_num stand beside result.
        server.on("1/message/list.json", request -> {
            Store.User me = LoginEndpoints.requireSignedIn(store, request);
            List<Store.Message> mine = new ArrayList<>();
            int unread = 0;
            for (Store.Message message : store.messages) {
                if (message.to.equals(me.suid)) {
                    mine.add(0, message);
                    unread += message.read ? 0 : 1;
                }
            }
            JsonArray result = new JsonArray();
            int page = request.intParam("page", 1);
            for (Store.Message message : page(mine, page, request.intParam("count", 20))) {
                JsonObject item = new JsonObject();
                item.add("from_user", Api.authorJson(store.users.get(message.from)));
                item.addProperty("type", message.type);
                Store.Video video = store.videos.get(message.smid);
                if (video != null) {
                    item.add("media", Api.feedJson(store, video, me));
                }
                JsonObject object = new JsonObject();
                if (message.type == 3) {
                    object.addProperty("content", message.object);
                } else {
                    object.add("comment", commentJson(message.object, message.created_at));
                }
                JsonObject toObject = new JsonObject();
                toObject.add("comment", commentJson(message.to_object, 0));
                if (message.voice != null) {
                    object.add("voice", VoiceEndpoints.voiceJson(store, message.voice, me));
                }
                if (message.to_voice != null) {
                    toObject.add("voice", VoiceEndpoints.voiceJson(store, message.to_voice, me));
                }
                item.add("object", object);
                item.add("to_object", toObject);
                item.addProperty("created_at", message.created_at);
                result.add(item);
            }
            if (page <= 1) {
                for (Store.Message message : mine) {
                    message.read = true;
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.addProperty("msg", "ok");
            body.addProperty("msg_num", unread);
            body.add("result", result);
            return body.toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    private static Object userList(Store store, StubServer.Request request, Collection<String> suids) {
        List<String> all = new ArrayList<>(suids);
        Collections.sort(all);
        JsonArray list = new JsonArray();
        for (String suid : page(all, request.intParam("page", 1), request.intParam("count", 20))) {
            if (store.users.containsKey(suid)) {
                list.add(userItem(store.users.get(suid)));
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("total", all.size());
        return result;
    }

    private static JsonObject userItem(Store.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("suid", user.suid);
        json.addProperty("nick", user.nick);
        json.addProperty("avatar", user.avatar);
        json.addProperty("desc", user.desc);
        json.addProperty("v", 0);
        return json;
    }

    private static JsonObject commentJson(String content, long createdAt) {
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        json.addProperty("created_at", createdAt);
        return json;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(1, page) - 1) * Math.max(1, size));
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + Math.max(1, size)));
    }

    private static Store.User user(Store store, String suid) throws StubServer.Failure {
        Store.User user = store.users.get(suid);
        if (user == null) {
            throw new StubServer.Failure(404, "用户不存在");
        }
        return user;
    }

    /** The bytes of the named file part of a multipart/form-data body, or null. */
    static byte[] multipartFile(StubServer.Request request, String name) {
        String type = request.header("content-type");
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String mark = "--" + type.substring(at + 9).replace("\"", "");
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(mark))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains("name=\"" + name + "\"")) {
                String data = part.substring(headersEnd + 4);
                if (data.endsWith("\r\n")) {
                    data = data.substring(0, data.length() - 2);
                }
                return data.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }
}

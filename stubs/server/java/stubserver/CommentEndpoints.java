/*
 * Endpoints of the stub backend (part of the stand-in for the app's backend, see StubServer) for comments and the feed's
 * menu: a video's comments and one comment's replies, posting, liking and deleting them, reports, collecting and
 * deleting a video. Each comment keeps its author, video, root and the comment it answers; likes, collections and
 * reports are kept per user in the Store.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CommentEndpoints {

    static void register(StubServer server, final Store store) {
        // a video's top-level comments, newest first, each with its first replies; total counts replies too
        server.on("1/comment/list.json", request -> {
            Store.User me = store.userByToken(request.header("token"));
            String smid = video(store, request.param("smid")).smid;
            List<Store.Comment> roots = new ArrayList<>();
            int total = 0;
            for (Store.Comment comment : newestFirst(store)) {
                if (comment.smid.equals(smid)) {
                    total++;
                    if ("0".equals(comment.parent_id)) {
                        roots.add(comment);
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (Store.Comment root : page(roots, request)) {
                JsonObject json = commentJson(store, root, me);
                JsonArray children = new JsonArray();
                for (Store.Comment reply : repliesOf(store, root.scmt_id)) {
                    if (children.size() < 2) {
                        children.add(commentJson(store, reply, me));
                    }
                }
                json.add("child_list", children);
                list.add(json);
            }
            return listJson(total, list);
        });

        // one comment's replies, newest first
        server.on("1/comment/child_list.json", request -> {
            Store.User me = store.userByToken(request.header("token"));
            List<Store.Comment> replies = repliesOf(store, request.param("scmt_id"));
            JsonArray list = new JsonArray();
            for (Store.Comment reply : page(replies, request)) {
                list.add(commentJson(store, reply, me));
            }
            return listJson(replies.size(), list);
        });

        // a comment (spid "0") or a reply under root spid to comment sreply_id
        server.on("1/comment/create.json", request -> {
            Store.User me = TopicEndpoints.signedIn(store, request);
            Store.Video video = video(store, request.param("smid"));
            String content = request.param("content").trim();
            if (content.isEmpty()) {
                throw new StubServer.Failure(400, "评论内容不能为空");
            }
            if (content.length() > 400) {
                throw new StubServer.Failure(400, "评论内容过长");
            }
            Store.Comment comment = new Store.Comment();
            String spid = request.param("spid");
            if (!spid.isEmpty() && !"0".equals(spid)) {
                Store.Comment root = comment(store, spid);
                if (!"0".equals(root.parent_id) || !root.smid.equals(video.smid)) {
                    throw new StubServer.Failure(404, "评论不存在或已删除");
                }
                String replyId = request.param("sreply_id");
                comment.parent_id = root.scmt_id;
                comment.reply_id = replyId.isEmpty() || "0".equals(replyId) ? root.scmt_id : comment(store, replyId).scmt_id;
            }
            comment.scmt_id = store.newId("c");
            comment.smid = video.smid;
            comment.suid = me.suid;
            comment.to_suid = request.param("to_suid");
            comment.content = content;
            comment.created_at = System.currentTimeMillis() / 1000;
            store.addComment(comment);
            video.comments_count++;
            JsonObject result = new JsonObject();
            result.addProperty("scmt_id", comment.scmt_id);
            result.addProperty("content", comment.content);
            return result;
        });

        // the author or the video's owner deletes a comment, with its replies when it is a root
        server.on("1/comment/destroy.json", request -> {
            Store.User me = TopicEndpoints.signedIn(store, request);
            Store.Comment comment = comment(store, request.param("scmt_id"));
            Store.Video video = store.videos.get(comment.smid);
            if (!me.suid.equals(comment.suid) && (video == null || !me.suid.equals(video.suid))) {
                throw new StubServer.Failure(403, "只能删除自己的评论");
            }
            List<String> removed = new ArrayList<>();
            for (Store.Comment each : store.comments.values()) {
                if (each == comment || each.parent_id.equals(comment.scmt_id)) {
                    removed.add(each.scmt_id);
                }
            }
            store.comments.keySet().removeAll(removed);
            if (video != null) {
                video.comments_count -= removed.size();
            }
            return "ok";
        });

        // like (type 1) or unlike (type 2) a comment
        server.on("1/comment/mark.json", request -> {
            Store.User me = TopicEndpoints.signedIn(store, request);
            Store.Comment comment = comment(store, request.param("scmt_id"));
            if (request.intParam("type", 1) == 1) {
                store.likeComment(comment, me.suid);
            } else {
                comment.likers.remove(me.suid);
            }
            return "ok";
        });

        // a report of a video (type 1) or a comment (type 2) with the chosen reasons
        server.on("1/user/report.json", request -> {
            Store.User me = store.userByToken(request.header("token"));
            Store.Report report = new Store.Report();
            report.type = request.intParam("type", 0);
            report.sid = request.param("sid");
            if (report.type == 1 ? !store.videos.containsKey(report.sid) : !store.comments.containsKey(report.sid)) {
                throw new StubServer.Failure(404, "举报的内容不存在");
            }
            report.suid = me == null ? "" : me.suid;
            report.reason_type = request.param("reason_type");
            store.reports.add(report);
            return "ok";
        });

        // the owner deletes a video, with its comments
        server.on("1/media/remove.json", request -> {
            Store.User me = TopicEndpoints.signedIn(store, request);
            Store.Video video = video(store, request.param("smid"));
            if (!me.suid.equals(video.suid)) {
                throw new StubServer.Failure(403, "只能删除自己的视频");
            }
            store.videos.remove(video.smid);
            store.comments.values().removeIf(comment -> comment.smid.equals(video.smid));
            return "ok";
        });

        server.on("1/collection/collect.json", request -> collect(store, request, true));
        server.on("1/collection/remove.json", request -> collect(store, request, false));
    }

    private static JsonObject collect(Store store, StubServer.Request request, boolean add) throws StubServer.Failure {
        Store.User me = TopicEndpoints.signedIn(store, request);
        Store.Video video = video(store, request.param("smid"));
        if (add) {
            video.collectors.add(me.suid);
        } else {
            video.collectors.remove(me.suid);
        }
        JsonObject result = new JsonObject();
        result.addProperty("collected", add ? 1 : 0);
        return result;
    }

    private static Store.Video video(Store store, String smid) throws StubServer.Failure {
        Store.Video video = store.videos.get(smid);
        if (video == null) {
            throw new StubServer.Failure(404, "视频不存在或已删除");
        }
        return video;
    }

    private static Store.Comment comment(Store store, String scmtId) throws StubServer.Failure {
        Store.Comment comment = store.comments.get(scmtId);
        if (comment == null) {
            throw new StubServer.Failure(404, "评论不存在或已删除");
        }
        return comment;
    }

    private static List<Store.Comment> newestFirst(Store store) {
        List<Store.Comment> all = new ArrayList<>(store.comments.values());
        Collections.reverse(all);
        return all;
    }

    private static List<Store.Comment> repliesOf(Store store, String rootId) {
        List<Store.Comment> replies = new ArrayList<>();
        for (Store.Comment comment : newestFirst(store)) {
            if (comment.parent_id.equals(rootId)) {
                replies.add(comment);
            }
        }
        return replies;
    }

    private static List<Store.Comment> page(List<Store.Comment> all, StubServer.Request request) {
        int count = Math.max(1, request.intParam("count", 10));
        int page = Math.max(1, request.intParam("page", 1));
        return all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count));
    }

    private static JsonObject listJson(int total, JsonArray list) {
        JsonObject result = new JsonObject();
        result.addProperty("total", total);
        result.add("list", list);
        return result;
    }

    private static JsonObject commentJson(Store store, Store.Comment comment, Store.User me) {
        JsonObject json = new JsonObject();
        json.addProperty("scmt_id", comment.scmt_id);
        json.addProperty("content", comment.content);
        json.addProperty("suid", comment.suid);
        json.addProperty("created_at", comment.created_at);
        json.addProperty("liked", me != null && comment.likers.contains(me.suid) ? 1 : 0);
        json.addProperty("liked_count", comment.likers.size());
        json.addProperty("replied_count", repliesOf(store, comment.scmt_id).size());
        json.addProperty("parent_id", comment.parent_id);
        json.addProperty("reply_id", comment.reply_id);
        json.add("from_user", userJson(store.users.get(comment.suid)));
        if (!"0".equals(comment.parent_id)) {
            Store.Comment answered = store.comments.get(comment.reply_id);
            json.add("to_user", userJson(store.users.get(answered != null ? answered.suid : comment.to_suid)));
        }
        return json;
    }

    private static JsonObject userJson(Store.User user) {
        JsonObject json = new JsonObject();
        if (user != null) {
            json.addProperty("suid", user.suid);
            json.addProperty("nick", user.nick);
            json.addProperty("avatar", user.avatar);
            json.addProperty("v", 0);
        }
        return json;
    }
}

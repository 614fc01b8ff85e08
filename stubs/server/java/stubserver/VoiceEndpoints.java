/*
 * Endpoints of the stub backend (part of the stand-in for the app's backend, see StubServer) for voice comments: upload
 * credentials, the object store that the app's OBS client uploads the recording to (and that serves it for playback,
 * by Range), posting a voice, a video's voice list (newest first) and liking a voice.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class VoiceEndpoints {

    static final String BUCKET = "voice";

    static void register(StubServer server, final Store store) {
        // temporary credentials for one new object of the voice bucket, with the endpoint to upload it to: this server
        server.on("1/voice/auth.json", request -> {
            Store.User me = TopicEndpoints.signedIn(store, request);
            String token = store.newToken();
            String key = me.suid + "/" + store.newId("a") + ".amr";
            store.uploads.put(token, key);
            JsonObject result = new JsonObject();
            result.addProperty("ak", "AK" + me.suid.toUpperCase());
            result.addProperty("sk", store.newToken());
            result.addProperty("token", token);
            result.addProperty("endPoint", store.baseUrl.substring(0, store.baseUrl.length() - 1));
            result.addProperty("bucket", BUCKET);
            result.addProperty("amr_name", key);
            return result;
        });

        // the object store (path style, /voice/<key>): PUT with the security token that was handed out for that key
        // stores the object; GET serves it, from the byte a Range header asks for
        server.on(BUCKET + "/*", request -> {
            String key = request.path.substring(BUCKET.length() + 2);
            if (request.method.equals("PUT")) {
                String token = request.header("x-obs-security-token");
                if (!key.equals(store.uploads.get(token.isEmpty() ? request.header("x-amz-security-token") : token))) {
                    return new StubServer.Reply(403, new byte[0]);
                }
                store.objects.put(BUCKET + "/" + key, request.body);
                return new StubServer.Reply(200, new byte[0]).header("ETag", "\"" + md5(request.body) + "\"");
            }
            byte[] object = store.objects.get(BUCKET + "/" + key);
            if (object == null) {
                return new StubServer.Reply(404, new byte[0]);
            }
            String range = request.header("range");
            if (!range.startsWith("bytes=")) {
                return new StubServer.Reply(200, object).header("Content-Type", "audio/amr");
            }
            String[] bounds = range.substring(6).split("-", -1);
            int from = Integer.parseInt(bounds[0]);
            int to = bounds[1].isEmpty() ? object.length - 1 : Math.min(Integer.parseInt(bounds[1]), object.length - 1);
            if (from >= object.length) {
                return new StubServer.Reply(416, new byte[0]).header("Content-Range", "bytes */" + object.length);
            }
            return new StubServer.Reply(206, Arrays.copyOfRange(object, from, to + 1)).header("Content-Type", "audio/amr")
                    .header("Content-Range", "bytes " + from + "-" + to + "/" + object.length);
        });

        // a voice comment on a video, or a reply to one, whose audio was uploaded to the voice bucket
        server.on("1/voice/post.json", request -> {
            Store.User me = TopicEndpoints.signedIn(store, request);
            if (!store.videos.containsKey(request.param("smid"))) {
                throw new StubServer.Failure(404, "视频不存在或已删除");
            }
            if (!store.objects.containsKey(BUCKET + "/" + request.param("voice_amr"))) {
                throw new StubServer.Failure(400, "语音上传失败");
            }
            Store.Voice voice = new Store.Voice();
            voice.svid = store.newId("v");
            voice.smid = request.param("smid");
            voice.suid = me.suid;
            voice.voice_amr = request.param("voice_amr");
            voice.voice_second = request.intParam("voice_second", 0);
            voice.to_svid = request.param("to_svid");
            voice.to_suid = request.param("to_suid");
            voice.create_time = System.currentTimeMillis();
            store.addVoice(voice);
            return voiceJson(store, voice, me);
        });

        // a page of a video's voices, newest first, with the total
        server.on("1/voice/list.json", request -> {
            Store.User me = store.userByToken(request.header("token"));
            List<Store.Voice> voices = new ArrayList<>();
            for (Store.Voice voice : store.voices) {
                if (voice.smid.equals(request.param("smid"))) {
                    voices.add(0, voice);
                }
            }
            int count = Math.max(1, request.intParam("count", 20));
            int page = Math.max(1, request.intParam("page", 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * count; i < Math.min(voices.size(), page * count); i++) {
                list.add(voiceJson(store, voices.get(i), me));
            }
            JsonObject result = new JsonObject();
            result.addProperty("total", voices.size());
            result.add("list", list);
            return result;
        });

        // like a voice, or take the like back when the user already likes it
        server.on("1/voice/like.json", request -> {
            Store.User me = TopicEndpoints.signedIn(store, request);
            for (Store.Voice voice : store.voices) {
                if (voice.svid.equals(request.param("svid")) && voice.smid.equals(request.param("smid"))) {
                    store.likeVoice(voice, me.suid);
                    JsonObject result = new JsonObject();
                    result.addProperty("svid", voice.svid);
                    result.addProperty("like", voice.likers.size());
                    result.addProperty("liked", voice.likers.contains(me.suid) ? 1 : 0);
                    return result;
                }
            }
            throw new StubServer.Failure(404, "语音不存在或已删除");
        });
    }

    static JsonObject voiceJson(Store store, Store.Voice voice, Store.User me) {
        JsonObject json = new JsonObject();
        json.addProperty("svid", voice.svid);
        json.addProperty("smid", voice.smid);
        json.addProperty("to_svid", voice.to_svid);
        json.addProperty("voice_second", voice.voice_second);
        json.addProperty("voice_amr", store.baseUrl + BUCKET + "/" + voice.voice_amr);
        json.addProperty("like", voice.likers.size());
        json.addProperty("liked", me != null && voice.likers.contains(me.suid) ? 1 : 0);
        json.addProperty("create_time", voice.create_time);
        json.add("from_user", Api.authorJson(store.users.get(voice.suid)));
        if (!voice.to_suid.isEmpty()) {
            json.add("to_user", Api.authorJson(store.users.get(voice.to_suid)));
        }
        return json;
    }

    private static String md5(byte[] bytes) throws StubServer.Failure {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new StubServer.Failure(500, e.toString());
        }
    }
}

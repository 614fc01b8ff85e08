/*
 * The feed endpoints of the stub backend (part of the stand-in for the app's backend, see StubServer): a topic's videos
 * for the horizontal pager, with a per client and topic cursor, and the media files the feed's URLs point at.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class FeedEndpoints {

    static void register(StubServer server, final Store store) {
        // the topic's videos, leaving out the smids the client sends and those already served to it
        server.on("1/feed/topic.json", request -> {
            Store.Topic topic = store.topics.get(request.param("stid"));
            if (topic == null) {
                throw new StubServer.Failure(404, "话题不存在");
            }
            Store.User me = store.userByToken(request.header("token"));
            Set<String> sent = new HashSet<>(Arrays.asList(request.param("smids").split(",")));
            Set<String> served = servedTo(store, request, topic.stid);
            int count = request.intParam("count", 10);
            JsonArray list = new JsonArray();
            for (Store.Video video : store.videosOf(topic.stid)) {
                if (list.size() < count && !sent.contains(video.smid) && served.add(video.smid)) {
                    list.add(Api.feedJson(store, video, me));
                }
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });

        // media files under the paths the feed hands out: a small PNG for images, a small file for videos
        Set<String> paths = new LinkedHashSet<>();
        for (Store.Video video : store.videos.values()) {
            paths.add(video.cover);
            paths.add(video.play_url);
        }
        for (Store.Topic topic : store.topics.values()) {
            paths.add(topic.media_img);
            paths.add(topic.media_url);
        }
        for (final String path : paths) {
            if (path == null || path.isEmpty() || path.startsWith("http")) {
                continue;
            }
            final byte[] bytes = path.endsWith(".mp4") ? video(path) : png(path.hashCode() & 0xffffff);
            server.on(path, request -> bytes);
        }
    }

    /** The smids of the topic already served to the request's client, known by its unique_id header or else its token. */
    static Set<String> servedTo(Store store, StubServer.Request request, String stid) {
        String client = request.header("unique_id").isEmpty() ? "token:" + request.header("token") : request.header("unique_id");
        Map<String, Set<String>> topics = store.served.get(client);
        if (topics == null) {
            topics = new HashMap<>();
            store.served.put(client, topics);
        }
        Set<String> smids = topics.get(stid);
        if (smids == null) {
            smids = new LinkedHashSet<>();
            topics.put(stid, smids);
        }
        return smids;
    }

    /** A small MP4 file: its ftyp box, naming the path. */
    static byte[] video(String path) {
        byte[] name = path.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DataOutputStream data = new DataOutputStream(out)) {
            data.writeInt(16);
            data.writeBytes("ftypisom");
            data.writeInt(0x200);
            data.writeInt(8 + name.length);
            data.writeBytes("free");
            data.write(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A 9x16 PNG of one colour. */
    static byte[] png(int rgb) {
        int width = 9;
        int height = 16;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DataOutputStream data = new DataOutputStream(out)) {
            data.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(data, "IHDR", header.toByteArray());
            chunk(data, "IDAT", idat.toByteArray());
            chunk(data, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeInt(body.length);
        out.writeBytes(type);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}

/*
 * The log collectors of the stub backend (part of the stand-in for the app's backend, see StubServer): the statistics
 * uploads of http://log.example/log and http://collect.example:8888/log/collect, whose hosts a run maps to this machine.
 * Each upload's "data" is the app's encoding (gzip, then Base64) of a JSON object; its "event" entries are kept.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

class CollectorEndpoints {

    static void register(StubServer server, final Store store) {
        StubServer.Endpoint collect = request -> {
            if (store.collectorDown) {
                throw new StubServer.Failure(503, "collector unavailable");
            }
            JsonObject upload = new Gson().fromJson(decode(request.param("data")), JsonObject.class);
            if (upload.has("event")) {
                for (JsonElement event : upload.getAsJsonArray("event")) {
                    store.logEvents.add(event.getAsJsonObject());
                }
            } else {
                store.logEvents.add(upload);
            }
            return "ok";
        };
        server.on("log", collect);
        server.on("log/collect", collect);
    }

    /** The app's encoding undone; plain JSON (the app's debug switch sends it uncompressed) is taken as it is. */
    private static String decode(String data) throws StubServer.Failure {
        if (data.startsWith("{")) {
            return data;
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            throw new StubServer.Failure(400, "bad data: " + e.getMessage());
        }
    }
}

/*
 * Endpoints of the stub backend (part of the stand-in for the app's backend, see StubServer) for the splash ad, the
 * drawer and the update: the splash ads with their media and tracking counts, files served by Range (ad videos, APKs),
 * the newest version, the newcomer red packet, the drawer's income panel and content reports.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Calendar;

class HomeEndpoints {

    /** The coins of the newcomer red packet. */
    static final int NEWER_RED_COINS = 100;

    static void register(StubServer server, final Store store) {
        // a tracking hit of a splash ad: ev "imp" or "click", cid the creative
        server.on("ad/track", request -> {
            String key = request.param("ev") + ":" + request.param("cid");
            Integer count = store.adTracking.get(key);
            store.adTracking.put(key, count == null ? 1 : count + 1);
            return "ok";
        });
        // ad media: a PNG for images, a small MP4 for videos, any other name as an APK; by Range
        server.on("ad/*", request -> ranged(request, media(request.path)));
        // the APK of a version, by Range
        server.on("apk/*", request -> ranged(request, apk(request.path)));

        // the newcomer red packet: once per user, credited to the ledger
        server.on("1/account/newer_red.json", request -> {
            Store.User me = LoginEndpoints.requireSignedIn(store, request);
            if (!store.newerRed.add(me.suid)) {
                throw new StubServer.Failure(400, "新手红包已领取");
            }
            Store.Earning earning = new Store.Earning();
            earning.suid = me.suid;
            earning.kind = "coin";
            earning.amount = NEWER_RED_COINS;
            earning.title = "新手红包";
            earning.time = System.currentTimeMillis() / 1000;
            store.earnings.add(earning);
            JsonObject result = new JsonObject();
            result.addProperty("coin_num", String.valueOf(NEWER_RED_COINS));
            return result;
        });
    }

    /** The splash ads as 1/ad/splash.json hands them out: media and tracking paths absolute under this server. */
    static JsonArray splashAds(Store store) {
        JsonArray ads = store.splashAds.deepCopy();
        for (JsonElement element : ads) {
            JsonObject ad = element.getAsJsonObject();
            for (String key : new String[]{"img_url", "webp_url", "video_url", "download_url", "landing_url"}) {
                if (ad.has(key)) {
                    ad.addProperty(key, store.url(ad.get(key).getAsString()));
                }
            }
            JsonObject monitor = new JsonObject();
            for (String[] ev : new String[][]{{"impression", "imp"}, {"click", "click"}}) {
                JsonArray urls = new JsonArray();
                urls.add(store.url("ad/track?ev=" + ev[1] + "&cid=" + ad.get("creative_id").getAsString() + "&ts=__TS__&os=__OS__"));
                monitor.add(ev[0] + "_tracking_url", urls);
            }
            ad.add("monitor_info", monitor);
        }
        return ads;
    }

    /** The newest version, the "android" part of global.json, with its APK's absolute location. */
    static JsonObject android(Store store) {
        if (store.android == null) {
            return null;
        }
        JsonObject android = store.android.deepCopy();
        android.addProperty("location", store.url(android.get("location").getAsString()));
        return android;
    }

    /** The bytes a Range header asks for, as 206 with Content-Range; the whole file as 200 without one. */
    static StubServer.Reply ranged(StubServer.Request request, byte[] file) {
        String range = request.header("range");
        if (!range.startsWith("bytes=")) {
            return new StubServer.Reply(200, file).header("Content-Type", "application/octet-stream");
        }
        String[] bounds = range.substring(6).split("-", -1);
        int from = Integer.parseInt(bounds[0]);
        int to = bounds[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(bounds[1]), file.length - 1);
        if (from >= file.length) {
            return new StubServer.Reply(416, new byte[0]).header("Content-Range", "bytes */" + file.length);
        }
        return new StubServer.Reply(206, Arrays.copyOfRange(file, from, to + 1)).header("Content-Type", "application/octet-stream")
                .header("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
    }

    private static byte[] media(String path) {
        if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".webp")) {
            return FeedEndpoints.png(path.hashCode() & 0xffffff);
        }
        return path.endsWith(".mp4") ? FeedEndpoints.video(path) : apk(path);
    }

    /** An APK's bytes: 64 KB that follow from its path. */
    static byte[] apk(String path) {
        byte[] bytes = new byte[64 * 1024];
        new java.util.Random(path.hashCode()).nextBytes(bytes);
        bytes[0] = 'P';
        bytes[1] = 'K';
        return bytes;
    }
}

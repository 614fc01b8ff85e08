/*
 * The plugin update service of the stub backend (part of the stand-in for the app's backend, see StubServer): the
 * plugin list at the app's fixed PLUGIN_URL (1/plugin/list.json, its host mapped to this machine by the run) and the
 * plugin files, APKs that build/prepare.sh makes under target/plugins, served by Range.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class PluginEndpoints {

    static void register(StubServer server, final Store store) {
        server.on("1/plugin/list.json", request -> {
            JsonObject config = new JsonObject();
            config.addProperty("clearAllPlugin", false);
            config.add("removePlugins", new JsonArray());
            JsonArray plugins = new JsonArray();
            for (Store.Plugin plugin : store.plugins) {
                JsonObject item = new JsonObject();
                item.addProperty("name", plugin.name);
                item.addProperty("version", plugin.version);
                item.addProperty("md5", md5(file(plugin)));
                item.addProperty("downloadURL", store.url("plugins/" + plugin.name + ".apk"));
                item.addProperty("isLarge", plugin.isLarge);
                plugins.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("pluginConfig", config);
            result.add("plugins", plugins);
            return result;
        });
        for (final Store.Plugin plugin : store.plugins) {
            server.on("plugins/" + plugin.name + ".apk", request -> HomeEndpoints.ranged(request, file(plugin)));
        }
    }

    private static byte[] file(Store.Plugin plugin) throws StubServer.Failure {
        try {
            return Files.readAllBytes(Paths.get("target/plugins", plugin.name + ".apk"));
        } catch (IOException e) {
            throw new StubServer.Failure(404, "no plugin file: " + e.getMessage());
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

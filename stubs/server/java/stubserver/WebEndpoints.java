/*
 * The web pages of the stub backend (part of the stand-in for the app's backend, see StubServer) that the app opens
 * in its in-app browser: each file of stubs/server/h5 is served under "h5/<file>". The pages talk to the app through
 * the JS bridge (window.WebViewJavascriptBridge) and reach the endpoints through the bridge's "clientApi". The withdraw
 * page is also served at the fixed address that the app names for it.
 */
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

class WebEndpoints {

    static void register(StubServer server, Store store) {
        Path dir = Paths.get("stubs/server/h5");
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (DirectoryStream<Path> pages = Files.newDirectoryStream(dir, "*.html")) {
            for (final Path page : pages) {
                server.on("h5/" + page.getFileName(), request -> read(page));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // the withdraw page at the fixed address that the app's "openBurseWeb" handler opens (n.videoapp.example, port 80)
        server.on("static/cash/index.html", request -> read(dir.resolve("withdraw.html")));
    }

    private static byte[] read(Path page) throws StubServer.Failure {
        try {
            return Files.readAllBytes(page);
        } catch (IOException e) {
            throw new StubServer.Failure(404, "no such page");
        }
    }
}

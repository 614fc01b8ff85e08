/*
 * The push endpoints of the stub backend (part of the stand-in for the app's backend, see StubServer): the device
 * report that the app sends once a push channel has registered. The push config host and the broker are PushHost.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

class PushEndpoints {

    static void register(StubServer server, final Store store) {
        server.on("1/user/reportdevice.json", request -> {
            if (request.param("udid").isEmpty()) {
                throw new StubServer.Failure(400, "udid missing");
            }
            Map<String, String> report = new LinkedHashMap<>(request.params);
            store.deviceReports.add(report);
            return "ok";
        });
    }
}

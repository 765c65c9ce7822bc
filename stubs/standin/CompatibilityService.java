// Stand-in for the visualizer's device compatibility list (compatibilityListUrl): the days until the
// list expires, and the white and black lists of device descriptions (brand/product/device/model/API
// level regular expressions) from stubs/standin/data/compat/.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

/**
 * GET /compat/<file> answers with that file from stubs/standin/data/compat/, for example
 * /compat/compatibility.json.
 */
final class CompatibilityService {
    private CompatibilityService() {
    }

    static void register(HttpServer server) {
        server.createContext("/compat/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/compat/".length());
                StandInServer.sendFile(exchange, StandInServer.DATA_DIR.resolve("compat").resolve(name));
            }
        });
    }
}

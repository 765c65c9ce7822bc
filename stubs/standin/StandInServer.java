// Stand-in for the app's remote servers on loopback: the data feed (version control file and
// each section's file, see versionControlURLTemplate) and the files those feeds link to.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * One JDK HTTP server on 127.0.0.1:18080. Each service the app talks to is one context, added by
 * one small method.
 */
public class StandInServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;

    /** Files are looked up relative to the working directory, the project directory. */
    static final Path DATA_DIR = Paths.get("stubs", "standin", "data");

    private static StandInServer running;

    private final HttpServer server;

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server, or returns the one already running.
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
                StandInServer standIn = new StandInServer(server);
                standIn.addDataContext();
                BarcodeService.register(server);
                SantaMariaService.addTo(server);
                StockistService.register(server);
                NewsService.addTo(server);
                VideoService.addTo(server);
                CompatibilityService.register(server);
                PaintSpecService.register(server);
                TesterOrderService.addTo(server);
                ShopService.start();
                server.start();
                running = standIn;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    public void stop() {
        synchronized (StandInServer.class) {
            server.stop(0);
            if (running == this) {
                running = null;
            }
        }
    }

    /**
     * Data feed: GET /data/<file> answers with that file from stubs/standin/data/, for example
     * /data/version_control-en.json.
     */
    private void addDataContext() {
        server.createContext("/data/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/data/".length());
                sendFile(exchange, DATA_DIR.resolve(name));
            }
        });
    }

    /**
     * Sends the file with a content type from its extension, or 404 when it does not exist.
     */
    static void sendFile(HttpExchange exchange, Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + file).getBytes("UTF-8"));
            return;
        }
        send(exchange, 200, contentType(file.getFileName().toString()), Files.readAllBytes(file));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String contentType(String fileName) {
        if (fileName.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (fileName.endsWith(".png")) {
            return "image/png";
        } else if (fileName.endsWith(".pdf")) {
            return "application/pdf";
        } else if (fileName.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }
}

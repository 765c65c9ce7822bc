// Stand-in for the news feed server (newsFeedURL): the feed of stories and the thumbnail and main
// images its stories name.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Path;

/**
 * GET /news/feed.json answers {"stories":[…]} from data/news/feed.json; GET
 * /web/images/iphone/news/{thumb,main}/<file> answers that image from data/news/images/.
 */
final class NewsService {
    private static final Path NEWS_DIR = StandInServer.DATA_DIR.resolve("news");
    private static final String IMAGES_PATH = "/web/images/iphone/news/";

    private NewsService() {
    }

    static void addTo(HttpServer server) {
        server.createContext("/news/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/news/".length());
                StandInServer.sendFile(exchange, NEWS_DIR.resolve(name).normalize());
            }
        });
        server.createContext(IMAGES_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(IMAGES_PATH.length());
                StandInServer.sendFile(exchange, NEWS_DIR.resolve("images").resolve(name).normalize());
            }
        });
    }
}

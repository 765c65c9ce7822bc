// Stand-in for Vimeo's oEmbed service (videoFeedURL): describes the videos it holds by their page
// URL, and serves their thumbnails.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * GET /video/api/oembed.json?url=https://vimeo.com/<id> answers the oEmbed description of that
 * video from data/video/videos.json (404 for a video it does not hold); GET
 * /video/thumbs/<id>.png answers its thumbnail.
 */
final class VideoService {
    private static final Path VIDEO_DIR = StandInServer.DATA_DIR.resolve("video");

    private VideoService() {
    }

    static void addTo(HttpServer server) {
        server.createContext("/video/api/oembed.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only url is read; maxwidth, maxheight and the other oEmbed parameters, which
                // Vimeo honours, are ignored in this stub.
                String pageUrl = queryParameter(exchange.getRequestURI().getRawQuery(), "url");
                String id = pageUrl == null ? "" : pageUrl.substring(pageUrl.lastIndexOf('/') + 1);
                JsonObject videos = new JsonParser().parse(new String(
                        Files.readAllBytes(VIDEO_DIR.resolve("videos.json")), StandardCharsets.UTF_8)).getAsJsonObject();
                if (!id.matches("\\d+") || !videos.has(id)) {
                    StandInServer.send(exchange, 404, "text/plain; charset=utf-8",
                            ("No video " + pageUrl).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject video = videos.getAsJsonObject(id);
                // The answer omits version, html, width and height, which the oEmbed standard
                // requires for a video and Vimeo returns.
                JsonObject answer = new JsonObject();
                answer.addProperty("type", "video");
                answer.addProperty("provider_name", "Vimeo");
                answer.addProperty("video_id", Integer.parseInt(id));
                answer.add("title", video.get("title"));
                answer.add("description", video.get("description"));
                // Thumbnails point at this server rather than at Vimeo's image host.
                answer.addProperty("thumbnail_url", "http://" + StandInServer.HOST + ":" + StandInServer.PORT
                        + "/video/thumbs/" + id + ".png");
                StandInServer.send(exchange, 200, "application/json; charset=utf-8",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/video/thumbs/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/video/thumbs/".length());
                StandInServer.sendFile(exchange, VIDEO_DIR.resolve("thumbs").resolve(name).normalize());
            }
        });
    }

    private static String queryParameter(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return null;
    }
}

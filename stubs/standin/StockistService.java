// Stand-in for the stockist locator web service in the "deco-ws" format (stockistLocatorServiceURL):
// the stores of data/stockists.json that lie within the asked radius of the asked point.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * GET /stockists/search?lat=&lon=&radius=&lang=&range= answers a JSON array of stores, each
 * {"Name", "ProductDetails", "StoreDetails": {"ContactDetails", "Location"}}, in the order of the
 * store list. The radius is in kilometres. A range of "ALL" or "" asks for every store, any other
 * range for the stores whose ProductDetails.Ranges name it. The language is accepted and ignored:
 * the stores have one language.
 */
final class StockistService {
    private static final double EARTH_RADIUS_KM = 6371.0;
    private static final String ALL_STORES_RANGE = "ALL";

    private StockistService() {
    }

    static void register(HttpServer server) {
        server.createContext("/stockists/search", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                double lat;
                double lon;
                double radiusKm;
                try {
                    lat = Double.parseDouble(query.get("lat"));
                    lon = Double.parseDouble(query.get("lon"));
                    radiusKm = Double.parseDouble(query.get("radius"));
                } catch (NullPointerException | NumberFormatException e) {
                    StandInServer.send(exchange, 400, "text/plain; charset=utf-8",
                            "lat, lon and radius must be numbers".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String range = query.containsKey("range") ? query.get("range") : "";

                JsonArray found = new JsonArray();
                for (JsonElement element : stores()) {
                    JsonObject store = element.getAsJsonObject();
                    JsonObject location = store.getAsJsonObject("StoreDetails").getAsJsonObject("Location");
                    double distance = distanceKm(lat, lon, location.get("Latitude").getAsDouble(),
                            location.get("Longitude").getAsDouble());
                    if (distance <= radiusKm && stocksRange(store, range)) {
                        found.add(store);
                    }
                }
                StandInServer.send(exchange, 200, "application/json; charset=utf-8",
                        found.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static JsonArray stores() throws IOException {
        try (Reader reader = Files.newBufferedReader(StandInServer.DATA_DIR.resolve("stockists.json"),
                StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonArray();
        }
    }

    private static boolean stocksRange(JsonObject store, String range) {
        if (range.isEmpty() || ALL_STORES_RANGE.equals(range)) {
            return true;
        }
        JsonArray ranges = store.getAsJsonObject("ProductDetails").getAsJsonArray("Ranges");
        if (ranges != null) {
            for (JsonElement stocked : ranges) {
                if (range.equals(stocked.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Great-circle distance (haversine).
     */
    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h));
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return values;
    }
}

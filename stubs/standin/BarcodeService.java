// Stand-in for the barcode lookup service (barcodeServiceURL): answers the product code of a
// barcode from the product feed it serves, data/products-en.json.
package standin;

import com.google.gson.Gson;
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
import java.nio.file.Path;

/**
 * GET /barcode/lookup?barcode=<ean> answers {"shortcode": <product ID>, "error": ""} for the
 * product whose ArrayOfBarcodes holds the barcode, or {"shortcode": "", "error": <message>} when
 * none does.
 */
final class BarcodeService {
    private static final Path PRODUCTS_FILE = StandInServer.DATA_DIR.resolve("products-en.json");

    private BarcodeService() {
    }

    static void register(HttpServer server) {
        server.createContext("/barcode/lookup", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String barcode = queryParameter(exchange.getRequestURI().getRawQuery(), "barcode");
                String productCode = productCodeForBarcode(barcode);
                JsonObject answer = new JsonObject();
                answer.addProperty("shortcode", productCode == null ? "" : productCode);
                answer.addProperty("error", productCode == null ? "No product has barcode " + barcode : "");
                StandInServer.send(exchange, 200, "application/json; charset=utf-8",
                        new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static String queryParameter(String query, String name) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.substring(0, equals).equals(name)) {
                    return URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    /** The ID of the first product listing the barcode, or null. */
    private static String productCodeForBarcode(String barcode) throws IOException {
        try (Reader reader = Files.newBufferedReader(PRODUCTS_FILE, StandardCharsets.UTF_8)) {
            for (JsonElement product : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject fields = product.getAsJsonObject();
                if (fields.has("ArrayOfBarcodes")) {
                    for (JsonElement listed : fields.getAsJsonArray("ArrayOfBarcodes")) {
                        if (listed.getAsString().equals(barcode)) {
                            return fields.get("ID").getAsString();
                        }
                    }
                }
            }
        }
        return null;
    }
}

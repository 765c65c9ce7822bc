// Stand-in for the shop behind commerceDomain (https 127.0.0.1:18443): log-in and log-out, SKU
// prices, each user's basket (JSON services and the checkout pages) and the offers page. Sign-in
// and billing are plain: users come from data/shop/users.json, an order takes no payment.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTPS server with a key pair made at start by the JDK's keytool. Its certificate goes into a
 * trust store that becomes the JVM's default (javax.net.ssl.trustStore), so the app's own clients
 * and the tests trust the shop without any change to how they check certificates.
 */
public class ShopService {
    public static final int PORT = 18443;
    private static final char[] PASSWORD = "standin".toCharArray();
    private static final Path SHOP_DIR = StandInServer.DATA_DIR.resolve("shop");

    private static HttpsServer server;

    /** Item ids the shop leaves out of its SKU lists, as when it stops selling them. */
    public static final Set<String> WITHDRAWN_SKUS = Collections.synchronizedSet(new HashSet<String>());

    private final Gson gson = new Gson();
    private final Map<String, Map<String, String>> users;
    private final Map<String, List<Map<String, Object>>> skusByProduct;
    /** Session id to the user logged in with it ("" for none). */
    private final Map<String, String> sessions = new HashMap<>();
    /** Basket per user, or per session while nobody is logged in; key is item id and note. */
    private final Map<String, Map<List<String>, Integer>> baskets = new HashMap<>();
    /** Orders placed, each a copy of the basket it emptied. */
    final List<Map<List<String>, Integer>> orders = new ArrayList<>();

    private ShopService() throws IOException {
        users = gson.fromJson(read("users.json"),
                new TypeToken<Map<String, Map<String, String>>>() {}.getType());
        skusByProduct = gson.fromJson(read("skus.json"),
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
    }

    /** Starts the shop once per process. */
    static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            File keyStore = makeKeyStore();
            server = HttpsServer.create(new InetSocketAddress(StandInServer.HOST, PORT), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
            final ShopService shop = new ShopService();
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    shop.handle(exchange);
                }
            });
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException("shop stand-in did not start", e);
        }
    }

    private static File makeKeyStore() throws Exception {
        File dir = Files.createTempDirectory("shop-standin").toFile();
        File keys = new File(dir, "keys.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "shop", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + StandInServer.HOST,
                "-ext", "SAN=ip:" + StandInServer.HOST, "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }

        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("shop", load(keys).getCertificate("shop"));
        File trustFile = new File(dir, "trust.p12");
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trust.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return keys;
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    private static SSLContext sslContext(File keyStore) throws Exception {
        // The JDK's own TLS, whichever provider the app's side runs with. Robolectric puts
        // Conscrypt first among the providers, whose EC parameters the JDK's TLS can not set
        // itself up with (once per process), so the first engine is made without it.
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(load(keyStore), PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers.getKeyManagers(), null, null);
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        try {
            context.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
        return context;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(SHOP_DIR.resolve(name)), StandardCharsets.UTF_8);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String session = session(exchange);
        Map<String, String> params = params(exchange);
        String path = exchange.getRequestURI().getPath();
        switch (path) {
            case "/services/login.jsp":
                Map<String, String> user = users.get(params.get("username"));
                if (user == null || !user.get("password").equals(params.get("password"))) {
                    json(exchange, error("The email address or password is not correct."));
                    return;
                }
                sessions.put(session, params.get("username"));
                Map<String, Object> loggedIn = new LinkedHashMap<>();
                loggedIn.put("type", "success");
                loggedIn.put("currentuser", user(params.get("username"), user));
                loggedIn.put("userPricing", pricing(user));
                json(exchange, loggedIn);
                return;
            case "/services/logout.jsp":
                sessions.put(session, "");
                json(exchange, Collections.singletonMap("type", "success"));
                return;
            case "/services/sku_data.jsp":
                List<Map<String, Object>> skus = skusByProduct.get(params.get("code"));
                if (skus == null) {
                    json(exchange, error("No items are sold for product " + params.get("code") + "."));
                    return;
                }
                List<Map<String, Object>> sold = new ArrayList<>();
                for (Map<String, Object> sku : skus) {
                    if (!WITHDRAWN_SKUS.contains(sku.get("itemid"))) {
                        sold.add(sku);
                    }
                }
                Map<String, Object> skuData = new LinkedHashMap<>();
                skuData.put("type", "success");
                skuData.put("skus", sold);
                json(exchange, skuData);
                return;
            case "/services/basket_add.jsp":
                addToBasket(exchange, basket(session), params);
                return;
            case "/mobile/checkout/basket_json.jsp":
                List<Map<String, String>> items = new ArrayList<>();
                for (Map.Entry<List<String>, Integer> item : basket(session).entrySet()) {
                    Map<String, String> line = new LinkedHashMap<>();
                    line.put("itemid", item.getKey().get(0));
                    line.put("note", item.getKey().get(1));
                    line.put("quantity", String.valueOf(item.getValue()));
                    items.add(line);
                }
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(items));
                return;
            case "/servlet/ShoppingBasketHandler":
                exchange.getResponseHeaders().set("Location", params.get("successURL"));
                send(exchange, 302, "text/plain; charset=utf-8", "Moved");
                return;
            case "/mobile/checkout/basket.jsp":
                page(exchange, "Basket", basketHtml(basket(session))
                        + "<form method=\"post\" action=\"/mobile/checkout/thank_you.jsp\">"
                        + "<button type=\"submit\">Place order (no payment is taken)</button></form>");
                return;
            case "/mobile/checkout/thank_you.jsp":
                Map<List<String>, Integer> basket = basket(session);
                if ("POST".equals(exchange.getRequestMethod()) && !basket.isEmpty()) {
                    orders.add(new LinkedHashMap<>(basket));
                    basket.clear();
                }
                page(exchange, "Thank you", "<p>Thank you for your order " + orders.size() + ".</p>");
                return;
            case "/offers/app.jsp":
                page(exchange, "Special offers", read("offers.html"));
                return;
            case "/account/index.jsp":
                page(exchange, "Create an account", "<p>Accounts are opened by the shop's staff.</p>");
                return;
            default:
                send(exchange, 404, "text/plain; charset=utf-8", "Not found: " + path);
        }
    }

    /** Adds one item to the basket when the shop sells it; quantities of the same item and note add up. */
    private void addToBasket(HttpExchange exchange, Map<List<String>, Integer> basket, Map<String, String> params)
            throws IOException {
        String itemId = params.get("ItemID");
        int quantity;
        try {
            quantity = Integer.parseInt(params.get("Quantity"));
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (!isSold(itemId) || quantity < 1) {
            json(exchange, error("Item " + itemId + " can not be added to the basket."));
            return;
        }
        List<String> key = List.of(itemId, params.getOrDefault("Note", ""));
        basket.merge(key, quantity, Integer::sum);
        json(exchange, Collections.singletonMap("type", "success"));
    }

    private boolean isSold(String itemId) {
        for (List<Map<String, Object>> skus : skusByProduct.values()) {
            for (Map<String, Object> sku : skus) {
                if (sku.get("itemid").equals(itemId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Map<List<String>, Integer> basket(String session) {
        String user = sessions.get(session);
        String owner = user.isEmpty() ? "session:" + session : "user:" + user;
        return baskets.computeIfAbsent(owner, k -> new LinkedHashMap<>());
    }

    private String basketHtml(Map<List<String>, Integer> basket) {
        StringBuilder html = new StringBuilder("<table>");
        for (Map.Entry<List<String>, Integer> item : basket.entrySet()) {
            html.append("<tr><td>").append(item.getKey().get(0)).append("</td><td>")
                    .append(item.getKey().get(1)).append("</td><td>").append(item.getValue()).append("</td></tr>");
        }
        return html.append("</table>").toString();
    }

    private static Map<String, String> user(String username, Map<String, String> user) {
        Map<String, String> current = new LinkedHashMap<>();
        current.put("web_username", username);
        current.put("ddc_account_name", user.get("accountName"));
        current.put("ddc_account_num", user.get("accountNumber"));
        return current;
    }

    private static Map<String, Object> pricing(Map<String, String> user) {
        Map<String, Object> pricing = new LinkedHashMap<>();
        pricing.put("live", user.get("pricingNotLiveMessage") == null);
        pricing.put("not_live_message", user.get("pricingNotLiveMessage"));
        return pricing;
    }

    private static Map<String, String> error(String message) {
        Map<String, String> error = new LinkedHashMap<>();
        error.put("type", "error");
        error.put("errormessage", message);
        return error;
    }

    /** The session of the JSESSIONID cookie, or a new one that the answer sets. */
    private String session(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";\\s*")) {
                if (cookie.startsWith("JSESSIONID=") && sessions.containsKey(cookie.substring(11))) {
                    return cookie.substring(11);
                }
            }
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, "");
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        return session;
    }

    /** Query and form parameters. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + form).split("&")) {
            int equals = part.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(part.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(part.substring(equals + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Service answers are JSON arrays of one object. */
    private void json(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(Collections.singletonList(answer)));
    }

    private static void page(HttpExchange exchange, String title, String body) throws IOException {
        page(exchange, 200, title, body);
    }

    static void page(HttpExchange exchange, int status, String title, String body) throws IOException {
        send(exchange, status, "text/html; charset=utf-8",
                "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>");
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        StandInServer.send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }
}

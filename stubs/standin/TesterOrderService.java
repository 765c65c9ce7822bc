// Stand-in for the tester ordering website (sampleOrderingBaseURL and sampleOrderingURL, under
// /testers/ on the stand-in server): takes the order the app prepares, shows it for confirmation
// and ends on /mobile/checkout/iphone_success.jsp?x=<order id>. It never takes a payment.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Orders are kept by id with the query parameters they were made with. Paths after /testers are
 * the site's own; the success and fail pages the app names are looked up under /testers too.
 */
class TesterOrderService implements HttpHandler {
    private static final String ROOT = "/testers";

    private final List<Map<String, String>> orders = new ArrayList<>();

    static void addTo(HttpServer server) {
        server.createContext(ROOT + "/", new TesterOrderService());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(ROOT.length());
        Map<String, String> params = ShopService.params(exchange);
        switch (path) {
            case "/mobile/checkout/iphone_payment.jsp":
                if (params.getOrDefault("ItemIDs", "").isEmpty()) {
                    redirect(exchange, ROOT + params.get("failURL"));
                    return;
                }
                orders.add(params);
                redirect(exchange, ROOT + params.get("successURL") + "?order=" + orders.size());
                return;
            case "/mobile/checkout/confirm_details.jsp":
            case "/mobile/checkout/paypal_mobile_checkout.jsp":
                Map<String, String> order = order(params.get("order"));
                if (order == null) {
                    ShopService.page(exchange, 404, "No such order", "");
                    return;
                }
                ShopService.page(exchange, 200, "Confirm your order",
                        "<p>Testers: " + order.get("ItemIDs") + "</p>"
                        + "<p>Courier: " + order.get("courier") + "</p>"
                        + "<p>Deliver to: " + order.get("firstname") + " " + order.get("lastname") + ", "
                        + order.get("address") + ", " + order.get("town") + ", " + order.get("postcode") + "</p>"
                        + "<form method=\"post\" action=\"" + ROOT + "/mobile/checkout/iphone_success.jsp?x="
                        + params.get("order") + "\"><button type=\"submit\">Confirm (no payment is taken)</button></form>");
                return;
            case "/mobile/checkout/iphone_success.jsp":
                order = order(params.get("x"));
                if (order == null) {
                    ShopService.page(exchange, 404, "No such order", "");
                    return;
                }
                order.put("placed", "true");
                ShopService.page(exchange, 200, "Order placed", "<p>Order " + params.get("x") + " is placed.</p>");
                return;
            case "/mobile/checkout/checkout_fail.jsp":
                ShopService.page(exchange, 200, "Order not placed", "<p>The order holds no testers.</p>");
                return;
            case "/order":
                ShopService.page(exchange, 200, "Order testers", "<p>Choose your colours on our website.</p>");
                return;
            default:
                ShopService.page(exchange, 404, "Not found", path);
        }
    }

    private Map<String, String> order(String id) {
        try {
            return orders.get(Integer.parseInt(id) - 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        StandInServer.send(exchange, 302, "text/plain; charset=utf-8", "Moved".getBytes(StandardCharsets.UTF_8));
    }
}

// Stand-in for the scrapbook and newsletter account service (santaMariaBaseUrl): registers users,
// opens and closes sessions, serves each user's scrapbook and looks up colour names. A plain
// sign-in service that keeps its users, sessions and scrapbooks in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Answers under /santamaria/api/ with JSON. Every request must carry the app's X-API-Key; session
 * calls name their session in the Session-Id header.
 */
public class SantaMariaService {
    public static final String API_KEY = "local-test-key";

    private static SantaMariaService current;

    private final Gson gson = new Gson();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, User> usersBySession = new HashMap<>();
    private final Map<String, Scrapbook> scrapbooksById = new HashMap<>();

    static void addTo(HttpServer server) {
        current = new SantaMariaService();
        server.createContext("/santamaria/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                current.handle(exchange);
            }
        });
    }

    /**
     * Registers a user with a password, as a scrapbook registration does.
     */
    public static synchronized void addUser(String email, String password) {
        User user = new User();
        user.email = email;
        user.password = password;
        current.usersByEmail.put(email, user);
    }

    /**
     * Puts a colour (by its id in the colour data) into the scrapbook of a registered user.
     */
    public static synchronized void addColourToScrapbook(String email, String colourId) {
        current.scrapbookOf(email).colors.add(new Item(colourId, null));
    }

    /**
     * Puts a product (by its code), in a colour or none (null), into the scrapbook of a registered
     * user.
     */
    public static synchronized void addProductToScrapbook(String email, String productCode, String colourId) {
        current.scrapbookOf(email).products.add(new Item(colourId, productCode));
    }

    /** The email addresses registered so far. */
    public static synchronized List<String> registeredEmails() {
        return new ArrayList<>(current.usersByEmail.keySet());
    }

    private Scrapbook scrapbookOf(String email) {
        User user = usersByEmail.get(email);
        if (user.scrapbookId == null) {
            user.scrapbookId = UUID.randomUUID().toString();
            scrapbooksById.put(user.scrapbookId, new Scrapbook());
        }
        return scrapbooksById.get(user.scrapbookId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        synchronized (SantaMariaService.class) {
            if (!API_KEY.equals(exchange.getRequestHeaders().getFirst("X-API-Key"))) {
                sendJson(exchange, 403, message("Missing or wrong API key"));
                return;
            }
            String method = exchange.getRequestMethod();
            String[] path = exchange.getRequestURI().getPath().substring("/santamaria/api/".length()).split("/");
            String sessionId = exchange.getRequestHeaders().getFirst("Session-Id");
            if (path[0].equals("users") && method.equals("POST")) {
                register(exchange, readBody(exchange));
            } else if (path[0].equals("sessions") && method.equals("POST")) {
                logIn(exchange, readBody(exchange));
            } else if (path[0].equals("sessions") && method.equals("GET")) {
                User user = usersBySession.get(sessionId);
                sendJson(exchange, user == null ? 404 : 200, user == null ? message("No such session") : sessionBody(user, sessionId));
            } else if (path[0].equals("sessions") && method.equals("DELETE")) {
                User user = usersBySession.remove(sessionId);
                sendJson(exchange, user == null ? 404 : 200, user == null ? message("No such session") : message("Logged out"));
            } else if (path[0].equals("scrapbooks") && path.length == 2 && method.equals("GET")) {
                User user = usersBySession.get(sessionId);
                if (user == null || !path[1].equals(user.scrapbookId)) {
                    sendJson(exchange, 401, message("Not logged in to this scrapbook"));
                } else {
                    Map<String, Object> body = new LinkedHashMap<>();
                    body.put("id", user.scrapbookId);
                    body.put("projects", List.of(scrapbooksById.get(user.scrapbookId)));
                    sendJson(exchange, 200, body);
                }
            } else if (path[0].equals("colors") && path.length == 3 && method.equals("GET")) {
                Map<String, Object> colour = colourWithId(path[2]);
                sendJson(exchange, colour == null ? 404 : 200, colour == null ? message("No such colour") : colour);
            } else {
                sendJson(exchange, 404, message("Not found"));
            }
        }
    }

    /**
     * POST /api/users: checks the fields, keeps the user and, when asked, opens a session. Field
     * errors answer 422 with each field's error codes.
     */
    private void register(HttpExchange exchange, Map<String, Object> body) throws IOException {
        Map<String, List<String>> errors = new LinkedHashMap<>();
        for (String field : new String[]{"title", "firstNames", "surname", "email"}) {
            if (isBlank(body.get(field))) {
                addError(errors, field, "required");
            }
        }
        String email = body.get("email") == null ? "" : body.get("email").toString();
        if (!isBlank(email) && !email.contains("@")) {
            addError(errors, "email", "invalid");
        } else if (usersByEmail.containsKey(email)) {
            addError(errors, "email", "taken");
        }
        Object password = body.get("password");
        if (password != null && password.toString().length() < 6) {
            addError(errors, "password", "too_short");
        }
        if (!Boolean.TRUE.equals(body.get("acceptTCs"))) {
            addError(errors, "acceptTCs", "required");
        }
        if (!errors.isEmpty()) {
            sendJson(exchange, 422, errors);
            return;
        }
        User user = new User();
        user.email = email;
        user.password = password == null ? null : password.toString();
        usersByEmail.put(email, user);

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("email", email);
        if (Boolean.TRUE.equals(body.get("withSession"))) {
            answer.put("sessionId", openSession(user));
        }
        sendJson(exchange, 201, answer);
    }

    /** POST /api/sessions: 401 unless the email and password are those of a registered user. */
    private void logIn(HttpExchange exchange, Map<String, Object> body) throws IOException {
        User user = usersByEmail.get(String.valueOf(body.get("email")));
        if (user == null || user.password == null || !user.password.equals(body.get("password"))) {
            sendJson(exchange, 401, message("Wrong email or password"));
            return;
        }
        sendJson(exchange, 201, sessionBody(user, openSession(user)));
    }

    private String openSession(User user) {
        String sessionId = UUID.randomUUID().toString();
        usersBySession.put(sessionId, user);
        return sessionId;
    }

    private Map<String, Object> sessionBody(User user, String sessionId) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("email", user.email);
        answer.put("sessionId", sessionId);
        if (user.scrapbookId != null) {
            answer.put("scrapbook", Map.of("id", user.scrapbookId));
        }
        return answer;
    }

    /** The colour of that id in the colour data file, with its name. */
    private Map<String, Object> colourWithId(String id) throws IOException {
        List<Map<String, Object>> colours;
        try (Reader reader = Files.newBufferedReader(StandInServer.DATA_DIR.resolve("colours.json"), StandardCharsets.UTF_8)) {
            colours = gson.fromJson(reader, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        }
        for (Map<String, Object> colour : colours) {
            if (String.valueOf(((Number) colour.get("id")).intValue()).equals(id)) {
                return colour;
            }
        }
        return null;
    }

    private Map<String, Object> readBody(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            Map<String, Object> body = gson.fromJson(reader, new TypeToken<Map<String, Object>>() {
            }.getType());
            return body == null ? new HashMap<String, Object>() : body;
        }
    }

    private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        StandInServer.send(exchange, status, "application/json; charset=utf-8",
                gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> message(String text) {
        return Map.of("message", text);
    }

    private static boolean isBlank(Object value) {
        return value == null || value.toString().trim().isEmpty();
    }

    private static void addError(Map<String, List<String>> errors, String field, String code) {
        errors.computeIfAbsent(field, k -> new ArrayList<>()).add(code);
    }

    private static class User {
        String email;
        String password;
        String scrapbookId;
    }

    /** One project of colours and products, the form the scrapbook answer lists its projects in. */
    private static class Scrapbook {
        final List<Item> products = new ArrayList<>();
        final List<Item> colors = new ArrayList<>();
    }

    private static class Item {
        final String colorId;
        final String globalId;

        Item(String colorId, String globalId) {
            this.colorId = colorId;
            this.globalId = globalId;
        }
    }
}

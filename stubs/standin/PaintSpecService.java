// Stand-in for the specification server behind serviceBaseDomain: accounts and their sessions
// (/account/...), the log-in check (/paintspec/services/logintest.jsp), the projects and surfaces
// each user keeps (/servlet/PaintSpecProjectHandler, /servlet/PaintSpecSystemsHandler) and the
// specification PDF it builds from them.
package standin;

import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Users are registered through POST /account/register (the form of the register page). A log-in
 * always starts a new session, bound to the user only when the password matches; the session
 * cookie names the user for every later call. Each handler answers in the envelope
 * {"success":"true","message":"","result":[...]}, or success "false" with a message; a project
 * or surface is sent with all its fields, empty when not set.
 */
class PaintSpecService {

    private static final String COOKIE = "JSESSIONID";

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private long nextUserId = 1;
    private long nextItemId = 1;

    private static class User {
        long id;
        String password;
        final Map<Long, Map<String, String>> projects = new LinkedHashMap<>();
        final Map<Long, Map<String, String>> surfaces = new LinkedHashMap<>();
    }

    /** Kept while the server stops and starts again, as a server keeps its database. */
    private static final PaintSpecService service = new PaintSpecService();

    static void register(HttpServer server) {
        server.createContext("/account/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (service) {
                    service.account(exchange);
                }
            }
        });
        server.createContext("/paintspec/services/logintest.jsp", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (service) {
                    User user = service.sessionUser(exchange);
                    String body = "{\"loggedin\":" + (user != null) + ",\"userId\":\""
                            + (user == null ? 0 : user.id) + "\"}";
                    StandInServer.send(exchange, 200, "application/json; charset=utf-8",
                            body.getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.createContext("/servlet/PaintSpecProjectHandler", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (service) {
                    service.projects(exchange);
                }
            }
        });
        server.createContext("/servlet/PaintSpecSystemsHandler", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (service) {
                    service.surfaces(exchange);
                }
            }
        });
    }

    /**
     * GET /account/register and /account/remember: the pages; POST /account/register registers
     * and logs in; POST /account/login starts a new session, logged in when the password matches.
     */
    private void account(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(exchange);
        String username = form.get("username");
        String password = form.get("password");
        if ("GET".equals(exchange.getRequestMethod())) {
            String page = path.endsWith("/register")
                    ? "<form method=\"post\"><input name=\"username\"><input name=\"password\" type=\"password\">"
                            + "<input type=\"submit\" value=\"Register\"></form>"
                    : "<p>A link to reset the password is sent to the e-mail address of the account.</p>";
            StandInServer.send(exchange, 200, "text/html; charset=utf-8", html(page).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.endsWith("/register") && username != null && password != null && !users.containsKey(username)) {
            User user = new User();
            user.id = nextUserId++;
            user.password = password;
            users.put(username, user);
        }
        if (path.endsWith("/register") || path.endsWith("/login")) {
            User user = users.get(username);
            boolean loggedIn = user != null && user.password.equals(password);
            String session = UUID.randomUUID().toString();
            if (loggedIn) {
                sessions.put(session, user);
            }
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/");
            StandInServer.send(exchange, 200, "text/html; charset=utf-8",
                    html(loggedIn ? "<p>Logged in.</p>" : "<p>Wrong e-mail address or password.</p>")
                            .getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private void projects(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        User user = sessionUser(exchange);
        String action = form.get("action");
        if (user == null) {
            fail(exchange, "Not logged in");
            return;
        }
        Map<String, String> project = user.projects.get(parseId(form.get("id")));
        List<Map<String, String>> result = new ArrayList<>();
        if ("readAll".equals(action)) {
            long since = form.containsKey("lastmodified") ? Long.parseLong(form.get("lastmodified")) : 0;
            for (Map<String, String> each : user.projects.values()) {
                if (Long.parseLong(each.get("modified")) >= since) {
                    result.add(each);
                }
            }
        } else if ("create".equals(action)) {
            project = new HashMap<>();
            project.put("id", String.valueOf(nextItemId++));
            user.projects.put(Long.parseLong(project.get("id")), project);
            updateProject(project, form);
            result.add(project);
        } else if (project == null) {
            fail(exchange, "No such project");
            return;
        } else if ("read".equals(action)) {
            result.add(project);
        } else if ("update".equals(action)) {
            updateProject(project, form);
            result.add(project);
        } else if ("delete".equals(action)) {
            final String projectId = project.get("id");
            user.projects.remove(Long.parseLong(projectId));
            user.surfaces.values().removeIf(s -> s.get("projectId").equals(projectId));
            result.add(new HashMap<String, String>());
        } else if ("generatePdf".equals(action)) {
            StandInServer.send(exchange, 200, "application/pdf", specificationPdf(user, project));
            return;
        } else {
            fail(exchange, "Unknown action " + action);
            return;
        }
        List<Map<String, String>> answer = new ArrayList<>();
        for (Map<String, String> each : result) {
            Map<String, String> fields = new LinkedHashMap<>();
            if (each.containsKey("id")) {
                for (String key : new String[] {"id", "projectTitle", "projectCode", "projectStartDate",
                        "projectDescription", "customer"}) {
                    fields.put(key, value(each.get(key)));
                }
            }
            if (each.containsKey("modified")) {
                fields.put("dateModified", date(Long.parseLong(each.get("modified"))));
            }
            answer.add(fields);
        }
        succeed(exchange, answer);
    }

    private void updateProject(Map<String, String> project, Map<String, String> form) {
        for (String key : new String[] {"projectTitle", "projectCode", "projectStartDate", "projectDescription",
                "customer"}) {
            if (form.containsKey(key)) {
                project.put(key, form.get(key));
            }
        }
        project.put("modified", String.valueOf(now()));
    }

    private void surfaces(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        User user = sessionUser(exchange);
        String action = form.get("action");
        if (user == null) {
            fail(exchange, "Not logged in");
            return;
        }
        Map<String, String> surface = user.surfaces.get(parseId(form.get("id")));
        List<Map<String, String>> result = new ArrayList<>();
        if ("readAll".equals(action)) {
            for (Map<String, String> each : user.surfaces.values()) {
                if (!form.containsKey("projectId") || each.get("projectId").equals(form.get("projectId"))) {
                    result.add(each);
                }
            }
        } else if ("create".equals(action)) {
            if (!user.projects.containsKey(parseId(form.get("projectId")))) {
                fail(exchange, "No such project");
                return;
            }
            surface = new HashMap<>();
            surface.put("id", String.valueOf(nextItemId++));
            user.surfaces.put(Long.parseLong(surface.get("id")), surface);
            updateSurface(surface, form);
            result.add(surface);
        } else if (surface == null) {
            fail(exchange, "No such surface");
            return;
        } else if ("read".equals(action)) {
            result.add(surface);
        } else if ("update".equals(action)) {
            updateSurface(surface, form);
            result.add(surface);
        } else if ("delete".equals(action)) {
            user.surfaces.remove(Long.parseLong(surface.get("id")));
            result.add(new HashMap<String, String>());
        } else {
            fail(exchange, "Unknown action " + action);
            return;
        }
        List<Map<String, String>> answer = new ArrayList<>();
        for (Map<String, String> each : result) {
            Map<String, String> fields = new LinkedHashMap<>();
            if (each.containsKey("id")) {
                for (String key : new String[] {"id", "projectId", "systemName", "systemId"}) {
                    fields.put(key, value(each.get(key)));
                }
                // Sent back HTML-encoded, as the server's pages keep it.
                fields.put("selectionFilters", value(each.get("selectionFilters")).replace("&", "&amp;")
                        .replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
            }
            if (each.containsKey("modified")) {
                fields.put("dateModified", date(Long.parseLong(each.get("modified"))));
            }
            answer.add(fields);
        }
        succeed(exchange, answer);
    }

    private void updateSurface(Map<String, String> surface, Map<String, String> form) {
        for (String key : new String[] {"projectId", "systemName", "systemId", "selectionFilters"}) {
            if (form.containsKey(key)) {
                surface.put(key, form.get(key));
            }
        }
        surface.put("modified", String.valueOf(now()));
    }

    /**
     * A one-page PDF listing the project's details and its surfaces with their painting systems.
     */
    private static byte[] specificationPdf(User user, Map<String, String> project) {
        List<String> lines = new ArrayList<>();
        lines.add("Specification: " + project.get("projectTitle"));
        lines.add("Code: " + value(project.get("projectCode")) + "   Customer: " + value(project.get("customer")));
        lines.add("Start date: " + value(project.get("projectStartDate")));
        lines.add(value(project.get("projectDescription")));
        for (Map<String, String> surface : user.surfaces.values()) {
            if (surface.get("projectId").equals(project.get("id"))) {
                lines.add("Surface " + surface.get("systemName") + ": painting system " + surface.get("systemId"));
            }
        }
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.toString().getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n"
                        + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length;
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String value(String value) {
        return value == null ? "" : value;
    }

    private User sessionUser(HttpExchange exchange) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(COOKIE) && sessions.containsKey(pair[1])) {
                        return sessions.get(pair[1]);
                    }
                }
            }
        }
        return null;
    }

    private static Long parseId(String id) {
        try {
            return id == null ? null : Long.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Now, to the second, as the server keeps its dates. */
    private static long now() {
        return System.currentTimeMillis() / 1000 * 1000;
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(millis);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, read);
            }
        }
        String all = (query == null ? "" : query + "&") + body.toString("UTF-8");
        for (String pair : all.split("&")) {
            if (!pair.isEmpty()) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private static String html(String body) {
        return "<!DOCTYPE html><html><head><title>Specification account</title></head><body>" + body + "</body></html>";
    }

    private static void succeed(HttpExchange exchange, List<Map<String, String>> result) throws IOException {
        send(exchange, true, "", result);
    }

    private static void fail(HttpExchange exchange, String message) throws IOException {
        send(exchange, false, message, new ArrayList<Map<String, String>>());
    }

    private static void send(HttpExchange exchange, boolean success, String message,
            List<Map<String, String>> result) throws IOException {
        StringWriter body = new StringWriter();
        JsonWriter json = new JsonWriter(body);
        json.beginObject().name("success").value(String.valueOf(success)).name("message").value(message)
                .name("result").beginArray();
        for (Map<String, String> each : result) {
            json.beginObject();
            for (Map.Entry<String, String> field : each.entrySet()) {
                json.name(field.getKey()).value(field.getValue());
            }
            json.endObject();
        }
        json.endArray().endObject().close();
        StandInServer.send(exchange, 200, "application/json; charset=utf-8",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }
}

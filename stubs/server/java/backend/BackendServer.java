// Stand-in for the salon's backend server, written for this project: a small HTTP server on this
// machine that answers the app's calls from a seed data file (stubs/server/data/seed/*.json). Its
// data lives in memory, so writes change what later reads return while it runs.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {

    /** Answers one call; the returned object is sent as JSON. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** A refused call: answered as {"status": false, "message": ...}, which the app shows. */
    public static class Failure extends Exception {
        public Failure(String message) {
            super(message);
        }
    }

    /** The fields (form, multipart or query) and uploaded files of one call (kept in uploads, served by name). */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, File> files = new HashMap<>();

        Call(String path) {
            this.path = path;
        }

        public String get(String key) {
            return params.get(key);
        }

        /** The value of the first of keys that is present and not empty. */
        public String require(String... keys) throws Failure {
            for (String key : keys) {
                String value = params.get(key);
                if (value != null && !value.trim().isEmpty()) return value;
            }
            throw new Failure("Missing field: " + keys[0]);
        }
    }

    public static final String API = "/api/";
    public static final Gson GSON = new Gson();
    private static BackendServer running;

    private final Map<String, Route> routes = new HashMap<>();
    private final JsonObject data = new JsonObject();
    public final File uploads;
    public final int port;
    private HttpServer http;

    private BackendServer(int port) throws IOException {
        this.port = port;
        uploads = Files.createTempDirectory("backend-uploads").toFile();
        Routes.registerAll(this);
    }

    /** Starts the server on port once per process; later calls return the running one. */
    public static synchronized BackendServer start(int port) throws IOException {
        if (running == null) {
            BackendServer server = new BackendServer(port);
            server.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            server.http.createContext("/", server::handle);
            server.http.start();
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + API);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Merges the top-level keys of a seed file into the data. */
    public void seed(String name) {
        InputStream in = BackendServer.class.getResourceAsStream("/seed/" + name);
        if (in == null) throw new IllegalStateException("seed file missing: " + name);
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : seed.entrySet()) data.add(entry.getKey(), entry.getValue());
    }

    public JsonObject data() {
        return data;
    }

    public JsonArray list(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    /** The first object of the list whose field equals value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** The objects of the list whose field equals value. */
    public JsonArray select(String list, String field, String value) {
        JsonArray selected = new JsonArray();
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) selected.add(o);
        }
        return selected;
    }

    /** The rows of a list that belong to the call's salon (an unknown salon is refused). */
    public JsonArray ofSalon(String list, Call call) throws Failure {
        String salonId = call.require("salon_id");
        salon(salonId);
        return select(list, "salon_id", salonId);
    }

    public JsonObject salon(String salonId) throws Failure {
        JsonObject salon = find("salons", "salon_id", salonId);
        if (salon == null) throw new Failure("Salon not found");
        return salon;
    }

    /** The salon first, then its other related salons. */
    public List<JsonObject> locations(JsonObject salon) throws Failure {
        List<JsonObject> list = new ArrayList<>();
        list.add(salon);
        if (salon.has("related")) {
            for (JsonElement id : salon.getAsJsonArray("related")) {
                if (!id.getAsString().equals(salon.get("salon_id").getAsString())) list.add(salon(id.getAsString()));
            }
        }
        return list;
    }

    public JsonObject staff(String staffId) throws Failure {
        JsonObject staff = find("staff", "staff_id", staffId);
        if (staff == null) throw new Failure("Staff member not found");
        return staff;
    }

    /** A new id for a list: one more than the largest numeric id field in it. */
    public String nextId(String list, String field) {
        long max = 0;
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field)) max = Math.max(max, Long.parseLong(o.get(field).getAsString()));
        }
        return String.valueOf(max + 1);
    }

    /** The URL under which this server serves a file of its data folder or an upload. */
    public String fileUrl(String name) {
        return "http://localhost:" + port + "/files/" + name;
    }

    public static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.addProperty("message", message);
        return answer;
    }

    /** An ok answer that carries one value under key. */
    public static JsonObject answer(String key, JsonElement value) {
        JsonObject answer = ok("");
        answer.add(key, value);
        return answer;
    }

    private synchronized Object dispatch(Call call) throws Exception {
        Route route = routes.get(call.path);
        if (route == null) throw new Failure("Unknown call: " + call.path);
        return route.answer(call);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Call call = new Call(path.startsWith(API) ? path.substring(API.length()) : path);
            parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
            readBody(exchange, call);
            Object answer;
            try {
                answer = dispatch(call);
            } catch (Failure failure) {
                JsonObject refused = new JsonObject();
                refused.addProperty("status", false);
                refused.addProperty("message", failure.getMessage());
                answer = refused;
            }
            send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        File upload = new File(uploads, name);
        InputStream in = upload.isFile() ? Files.newInputStream(upload.toPath())
                : BackendServer.class.getResourceAsStream("/files/" + name);
        if (in == null || name.contains("..")) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", readAll(in));
    }

    private void readBody(HttpExchange exchange, Call call) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), call, uploads);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
        }
    }

    private static void parseQuery(String query, Map<String, String> params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}

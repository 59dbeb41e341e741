package dev.torleno.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the company's backend server, which cannot be had here: plain Java on this
 * machine, answering the calls the app makes from the data it holds, seeded from
 * stubs/server/seed.json. Run: BackendServer [port] (default 8089).
 */
public class BackendServer {

    private final JsonObject data;
    private final HttpServer server;

    public BackendServer(int port, Path seed) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(seed), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = readForm(exchange);
        JsonElement reply;
        if (path.startsWith("/getslogan/")) {
            reply = slogan();
        } else if (path.equals("/login")) {
            reply = login(form, "password_md5");
        } else if (path.equals("/loginldap")) {
            reply = login(form, "password_plain");
        } else {
            send(exchange, 404, "{\"status\":\"not found\"}");
            return;
        }
        send(exchange, 200, reply.toString());
    }

    private JsonObject company() {
        return data.getAsJsonObject("company");
    }

    /** GET getslogan/{company_id}: the company's slogan and flags. */
    private JsonElement slogan() {
        JsonObject c = company();
        JsonObject reply = new JsonObject();
        reply.addProperty("company_slogan", c.get("slogan").getAsString());
        reply.addProperty("i_url", c.get("i_url").getAsString());
        reply.addProperty("edit_name", c.get("edit_name").getAsString());
        reply.addProperty("edit_title", c.get("edit_title").getAsString());
        reply.addProperty("show_group_all", c.get("show_group_all").getAsString());
        return reply;
    }

    /** POST login / loginldap: the user whose name and password match, else an empty id. */
    private JsonElement login(Map<String, String> form, String passwordKey) {
        JsonObject reply = new JsonObject();
        if (company().get("company_id").getAsString().equals(form.get("company_id"))) {
            for (JsonElement e : data.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("username").getAsString().equalsIgnoreCase(form.getOrDefault("username", ""))
                        && u.get(passwordKey).getAsString().equals(form.get("password"))) {
                    return userReply(u);
                }
            }
        }
        reply.addProperty("id", "");
        reply.addProperty("status", "failed");
        return reply;
    }

    private JsonObject userReply(JsonObject u) {
        JsonObject reply = new JsonObject();
        String base = "http://127.0.0.1:" + getPort();
        reply.addProperty("id", u.get("user_id").getAsString());
        reply.addProperty("status", "success");
        for (String key : new String[]{"user_id", "username", "firstname", "lastname", "nickname", "title", "employee_code",
                "user_type", "date_of_birth", "address", "address_lat", "address_lon"}) {
            reply.add(key, u.get(key));
        }
        String image = base + u.get("profile_img").getAsString();
        for (String key : new String[]{"profile_img", "profile_img2", "profile_img3", "profile_img_blur"}) {
            reply.addProperty(key, image);
        }
        return reply;
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String part : new String[]{query, body}) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            for (String pair : part.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer server = new BackendServer(port, Paths.get("stubs/server/seed.json"));
        server.start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.getPort());
    }
}

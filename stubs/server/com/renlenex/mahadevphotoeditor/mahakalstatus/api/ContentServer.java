package com.renlenex.mahadevphotoeditor.mahakalstatus.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's content server, on a loopback port, for the tests and the start command.
 * It learns its routes from the app's own RequestHelper URL getters and ApiKeys parameter names,
 * and serves stubs/data: "getXxxUrl.json" answers getXxxUrl ("getXxxUrl.post.json" answers a POST
 * there when both kinds of request go to it), and files/ holds the pictures and pages, under the
 * path they have on the server ("ideas/" for the idea pictures). "{base}" in a reply becomes the
 * server's own address. A reply with a field that maps categories to lists is a paged list: the
 * request's category, count and offset pick the page.
 */
public class ContentServer {

    private static String baseUrl;
    private final File dataDir;
    private final Map<String, String> routes = new HashMap<>();
    private final String imagePrefix;
    private final ApiKeys keys = new ApiKeys();

    private ContentServer(File dataDir) throws Exception {
        this.dataDir = dataDir;
        for (Method method : RequestHelper.class.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 0
                    && method.getName().endsWith("Url") && !method.getName().equals("getBaseUrl")) {
                routes.put(path(URI.create((String) method.invoke(null))), method.getName());
            }
        }
        imagePrefix = path(URI.create(RequestHelper.getBaseUrl() + keys.getImagePath()));
    }

    /**
     * The path with its slashes collapsed: clients differ in how they send the app's "//". A
     * request path that starts with "//" reads as an authority, so that is put back first.
     */
    private static String path(URI uri) {
        String path = (uri.getRawAuthority() == null || uri.getScheme() != null ? "" : "//" + uri.getRawAuthority()) + uri.getRawPath();
        return path.replaceAll("/+", "/");
    }

    /**
     * Starts the server once and points the app at it; returns its base URL. Each Robolectric
     * sandbox has its own copy of this class and server, so the app is pointed again on each call.
     */
    public static synchronized String start() throws Exception {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            ContentServer content = new ContentServer(new File(System.getProperty("content.data", "stubs/data")));
            server.createContext("/", content::handle);
            server.start();
        }
        System.setProperty("content.base.url", baseUrl);
        return baseUrl;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = path(exchange.getRequestURI());
            String getter = routes.get(path);
            if (getter == null) {
                String name = path.startsWith(imagePrefix) ? "ideas/" + path.substring(imagePrefix.length()) : path;
                File file = new File(dataDir, "files/" + URLDecoder.decode(name, "UTF-8"));
                String type = name.endsWith(".html") ? "text/html" : "image/png";
                reply(exchange, file.isFile() ? 200 : 404, type, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            boolean post = exchange.getRequestMethod().equals("POST");
            File file = new File(dataDir, getter + ".post.json");
            if (!post || !file.isFile()) {
                file = new File(dataDir, getter + ".json");
            }
            String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", baseUrl);
            Map<String, String> params = parse(post ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getRawQuery());
            reply(exchange, 200, "application/json", page(body, params).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Replaces the category map of a paged reply by the asked-for page of the asked-for category.
     */
    private String page(String body, Map<String, String> params) {
        JsonElement root = JsonParser.parseString(body);
        if (!root.isJsonObject()) {
            return body;
        }
        for (Map.Entry<String, JsonElement> field : root.getAsJsonObject().entrySet()) {
            if (field.getValue().isJsonObject()) {
                JsonObject categories = field.getValue().getAsJsonObject();
                JsonElement items = categories.get(params.getOrDefault(keys.getSearchKey(), ""));
                JsonArray all = items == null ? new JsonArray() : items.getAsJsonArray();
                int offset = Integer.parseInt(params.getOrDefault(keys.getIdKey(), "0"));
                int count = Integer.parseInt(params.getOrDefault(keys.getCountKey(), "20"));
                JsonArray page = new JsonArray();
                for (int index = offset; index < Math.min(all.size(), offset + count); index++) {
                    page.add(all.get(index));
                }
                field.setValue(page);
                return root.toString();
            }
        }
        return body;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

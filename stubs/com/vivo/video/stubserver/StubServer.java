/*
 * Stand-in for the servers the app talks to (its own API, and the upload, upgrade, report and ad
 * servers that later modules add as routes), which can't be had: one small HTTP server on
 * 127.0.0.1. The app reaches it only through its host settings pointed at this machine.
 */
package com.vivo.video.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    static final Gson GSON = new Gson();

    /** Answers one path; what it returns becomes the envelope's data, or is sent as it is. */
    public interface Route {
        Object handle(Request request) throws ApiError;
    }

    /** A failure the app handles by its code: {"code": code, "msg": message}. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent as it is, without the envelope. */
    public static class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One request: its query and form params, and the raw body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, String> form,
                Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.headers = headers;
            this.body = body;
        }

        /** A param from the form, else from the query; null when neither has it. */
        public String param(String name) {
            String value = form.get(name);
            return value != null ? value : query.get(name);
        }

        public long longParam(String name, long def) {
            try {
                return Long.parseLong(param(name));
            } catch (RuntimeException e) {
                return def;
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private final HttpServer mServer;
    private final Map<String, Route> mRoutes = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::serve);
        mServer.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts on 127.0.0.1 at the port, or at a free one for 0, with every module's routes. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        AppApi.register(server);
        PlayerSdkApi.register(server);
        AnalyticsApi.register(server);
        SecurityApi.register(server);
        AdApi.register(server, AdApi.SEED);
        server.mServer.start();
        return server;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Registers a route for a path without its leading '/', e.g. "list/category". */
    public void route(String path, Route route) {
        mRoutes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            // with no query, the app appends its signature to the path itself: "path&s=..."
            String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "").replaceFirst("&.*", "");
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            String contentType = headers.getOrDefault("content-type", "");
            Map<String, String> form = contentType.startsWith("application/x-www-form-urlencoded")
                    ? parseParams(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
            Request request = new Request(exchange.getRequestMethod(), path,
                    parseParams(exchange.getRequestURI().getRawQuery()), form, headers, body);
            Route route = mRoutes.get(path);
            if (route == null) {
                send(exchange, 404, "application/json", envelope(404, "no such path: " + path, null));
                return;
            }
            Object result;
            try {
                result = route.handle(request);
            } catch (ApiError error) {
                send(exchange, 200, "application/json", envelope(error.code, error.getMessage(), null));
                return;
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                send(exchange, raw.status, raw.contentType, raw.body);
            } else {
                send(exchange, 200, "application/json", envelope(0, "ok", result));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] envelope(int code, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        json.add("data", data == null ? null : GSON.toJsonTree(data));
        return GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseParams(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                params.put(key, value);
            }
        }
        return params;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server until the process ends: port from the first argument (default 8080). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("stand-in server on " + server.getBaseUrl());
    }
}

// Stand-in for the SDK's servers (the activity server "gumiho" and the bundle server): a plain local HTTP server.
package com.bytedance.ttgame.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    public static class Request {
        public final String method;
        /** the path without its leading '/', as given to put(), e.g. "gumiho/api/v1/config/get" */
        public final String path;
        /** the raw (encoded) query string, "" when none */
        public final String query;
        /** header names in lower case */
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final File root;
    private final int port;
    private HttpServer server;

    public StubServer(File root) {
        this(root, 0);
    }

    public StubServer(File root, int port) {
        this.root = root;
        this.port = port;
    }

    public void put(String path, String body) {
        answers.put(path.startsWith("/") ? path.substring(1) : path, body);
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> headers = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            headers.put(entry.getKey().toLowerCase(), String.join(",", entry.getValue()));
        }
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        requests.add(new Request(exchange.getRequestMethod(), path, query == null ? "" : query, headers, body));

        byte[] answer = null;
        File file = new File(root, path);
        if (answers.containsKey(path)) {
            answer = answers.get(path).getBytes(StandardCharsets.UTF_8);
        } else if (file.isFile()) {
            answer = Files.readAllBytes(file.toPath());
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }
}

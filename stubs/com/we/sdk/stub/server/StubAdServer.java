// Stand-in for the ad server: serves ad-unit configurations from stubs/adunits and records every request, events included.
package com.we.sdk.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An HTTP server on a free loopback port. GET /adunit/{id} answers with stubs/adunits/{id}.json
 * (read relative to the working directory, "{server}" replaced by this server's base url) or 404;
 * POST /event takes a JSON array of events; any other path (tracking urls) answers 200.
 */
public final class StubAdServer {
    private static final File ADUNIT_DIR = new File("stubs/adunits");

    private final HttpServer server;
    private final String baseUrl;
    private final List<String> requests = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();

    private StubAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":"
                + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static StubAdServer start() throws IOException {
        StubAdServer stub = new StubAdServer();
        stub.server.start();
        return stub;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Path and query of every request received so far, in order.
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Every event posted to /event so far, in order.
     */
    public List<JSONObject> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (requests) {
            requests.add(query == null ? path : path + "?" + query);
        }
        byte[] body = read(exchange.getRequestBody());

        if (path.startsWith("/adunit/")) {
            String adUnitId = path.substring("/adunit/".length());
            File file = new File(ADUNIT_DIR, adUnitId + ".json");
            if (adUnitId.isEmpty() || adUnitId.contains("/") || adUnitId.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    .replace("{server}", baseUrl);
            respond(exchange, 200, json);
        } else if (path.equals("/event") && "POST".equals(exchange.getRequestMethod())) {
            try {
                JSONArray array = new JSONArray(new String(body, StandardCharsets.UTF_8));
                synchronized (events) {
                    for (int i = 0; i < array.length(); i++) {
                        events.add(array.getJSONObject(i));
                    }
                }
                exchange.sendResponseHeaders(200, -1);
            } catch (JSONException e) {
                exchange.sendResponseHeaders(400, -1);
            }
        } else {
            exchange.sendResponseHeaders(200, -1);
        }
    }

    private static void respond(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}

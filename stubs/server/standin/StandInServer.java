/*
 * Common part of the stand-in servers (booking, promotions, accounts) that replace, for runs and
 * tests, the remote servers the app talks to. Each one is a small HTTP server on a free loopback
 * port of this machine, answering JSON, started in-process by StandIns.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class StandInServer {

    /** One request: its headers, its raw body, and the answer to send. */
    public static class Call {
        final HttpExchange exchange;
        final String body;
        int status = 200;

        Call(HttpExchange exchange, String body) {
            this.exchange = exchange;
            this.body = body;
        }

        JsonObject json() {
            JsonElement element = new JsonParser().parse(body.isEmpty() ? "{}" : body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        Map<String, String> form() {
            Map<String, String> form = new HashMap<>();
            try {
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
            return form;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    public interface Route {
        JsonElement answer(Call call) throws IOException;
    }

    protected final Gson gson = new Gson();
    private final HttpServer server;
    private final String basePath;
    private final Map<String, Route> routes = new HashMap<>();

    protected StandInServer(String basePath) throws IOException {
        this.basePath = basePath;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    protected void route(String path, Route route) {
        routes.put(trim(basePath + path), route);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + basePath;
    }

    /** The reply shape of the calls that answer a status and a message (CommonResponse). */
    protected static JsonObject status(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", status);
        reply.addProperty("MessageError", message);
        reply.addProperty("ErrorMsg", message);
        return reply;
    }

    protected static JsonObject readData(String name) {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing data file " + name);
        }
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String trim(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Call call = new Call(exchange, new String(body.toByteArray(), StandardCharsets.UTF_8));
        Route route = routes.get(trim(exchange.getRequestURI().getPath()));
        String answer;
        synchronized (this) {
            if (route == null) {
                call.status = 404;
                answer = "{}";
            } else {
                try {
                    answer = gson.toJson(route.answer(call));
                } catch (RuntimeException | Error e) {
                    e.printStackTrace();
                    call.status = 500;
                    answer = "{\"Message\":" + gson.toJson(String.valueOf(e)) + "}";
                }
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(call.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

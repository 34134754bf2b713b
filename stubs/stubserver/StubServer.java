/*
 * Stand-in for the app's content server and the ad library's server, which can't be had here.
 * One small HTTP server on loopback (the JDK's com.sun.net.httpserver) at the port of the setting
 * "stub.port" (default 8614, the port the app's URL settings name). It serves both from the data
 * files in stubs/data/ and computes each answer from the request: /app/ is the content server
 * (ContentServer), /sdk/ the ad server (AdServer).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int PORT = Integer.getInteger("stub.port", 8614);
    private static HttpServer server;

    public static synchronized HttpServer start() throws IOException {
        // Each Robolectric sandbox loads its own copy of this class: the server that holds the port
        // is kept in the JVM-wide system properties, so the copy that starts now takes it over.
        Object running = System.getProperties().get(StubServer.class.getName());
        if (server == null || running != server) {
            if (running instanceof HttpServer) {
                ((HttpServer) running).stop(0);
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/app/", ContentServer::handle);
            server.createContext("/sdk/", AdServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.getProperties().put(StubServer.class.getName(), server);
        }
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            System.getProperties().remove(StubServer.class.getName(), server);
            server = null;
        }
    }

    /** The data files' folder: stubs/data below the project, or the setting "stub.data". */
    public static File data(String name) {
        return new File(System.getProperty("stub.data", "stubs/data"), name);
    }

    public static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    /** The query string and, for a POST, the form body, as one map. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String query, Map<String, String> map) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void sendText(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT + "/");
    }
}

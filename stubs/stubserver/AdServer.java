/*
 * Stand-in for the ad library's server (part of StubServer): each request goes to the endpoints
 * that know its path (the last path segment).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class AdServer {

    public static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!ScoreEndpoints.handle(ex, name) && !AdsEndpoints.handle(ex, name) && !WallEndpoints.handle(ex, name)) {
            StubServer.sendText(ex, 404, "text/plain", "no such path");
        }
    }
}

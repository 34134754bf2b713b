/*
 * Stand-in for the app's content server (part of StubServer): answers the app's requests.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class ContentServer {

    public static void handle(HttpExchange ex) throws IOException {
        StubServer.sendText(ex, 404, "text/plain", "no such path");
    }
}

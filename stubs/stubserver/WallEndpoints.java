/*
 * Part of the ad server stand-in (AdServer).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class WallEndpoints {

    /** Answers the request and returns true when the path is one of these endpoints. */
    static boolean handle(HttpExchange ex, String name) throws IOException {
        return false;
    }
}

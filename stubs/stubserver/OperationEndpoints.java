/*
 * Stand-in for the content server's item operations (part of StubServer, dispatched by
 * ContentServer): operation.aspx?type&op&id&extra counts each operation (op 2 = like) per item
 * and answers the item's new count.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OperationEndpoints {

    private static final Map<String, Integer> COUNTS = new HashMap<>();

    /** How often operation op was sent for item id of the type. */
    public static synchronized int count(String type, String op, String id) {
        return COUNTS.getOrDefault(type + "/" + op + "/" + id, 0);
    }

    public static boolean handle(HttpExchange ex, String name) throws IOException {
        if (!"operation.aspx".equals(name)) {
            return false;
        }
        Map<String, String> p = StubServer.params(ex);
        String type = p.get("type"), op = p.get("op"), id = p.get("id");
        if (type == null || op == null || id == null || id.isEmpty()) {
            StubServer.sendText(ex, 400, "text/plain", "type, op and id needed");
            return true;
        }
        int n;
        synchronized (OperationEndpoints.class) {
            n = count(type, op, id) + 1;
            COUNTS.put(type + "/" + op + "/" + id, n);
        }
        StubServer.sendText(ex, 200, "text/plain", String.valueOf(n));
        return true;
    }
}

/*
 * Stand-in for the content server's feedback answer (part of StubServer, dispatched by
 * ContentServer): feedback.aspx?contact&content&topicid keeps each message and answers "ok".
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedbackEndpoints {

    /** The feedback messages received, oldest first. */
    public static final List<Map<String, String>> FEEDBACK = new ArrayList<>();

    public static boolean handle(HttpExchange ex, String name) throws IOException {
        if (!"feedback.aspx".equals(name)) {
            return false;
        }
        Map<String, String> p = StubServer.params(ex);
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) {
            StubServer.sendText(ex, 400, "text/plain", "empty feedback");
            return true;
        }
        synchronized (FEEDBACK) {
            FEEDBACK.add(p);
        }
        StubServer.sendText(ex, 200, "text/plain", "ok");
        return true;
    }
}

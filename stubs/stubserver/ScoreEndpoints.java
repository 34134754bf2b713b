/*
 * Part of the ad server stand-in (AdServer): score.php, where the library's score service
 * (DevJiFenService) reports an installed ad to earn its points. The apps and their points are in
 * data/sdk_score/apps.properties ("package = appid,points,deep tasks").
 * Request (form or query): uid, channel, appid, pack.
 * Answer: {"status":"1","appid":..,"score":points[,"deepTask":"n"]} for a known app whose appid
 * matches, otherwise {"status":"0","msg":why}.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.Properties;

class ScoreEndpoints {

    /** Answers the request and returns true when the path is one of these endpoints. */
    static boolean handle(HttpExchange ex, String name) throws IOException {
        if (!"score.php".equals(name)) {
            return false;
        }
        Map<String, String> p = StubServer.params(ex);
        StubServer.sendText(ex, 200, "application/json", answer(p));
        return true;
    }

    static String answer(Map<String, String> p) throws IOException {
        String uid = p.get("uid");
        String pack = p.get("pack");
        if (uid == null || uid.trim().isEmpty()) {
            return fail("no uid");
        }
        Properties apps = new Properties();
        apps.load(new StringReader(StubServer.readData("sdk_score/apps.properties")));
        String entry = pack == null ? null : apps.getProperty(pack);
        if (entry == null) {
            return fail("unknown app " + pack);
        }
        String[] f = entry.split(",");
        if (!f[0].trim().equals(p.get("appid"))) {
            return fail("appid does not match " + pack);
        }
        StringBuilder sb = new StringBuilder("{\"status\":\"1\",\"appid\":\"").append(f[0].trim())
                .append("\",\"score\":").append(Integer.parseInt(f[1].trim()));
        int tasks = Integer.parseInt(f[2].trim());
        if (tasks > 0) {
            sb.append(",\"deepTask\":\"").append(tasks).append('"');
        }
        return sb.append('}').toString();
    }

    private static String fail(String msg) {
        return "{\"status\":\"0\",\"msg\":\"" + msg.replace("\"", "'") + "\"}";
    }
}

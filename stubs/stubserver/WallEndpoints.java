/*
 * Part of the ad server stand-in (AdServer): the offer wall. The offers are in data/sdk/wall.txt,
 * one a line: "pages|offer", where pages names the wall pages that list the offer (0 recommended,
 * 1 apps, 2 games) and the offer is the JSON the client reads ({base} becomes the server's /sdk/).
 * wall.php (type, page): one page of a wall list, 4 offers a page, with "pages" and the count of
 * the user's open deep tasks; detail.php (appid): one offer; mosaic.php: every offer;
 * deep_task.php (uid): the sign-in tasks of the offers ("appsign"), with the user's signed state;
 * sign.php (uid, appid, index): signs one task once and answers its points; wall_apk.php (id):
 * the offer's placeholder APK; wall_*.png: the data file of that name.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class WallEndpoints {

    static final int PAGE_SIZE = 4;
    private static final Set<String> signed = Collections.synchronizedSet(new HashSet<String>());

    /** Answers the request and returns true when the path is one of these endpoints. */
    static boolean handle(HttpExchange ex, String name) throws IOException {
        try {
            return answer(ex, name);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static boolean answer(HttpExchange ex, String name) throws IOException, JSONException {
        Map<String, String> p = StubServer.params(ex);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/sdk/";
        String uid = p.getOrDefault("uid", "");
        JSONObject answer = new JSONObject();
        JSONArray data = new JSONArray();
        switch (name) {
            case "wall.php": {
                List<JSONObject> list = offers(base, p.getOrDefault("type", "0"));
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
                    data.put(list.get(i));
                }
                answer.put("page", page).put("pages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE)
                        .put("deepTask", String.valueOf(openTasks(base, uid)));
                break;
            }
            case "detail.php":
                for (JSONObject o : offers(base, null)) {
                    if (String.valueOf(o.getInt("id")).equals(p.get("appid"))) {
                        StubServer.sendText(ex, 200, "application/json", answer.put("status", "1").put("data", o).toString());
                        return true;
                    }
                }
                return fail(ex, "no such app");
            case "mosaic.php":
                for (JSONObject o : offers(base, null)) {
                    data.put(o);
                }
                break;
            case "deep_task.php":
                for (JSONObject task : tasks(base, uid)) {
                    data.put(task);
                }
                break;
            case "sign.php":
                for (JSONObject task : tasks(base, uid)) {
                    if (String.valueOf(task.getInt("id")).equals(p.get("appid"))
                            && String.valueOf(task.getInt("index")).equals(p.get("index"))) {
                        if (uid.isEmpty() || !signed.add(uid + ":" + p.get("appid") + ":" + p.get("index"))) {
                            return fail(ex, "已签到");
                        }
                        answer.put("score", task.getInt("egg"));
                    }
                }
                if (!answer.has("score")) {
                    return fail(ex, "no such task");
                }
                break;
            case "wall_apk.php": {
                boolean known = false;
                for (JSONObject o : offers(base, null)) {
                    known |= String.valueOf(o.getInt("id")).equals(p.get("id"));
                }
                if (!known) {
                    return fail(ex, "no such app");
                }
                byte[] apk = new byte[40 * 1024];
                byte[] head = ("PK\3\4 placeholder apk of offer " + p.get("id")).getBytes(StandardCharsets.UTF_8);
                System.arraycopy(head, 0, apk, 0, head.length);
                StubServer.send(ex, 200, "application/vnd.android.package-archive", apk);
                return true;
            }
            default:
                if (name.matches("wall_\\w+\\.png") && StubServer.data("sdk/" + name).isFile()) {
                    StubServer.send(ex, 200, "image/png", Files.readAllBytes(StubServer.data("sdk/" + name).toPath()));
                    return true;
                }
                return false;
        }
        StubServer.sendText(ex, 200, "application/json", answer.put("status", "1").put("data", data).toString());
        return true;
    }

    private static boolean fail(HttpExchange ex, String msg) throws IOException, JSONException {
        StubServer.sendText(ex, 200, "application/json", new JSONObject().put("status", "0").put("msg", msg).toString());
        return true;
    }

    /** The offers listed on the wall page type, or all of them for null. */
    static List<JSONObject> offers(String base, String type) throws IOException, JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (String line : StubServer.readData("sdk/wall.txt").split("\n")) {
            int bar = line.indexOf('|');
            if (bar > 0 && !line.startsWith("#")
                    && (type == null || List.of(line.substring(0, bar).split(",")).contains(type))) {
                list.add(new JSONObject(line.substring(bar + 1).replace("{base}", base)));
            }
        }
        return list;
    }

    /** One task per sign entry of each offer, marked signed (1) when this user signed it. */
    static List<JSONObject> tasks(String base, String uid) throws IOException, JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : offers(base, null)) {
            JSONArray signs = o.optJSONArray("appsign");
            for (int i = 0; signs != null && i < signs.length(); i++) {
                JSONObject s = signs.getJSONObject(i);
                list.add(new JSONObject().put("id", o.getInt("id")).put("index", i).put("title", o.getString("title"))
                        .put("packagename", o.getString("packagename")).put("logo", o.getString("logo"))
                        .put("signmsg", s.getString("appsignmsg")).put("egg", s.getInt("appsign_egg"))
                        .put("signed", signed.contains(uid + ":" + o.getInt("id") + ":" + i) ? 1 : 0));
            }
        }
        return list;
    }

    private static int openTasks(String base, String uid) throws IOException, JSONException {
        int n = 0;
        for (JSONObject t : tasks(base, uid)) {
            n += t.getInt("signed") == 0 ? 1 : 0;
        }
        return n;
    }
}

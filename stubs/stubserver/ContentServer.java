/*
 * Stand-in for the app's content server (part of StubServer): answers the requests the app builds
 * from the patterns in com.selnevo.app114.Constant, from the data in data/app/:
 *   adtype.aspx?topicid            <adtype><showtype>n</showtype></adtype> (adtype.properties)
 *   topics.aspx?topicid&item&version   the topics (topics.json) as a JSON array
 *   list.aspx?type&page&size&sort&classes&title&topicid
 *                                  one page of list<type>.json: items of the category "classes"
 *                                  (all when empty) whose title contains "title"; sort 1 newest
 *                                  first, 16 most viewed first, 5 a random page of the type (any
 *                                  category); [] past the last page; "ding" counts operation.aspx likes
 *   picture.aspx?id                {"picture":album,"picStrings":[urls]}
 *   part.aspx?id                   the part as a JSON object
 *   detail.aspx?type&id            any item as a JSON object (news with its "items" blocks)
 *   banner<topic>.xml              the video banner (banner<topic>.xml)
 *   img/<name>[.png|.gif][/<size>] a placeholder picture whose colour comes from its name
 *   page/<name>.html               a small page
 *   media/<name>                   the file data/app/dl/<name>, 404 when there is none
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

public class ContentServer {

    public static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            if (path.startsWith("/app/img/")) {
                image(ex, path.substring("/app/img/".length()));
            } else if (path.startsWith("/app/page/")) {
                StubServer.sendText(ex, 200, "text/html", "<html><body><h3>" + name + "</h3><p>page " + name
                        + "</p></body></html>");
            } else if (path.startsWith("/app/media/") && StubServer.data("app/dl/" + name).isFile()) {
                StubServer.send(ex, 200, "video/mp4", Files.readAllBytes(StubServer.data("app/dl/" + name).toPath()));
            } else if (path.startsWith("/app/media/") || !answer(ex, name)) {
                StubServer.sendText(ex, 404, "text/plain", "no such path");
            }
        } catch (Exception e) {
            StubServer.sendText(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static boolean answer(HttpExchange ex, String name) throws Exception {
        Map<String, String> p = StubServer.params(ex);
        switch (name) {
            case "adtype.aspx": {
                Properties types = new Properties();
                types.load(new StringReader(StubServer.readData("app/adtype.properties")));
                String type = types.getProperty(String.valueOf(p.get("topicid")), "0").trim();
                StubServer.sendText(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><adtype><showtype>"
                        + type + "</showtype></adtype>");
                return true;
            }
            case "topics.aspx":
                StubServer.sendText(ex, 200, "application/json", new JSONArray(StubServer.readData("app/topics.json")).toString());
                return true;
            case "list.aspx":
                StubServer.sendText(ex, 200, "application/json", list(p).toString());
                return true;
            case "picture.aspx": {
                JSONObject album = find("2", p.get("id"));
                if (album == null) {
                    return notFound(ex);
                }
                JSONObject answer = new JSONObject();
                answer.put("picture", album);
                answer.put("picStrings", album.getJSONArray("picStrings"));
                StubServer.sendText(ex, 200, "application/json", answer.toString());
                return true;
            }
            case "part.aspx":
            case "detail.aspx": {
                JSONObject item = find("part.aspx".equals(name) ? "6" : p.get("type"), p.get("id"));
                if (item == null) {
                    return notFound(ex);
                }
                StubServer.sendText(ex, 200, "application/json", item.toString());
                return true;
            }
            default:
                if (name.matches("banner\\d+\\.xml") && StubServer.data("app/" + name).exists()) {
                    StubServer.sendText(ex, 200, "text/xml", StubServer.readData("app/" + name));
                    return true;
                }
                if (FeedbackEndpoints.handle(ex, name)) return true;
                if (OperationEndpoints.handle(ex, name)) return true;
                if (DetailEndpoints.handle(ex, name)) return true;
                if (DownloadEndpoints.handle(ex, name)) return true;
                return false;
        }
    }

    private static boolean notFound(HttpExchange ex) throws IOException {
        StubServer.sendText(ex, 404, "text/plain", "no such item");
        return true;
    }

    private static List<JSONObject> items(String type) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        if (type == null || !type.matches("\\d+") || !StubServer.data("app/list" + type + ".json").exists()) {
            return items;
        }
        JSONArray array = new JSONArray(StubServer.readData("app/list" + type + ".json"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (item.has("ding")) {
                item.put("ding", String.valueOf(parseInt(item.optString("ding"), 0) + OperationEndpoints.count(type, "2", item.optString("id"))));
            }
            items.add(item);
        }
        return items;
    }

    private static JSONObject find(String type, String id) throws Exception {
        for (JSONObject item : items(type)) {
            if (item.optString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    static JSONArray list(Map<String, String> p) throws Exception {
        String classes = p.getOrDefault("classes", "");
        String title = p.getOrDefault("title", "");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : items(p.get("type"))) {
            if ((classes.isEmpty() || "5".equals(p.get("sort")) || classes.equals(item.optString("classes")))
                    && (title.isEmpty() || item.optString("t").contains(title))) {
                items.add(item);
            }
        }
        String sort = p.getOrDefault("sort", "1");
        if ("5".equals(sort)) {
            Collections.shuffle(items);
        } else if ("16".equals(sort)) {
            items.sort(Comparator.comparingLong(ContentServer::views).reversed());
        } else {
            items.sort(Comparator.comparing((JSONObject o) -> o.optString("date")).reversed());
        }
        int page = Math.max(1, parseInt(p.get("page"), 1));
        int size = Math.max(1, parseInt(p.get("size"), 20));
        JSONArray answer = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
            answer.put(items.get(i));
        }
        return answer;
    }

    private static long views(JSONObject item) {
        for (String key : new String[] { "viewCount", "show", "ding", "hasPicCount" }) {
            if (item.has(key)) {
                return parseInt(item.optString(key), 0);
            }
        }
        return 0;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** A solid picture coloured by its name; "/<size>" after the name sets its width. */
    private static void image(HttpExchange ex, String rest) throws IOException {
        String[] parts = rest.split("/");
        String file = parts[0];
        int width = parts.length > 1 ? Math.min(800, Math.max(16, parseInt(parts[1], 320))) : 320;
        boolean gif = file.toLowerCase().endsWith(".gif");
        BufferedImage img = new BufferedImage(width, width * 9 / 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((file.replaceAll("\\..*", "").hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, gif ? "gif" : "png", out);
        StubServer.send(ex, 200, gif ? "image/gif" : "image/png", out.toByteArray());
    }
}

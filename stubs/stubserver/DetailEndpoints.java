/*
 * Stand-in for the content server's news pages (part of StubServer, dispatched by ContentServer):
 *   m/detail/newsdetails.aspx?id   the news item of data/app/list1.json as an HTML page, made from
 *                                  the template data/app/detail/news_page.html: its title, date,
 *                                  category, text and picture blocks and source link; 404 for an
 *                                  unknown id.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailEndpoints {

    public static boolean handle(HttpExchange ex, String name) throws Exception {
        if (!"newsdetails.aspx".equals(name)) {
            return false;
        }
        String id = StubServer.params(ex).get("id");
        JSONArray news = new JSONArray(StubServer.readData("app/list1.json"));
        for (int i = 0; i < news.length(); i++) {
            JSONObject item = news.getJSONObject(i);
            if (item.optString("id").equals(id)) {
                StubServer.sendText(ex, 200, "text/html", page(item));
                return true;
            }
        }
        StubServer.sendText(ex, 404, "text/plain", "no such news");
        return true;
    }

    private static String page(JSONObject item) throws Exception {
        StringBuilder body = new StringBuilder();
        JSONArray blocks = item.optJSONArray("items");
        for (int i = 0; blocks != null && i < blocks.length(); i++) {
            JSONObject block = blocks.getJSONObject(i);
            String content = escape(block.optString("content"));
            body.append("2".equals(block.optString("type")) ? "<p><img src=\"" + content + "\"></p>\n" : "<p>" + content + "</p>\n");
        }
        return StubServer.readData("app/detail/news_page.html")
                .replace("$title", escape(item.optString("t")))
                .replace("$date", escape(item.optString("date")))
                .replace("$classes", escape(item.optString("classes")))
                .replace("$fromurl", escape(item.optString("fromurl")))
                .replace("$body", body);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

/*
 * Stand-in for the content server's downloads (part of StubServer): the video files and the APK
 * under /app/dl/<file> (with byte ranges, so a paused download goes on where it stopped), and the
 * version check /app/version.aspx, from the data files in stubs/data/app/dl/.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

public class DownloadEndpoints {

    /** name is the last segment of the path; false when the path is not one of these. */
    public static boolean handle(HttpExchange ex, String name) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/app/version.aspx")) {
            version(ex);
            return true;
        }
        if (!path.equals("/app/dl/" + name)) {
            return false;
        }
        if (name.isEmpty() || name.startsWith(".") || !StubServer.data("app/dl/" + name).isFile()) {
            StubServer.sendText(ex, 404, "text/plain", "no such file");
            return true;
        }
        byte[] body = Files.readAllBytes(StubServer.data("app/dl/" + name).toPath());
        String type = name.endsWith(".apk") ? "application/vnd.android.package-archive" : "video/mp4";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only an open-ended range "bytes=N-" is answered with 206. Any other Range form gets the
        // whole file with 200, which HTTP allows because a server may ignore Range.
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                StubServer.send(ex, 416, type, new byte[0]);
                return true;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            StubServer.send(ex, 206, type, Arrays.copyOfRange(body, from, body.length));
            return true;
        }
        StubServer.send(ex, 200, type, body);
        return true;
    }

    /** The latest version for the topic asked for, with the APK's address on this server. */
    static void version(HttpExchange ex) throws IOException {
        String topic = StubServer.params(ex).getOrDefault("topicid", "");
        Properties versions = new Properties();
        try (InputStream in = new FileInputStream(StubServer.data("app/dl/version.properties"))) {
            versions.load(in);
        }
        String code = versions.getProperty(topic + ".versionCode");
        if (code == null) {
            StubServer.sendText(ex, 404, "text/plain", "no such topic");
            return;
        }
        String apk = versions.getProperty(topic + ".apk");
        String url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/app/dl/" + apk;
        String json = "{\"versionCode\":" + Integer.parseInt(code)
                + ",\"versionName\":\"" + versions.getProperty(topic + ".versionName") + "\""
                + ",\"desc\":\"" + versions.getProperty(topic + ".desc", "") + "\""
                + ",\"size\":" + StubServer.data("app/dl/" + apk).length()
                + ",\"url\":\"" + url + "\"}";
        StubServer.sendText(ex, 200, "application/json", json);
    }
}

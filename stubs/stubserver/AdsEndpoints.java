/*
 * Part of the ad server stand-in (AdServer): the ad requests of the library (mini, interactive,
 * table-screen, custom ads), answered from the ads in data/sdk/ads.txt with the request's adsType
 * and itemNum applied, plus the ads' placeholder APK downloads and icons.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

class AdsEndpoints {

    private static final String[] PATHS = {"table_screen.php", "mini.php", "custom_single.php", "custom_more.php", "interactive.php"};
    private static final int[] TYPES = {1, 4, 5, 6, 7};
    private static final int APK_SIZE = 40 * 1024;

    /** Answers the request and returns true when the path is one of these endpoints. */
    static boolean handle(HttpExchange ex, String name) throws IOException {
        int path = Arrays.asList(PATHS).indexOf(name);
        if (path >= 0) {
            StubServer.sendText(ex, 200, "application/json", ads(ex, TYPES[path]));
        } else if (name.equals("ads_apk.php")) {
            String id = StubServer.params(ex).get("id");
            if (id == null || !StubServer.readData("sdk/ads.txt").contains("{\"id\":" + id + ",")) {
                StubServer.sendText(ex, 404, "text/plain", "no such ad");
                return true;
            }
            byte[] apk = new byte[APK_SIZE];
            byte[] head = ("PK\3\4 placeholder apk of ad " + id).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(head, 0, apk, 0, head.length);
            StubServer.send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (name.matches("ads_icon_\\d\\.png") && StubServer.data("sdk/" + name).isFile()) {
            StubServer.send(ex, 200, "image/png", java.nio.file.Files.readAllBytes(StubServer.data("sdk/" + name).toPath()));
        } else {
            return false;
        }
        return true;
    }

    /** The ads served for the request's adsType (else the path's), itemNum of them (default 5; one for a single ad). */
    private static String ads(HttpExchange ex, int pathType) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        if (p.get("uid") == null || p.get("uid").isEmpty()) {
            return "{\"status\":\"0\",\"msg\":\"uid missing\"}";
        }
        int type = p.get("adsType") == null ? pathType : Integer.parseInt(p.get("adsType"));
        int count = p.get("itemNum") == null ? 5 : Integer.parseInt(p.get("itemNum"));
        if (pathType == 5 || count <= 0) {
            count = pathType == 5 ? 1 : 5;
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/sdk/";
        StringBuilder data = new StringBuilder();
        int n = 0;
        for (String line : StubServer.readData("sdk/ads.txt").split("\n")) {
            int bar = line.indexOf('|');
            if (n < count && bar > 0 && !line.startsWith("#")
                    && Arrays.asList(line.substring(0, bar).split(",")).contains(String.valueOf(type))) {
                data.append(n++ == 0 ? "" : ",").append(line.substring(bar + 1).replace("{base}", base));
            }
        }
        if (n == 0) {
            return "{\"status\":\"0\",\"msg\":\"no ads of type " + type + "\"}";
        }
        return "{\"status\":\"1\",\"msg\":\"ok\",\"data\":[" + data + "]}";
    }
}

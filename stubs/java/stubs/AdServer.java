/*
 * Stand-in for the ad service that the trending-apps screen talks to: an HTTP server on loopback
 * answering the three form-encoded POSTs of TrendingAppActivity. getad.php lists the apps of the
 * requested adtype from a data file (adtype, package name, app name per tab-separated line),
 * leaving out the requesting package; updatedownloadcount.php and updatecount.php count per
 * package and answer the new count. App icons are a placeholder PNG served under /icon/.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {
    private final HttpServer server;
    private final List<String> apps;
    private final byte[] icon;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();

    /**
     * Serves the apps listed in folder/ads.tsv and the icon folder/icon.png on a free loopback port.
     */
    public AdServer(File folder) throws IOException {
        apps = Files.readAllLines(new File(folder, "ads.tsv").toPath(), StandardCharsets.UTF_8);
        icon = Files.readAllBytes(new File(folder, "icon.png").toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address that MitAdsService() hands the app. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int downloads(String packageName) {
        return downloads.getOrDefault(packageName, 0);
    }

    public int clicks(String clickedPackageName) {
        return clicks.getOrDefault(clickedPackageName, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/icon/")) {
            reply(exchange, "image/png", icon);
            return;
        }
        Map<String, String> form = parseForm(exchange.getRequestBody());
        JSONObject answer = new JSONObject();
        try {
            if (path.endsWith("/getad.php")) {
                JSONArray data = new JSONArray();
                for (String line : apps) {
                    String[] app = line.split("\t");
                    if (app.length == 3 && app[0].equals(form.get("adtype")) && !app[1].equals(form.get("packagename"))) {
                        data.put(new JSONObject().put("app_name", app[2]).put("package_name", app[1])
                                .put("app_icon", baseUrl() + "icon/" + app[1] + ".png"));
                    }
                }
                answer.put("success", data.length() > 0 ? 1 : 0).put("data", data);
            } else if (path.endsWith("/updatedownloadcount.php")) {
                answer.put("success", 1).put("count", downloads.merge(form.get("packagename"), 1, Integer::sum));
            } else if (path.endsWith("/updatecount.php")) {
                answer.put("success", 1).put("count", clicks.merge(form.get("clickedpackagename"), 1, Integer::sum));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        reply(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

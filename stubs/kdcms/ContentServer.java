/*
 * Stand-in for the kdcms content server. It serves its own data file (the class-path resource
 * /kdcms/content.json) and computes every answer from it; it listens on 127.0.0.1 only.
 */
package kdcms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final JSONObject content;

    public ContentServer(int port) throws IOException {
        try {
            content = new JSONObject(new String(readResource("/kdcms/content.json"), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException("bad data file", e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public String getBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println(s.getBase());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/kdcms/uploads/")) {
                send(ex, "image/png", readResource("/kdcms/cover.png"));
                return;
            }
            JSONObject reply;
            try {
                if (path.equals("/kdcms/api.php")) {
                    reply = api(parse(ex.getRequestURI().getRawQuery()));
                } else if (path.equals("/kdcms/play.php") && "POST".equals(ex.getRequestMethod())) {
                    reply = play(parse(new String(readAll(ex.getRequestBody()), "UTF-8")));
                } else {
                    reply = notFound("404");
                }
            } catch (IllegalArgumentException e) { // malformed %-escape in query or form
                reply = notFound("404");
            }
            send(ex, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            ex.close();
        }
    }

    private JSONObject api(Map<String, String> q) throws JSONException {
        String op = String.valueOf(q.get("op"));
        JSONObject codes = content.getJSONObject("areaCodes");
        if (op.equals("index")) {
            JSONObject api = content.getJSONObject("api");
            JSONArray apilist = copy(api.getJSONArray("apilist"));
            for (int i = 0; i < apilist.length(); i++) {
                JSONObject a = apilist.getJSONObject(i);
                if (a.getString("url").startsWith("/")) a.put("url", getBase() + a.getString("url"));
            }
            JSONObject reply = ok(codes.getInt("index"), copy(api.getJSONArray("data")));
            reply.getJSONObject("data").put("apilist", apilist);
            return reply;
        }
        if (op.equals("category")) {
            JSONArray cats = content.getJSONArray("categories"), out = new JSONArray();
            for (int i = 0; i < cats.length(); i++) {
                JSONObject c = cats.getJSONObject(i);
                out.put(new JSONObject().put("index", String.valueOf(i + 1))
                        .put("title", c.getString("title"))
                        .put("clickType", content.getInt("categoryClickType"))
                        .put("clickParam", "op=lists&catid=" + c.getInt("catid") + "&pictype=3")
                        .put("height", content.getInt("height")).put("width", content.getInt("width"))
                        .put("cover", getBase() + c.getString("cover")));
            }
            return ok(codes.getInt("category"), out);
        }
        JSONObject list = findList(q.get("catid"));
        if (list == null) return notFound("404");
        JSONArray items = list.getJSONArray("items");
        if (op.equals("lists")) {
            int size = content.getInt("pageSize"), page;
            try {
                page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
            } catch (NumberFormatException e) {
                return notFound("404");
            }
            int from = (page - 1) * size;
            if (page < 1 || from >= items.length()) return notFound("404");
            JSONArray out = new JSONArray();
            for (int i = from; i < Math.min(from + size, items.length()); i++) {
                JSONObject it = items.getJSONObject(i);
                boolean paid = it.has("nodeid");
                out.put(new JSONObject().put("index", String.valueOf(i + 1))
                        .put("title", it.getString("title"))
                        .put("keywords", it.getString("video_tag") + "," + it.getString("video_subtag"))
                        .put("video_subtag", it.getString("video_subtag"))
                        .put("feeflag", paid ? "1" : "0")
                        .put("movietime", String.valueOf(it.getInt("movietime")))
                        .put("clickType", content.getInt("itemClickType"))
                        .put("clickParam", "op=show&catid=" + list.getInt("catid") + "&id=" + it.getInt("id"))
                        .put("description", it.getString("description"))
                        .put("height", content.getInt("height")).put("width", content.getInt("width"))
                        .put("cover", getBase() + it.getString("cover")));
            }
            return ok(codes.getInt("lists"), out);
        }
        if (op.equals("show")) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                if (String.valueOf(it.getInt("id")).equals(q.get("id"))) {
                    JSONObject d = new JSONObject(it.toString());
                    d.put("cover", getBase() + it.getString("cover"));
                    return ok(codes.getInt("show"), d);
                }
            }
        }
        return notFound("404");
    }

    private JSONObject play(Map<String, String> form) throws JSONException {
        for (JSONObject list : allLists()) {
            JSONArray items = list.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject it = items.getJSONObject(i);
                if (it.has("videourl") && it.getString("videourl").equals(form.get("videourl"))
                        && it.getString("websource").equals(form.get("websource"))) {
                    String p = it.getString("playurl");
                    JSONObject video = new JSONObject().put("playurl", getBase() + p)
                            .put("ftype", p.substring(p.lastIndexOf('.') + 1))
                            .put("vision", it.getString("vision"));
                    return new JSONObject().put("status", 200)
                            .put("data", new JSONObject().put("video", new JSONArray().put(video)));
                }
            }
        }
        return notFound(404);
    }

    private JSONObject[] allLists() throws JSONException {
        JSONArray cats = content.getJSONArray("categories");
        JSONObject[] lists = new JSONObject[cats.length() + 1];
        lists[0] = content.getJSONObject("daily");
        for (int i = 0; i < cats.length(); i++) lists[i + 1] = cats.getJSONObject(i);
        return lists;
    }

    private JSONObject findList(String catid) throws JSONException {
        for (JSONObject list : allLists()) {
            if (String.valueOf(list.getInt("catid")).equals(catid)) return list;
        }
        return null;
    }

    private static JSONObject ok(int areaCode, Object payload) throws JSONException {
        JSONObject data = new JSONObject().put("areaCode", areaCode).put("data", payload);
        return new JSONObject().put("status", "200").put("data", data);
    }

    private static JSONObject notFound(Object status) throws JSONException {
        return new JSONObject().put("status", status).put("msg", "not found");
    }

    private static JSONArray copy(JSONArray a) throws JSONException {
        return new JSONArray(a.toString());
    }

    private static Map<String, String> parse(String s) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readResource(String name) throws IOException {
        InputStream in = ContentServer.class.getResourceAsStream(name);
        if (in == null) throw new IOException("missing resource " + name);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

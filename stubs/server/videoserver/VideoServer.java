// Stand-in for the app's own server (video_list.php, search.php, gcm_reg.php), on the JDK's HTTP
// server on this machine's loopback. It answers from a tab-separated data file (category_id,
// videoId, title, subTitle; '#' starts a comment), read again on each request, and keeps the push
// tokens that are posted to it. Run: java videoserver.VideoServer DATA_FILE [PORT [PAGE_LIMIT]]
package videoserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Three handlers share the data path, the token list and the page limit, and each request is
 * answered with JSON built from string-keyed maps.
 */
public class VideoServer {
    /** The data file; a new one takes effect with the next request. */
    public volatile Path data;
    /** Each push registration posted to gcm_reg.php, as its form fields (regId, app). */
    public final List<Map<String, String>> tokens = new CopyOnWriteArrayList<>();
    private final int limit;
    /**
     * If it is 0, start binds to a port the system picks and then stores that port here, so a
     * later start binds to the same port again.
     */
    private int port;
    private HttpServer server;

    public VideoServer(Path data, int port, int limit) {
        this.data = data;
        this.port = port;
        this.limit = limit;
    }

    /**
     * args[0], the data file, is required; the port defaults to 8080 and the page limit to 5.
     */
    public static void main(String[] args) throws IOException {
        VideoServer server = new VideoServer(Paths.get(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080, args.length > 2 ? Integer.parseInt(args[2]) : 5);
        server.start();
        System.out.println("Serving " + args[0] + " at " + server.url());
    }

    /** Starts (or starts again, on the same port) serving. */
    public void start() throws IOException {
        // The server binds to the loopback address only, and a backlog of 0 leaves the queue
        // length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        server.createContext("/video_list.php", exchange -> answer(exchange, page(query(exchange), null)));
        server.createContext("/search.php", exchange -> {
            Map<String, String> query = query(exchange);
            // The search term is lowercased to match the lowercased titles in page; a missing term
            // gives "", which every title contains, so the whole category is listed.
            answer(exchange, page(query, query.getOrDefault("search", "").toLowerCase()));
        });
        server.createContext("/gcm_reg.php", exchange -> {
            // Every post adds one entry, so a repeated registration is stored again.
            tokens.add(formFields(exchange));
            // An empty map is written out as the JSON body {}.
            answer(exchange, new HashMap<>());
        });
        server.start();
    }

    public void stop() {
        // A delay of 0 closes the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    public String url() {
        // Before start has run with port 0, this still gives port 0.
        return "http://localhost:" + port + "/";
    }

    /** The category's videos (whose title holds search, if given) from start, at most limit. */
    private Map<String, Object> page(Map<String, String> query, String search) throws IOException {
        List<Map<String, String>> found = new ArrayList<>();
        // The file is read again on every request, so edits and a new data path show up on the
        // next call.
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            // With no category_id the lookup gives null, which equals no field, so nothing is
            // found and total is 0.
            if (line.startsWith("#") || f.length < 4 || !f[0].equals(query.get("category_id"))) {
                continue;
            }
            // Only the title is searched, as a case-insensitive substring.
            if (search == null || f[2].toLowerCase().contains(search)) {
                Map<String, String> video = new LinkedHashMap<>();
                video.put("videoId", f[1]);
                video.put("title", f[2]);
                video.put("subTitle", f[3]);
                found.add(video);
            }
        }
        // start is clamped to the range 0 to found.size(): with 7 matches and a limit of 5,
        // start=5 gives items 5 and 6, start=-3 gives 0, and start=20 gives 7, an empty page; a
        // start that is not a number throws NumberFormatException.
        int start = Math.min(Math.max(Integer.parseInt(query.getOrDefault("start", "0")), 0), found.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("total", found.size());
        page.put("limit", limit);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("items", found.subList(start, Math.min(start + limit, found.size())));
        answer.put("page", page);
        return answer;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        // No query string gives an empty map, and for a repeated key the last value wins.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            // Only the first '=' splits a pair, so a value may itself contain '='.
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** The fields of a multipart/form-data body. */
    private static Map<String, String> formFields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The value of boundary= runs to the end of the header, and each part delimiter is that
        // value after "--".
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        // The pieces before the first boundary and after the closing one hold no name and no blank
        // line, so the check below skips them.
        for (String part : body.split(boundary)) {
            int nameAt = part.indexOf("name=\"");
            int valueAt = part.indexOf("\r\n\r\n");
            if (nameAt >= 0 && valueAt >= 0) {
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(valueAt + 4);
                // The CRLF that comes before the next boundary belongs to the delimiter, not to
                // the value, so it is removed.
                fields.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, Map<String, Object> body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The full length is known before writing, so the response is sent with a fixed
        // Content-Length.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

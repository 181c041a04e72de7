/*
 * Stand-in for the YouTube Data API v3: a small HTTP server on loopback that answers the app's four
 * requests (trending chart, statistics by id, search, related videos) from stubs/api/videos.tsv.
 * Run: java stubs/api/youtube/YouTubeApiStub.java PORT (from the project folder).
 */
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YouTubeApiStub {
    /** One video a row: id, region codes, title, channel, description, views, likes. */
    static final List<String[]> VIDEOS = new ArrayList<>();

    public static HttpServer start(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/api/videos.tsv"), StandardCharsets.UTF_8)) {
            VIDEOS.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", YouTubeApiStub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String body;
        if (!path.equals("/youtube/v3/videos") && !path.equals("/youtube/v3/search")) {
            code = 404;
            body = error(code, "Not Found");
        } else if (!q.containsKey("key")) {
            code = 400;
            body = error(code, "The request is missing a valid API key.");
        } else if (path.endsWith("videos")) {
            body = videos(q);
        } else {
            body = search(q);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String videos(Map<String, String> q) {
        List<String[]> found = new ArrayList<>();
        if (q.containsKey("chart")) {
            for (String[] v : VIDEOS) {
                if (Arrays.asList(v[1].split(",")).contains(q.get("regionCode"))) {
                    found.add(v);
                }
            }
            // Orders the chart strictly by view count, highest first, which is not how the real
            // API ranks mostPopular.
            found.sort((a, b) -> Long.compare(Long.parseLong(b[5]), Long.parseLong(a[5])));
        } else {
            for (String id : q.getOrDefault("id", "").split(",")) {
                for (String[] v : VIDEOS) {
                    if (v[0].equals(id)) {
                        found.add(v);
                    }
                }
            }
        }
        return page("youtube#videoListResponse", found, q, false);
    }

    static String search(Map<String, String> q) {
        List<String[]> found = new ArrayList<>();
        String[] related = null;
        for (String[] v : VIDEOS) {
            if (v[0].equals(q.get("relatedToVideoId"))) {
                related = v;
            }
        }
        for (String[] v : VIDEOS) {
            boolean match = true;
            if (q.containsKey("relatedToVideoId")) {
                // Related videos here are those from the same channel or sharing a title word,
                // kept in file order, a local rule in place of the real API's ranking.
                match = related != null && v != related
                        && (v[3].equals(related[3]) || !Collections.disjoint(titleWords(v), titleWords(related)));
            } else {
                String text = (v[2] + " " + v[3] + " " + v[4]).toLowerCase(Locale.ROOT);
                for (String word : q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                    match &= text.contains(word);
                }
            }
            if (match) {
                found.add(v);
            }
        }
        return page("youtube#searchListResponse", found, q, true);
    }

    static List<String> titleWords(String[] v) {
        List<String> words = new ArrayList<>(Arrays.asList(v[2].toLowerCase(Locale.ROOT).split("\\W+")));
        words.remove("");
        return words;
    }

    /** A page of maxResults items from pageToken on; the token is the index of the page's first item. */
    static String page(String kind, List<String[]> found, Map<String, String> q, boolean search) {
        // Without maxResults the stub returns every match on one page, unlike the YouTube Data
        // API, which defaults to 5 and allows at most 50.
        int size = Integer.parseInt(q.getOrDefault("maxResults", String.valueOf(found.size())));
        // The token is a plain item index, such as "10", whereas the real API hands out opaque
        // tokens.
        int from = Integer.parseInt(q.getOrDefault("pageToken", "0"));
        int to = Math.min(found.size(), from + size);
        String part = q.getOrDefault("part", "");
        StringBuilder json = new StringBuilder("{\"kind\":\"" + kind + "\"");
        if (to < found.size()) {
            json.append(",\"nextPageToken\":\"").append(to).append('"');
        }
        json.append(",\"pageInfo\":{\"totalResults\":").append(found.size()).append(",\"resultsPerPage\":").append(size).append("},\"items\":[");
        for (int i = from; i < to; i++) {
            String[] v = found.get(i);
            json.append(i > from ? "," : "").append(search
                    ? "{\"kind\":\"youtube#searchResult\",\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"" + v[0] + "\"}"
                    : "{\"kind\":\"youtube#video\",\"id\":\"" + v[0] + "\"");
            // Search items always carry a snippet, whatever part asks for, while the real API
            // returns only the parts requested.
            if (search || part.contains("snippet")) {
                json.append(",\"snippet\":{\"title\":\"").append(escape(v[2])).append("\",\"channelTitle\":\"").append(escape(v[3]))
                        .append("\",\"description\":\"").append(escape(v[4])).append("\"}");
            }
            if (!search && part.contains("statistics")) {
                json.append(",\"statistics\":{\"viewCount\":\"").append(v[5]).append("\",\"likeCount\":\"").append(v[6]).append("\"}");
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\",\"errors\":[{\"message\":\"" + message + "\"}]}}";
    }
}

// Loopback search service (see LoopbackServer): the video search API (SearchService
// getYouTubeSearchResult, POST /api/prism/search/backend_mc) and the search suggestions
// (GET /complete/search). It searches the videos it holds by title, ten a page with a next-page
// token, and suggests the keywords searched before and the titles that hold what was typed.
package loopback;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SearchService implements HttpHandler {
    public static final String SEARCH_PATH = "/api/prism/search/backend_mc";
    public static final String SUGGEST_PATH = "/complete/search";
    /** Host settings read by the search screens; their defaults are the hosts in the code. */
    public static final String SEARCH_HOST = "app.search.host";
    public static final String SUGGEST_HOST = "app.suggest.host";
    private static final int PAGE_SIZE = 10;

    private final List<Map<String, String>> videos = new ArrayList<>();
    private final LinkedHashSet<String> keywords = new LinkedHashSet<>();

    /** Adds this service's handlers to the server and points the search screens at it. */
    public static SearchService attach(LoopbackServer server) {
        SearchService service = new SearchService();
        server.addHandler(SEARCH_PATH, service);
        server.addHandler(SUGGEST_PATH, service);
        System.setProperty(SEARCH_HOST, server.baseUrl());
        System.setProperty(SUGGEST_HOST, server.baseUrl());
        return service;
    }

    public synchronized void addVideo(String id, String title, String author, String duration) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("title", title);
        row.put("author", author);
        row.put("duration", duration);
        row.put("url", "https://m.youtube.com/watch?v=" + id);
        row.put("image", "https://i4.ytimg.com/vi/" + id + "/mqdefault.jpg");
        videos.add(row);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = LoopbackServer.readForm(exchange);
        if (exchange.getRequestURI().getPath().startsWith(SUGGEST_PATH)) {
            suggest(exchange, form.get("q") == null ? "" : form.get("q"));
        } else {
            search(exchange, form);
        }
    }

    private synchronized void search(HttpExchange exchange, Map<String, String> form) throws IOException {
        String keyword = form.get("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            LoopbackServer.reply(exchange, 0, "no keyword", null);
            return;
        }
        // A first search sends the keyword URL-encoded once more; a next page (token given) sends
        // it as typed.
        String token = form.get("token");
        if (token == null) keyword = URLDecoder.decode(keyword, "UTF-8");
        keyword = keyword.trim();
        keywords.add(keyword);
        String needle = keyword.toLowerCase(Locale.ROOT);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : videos) {
            if (row.get("title").toLowerCase(Locale.ROOT).contains(needle)) found.add(row);
        }
        // No token asks for the first page; an empty one is the next_token of the last page, so
        // there is nothing after it.
        int from = token == null ? 0 : found.size();
        if (token != null && !token.isEmpty()) {
            try {
                from = Integer.parseInt(token);
            } catch (NumberFormatException e) {
                LoopbackServer.reply(exchange, 0, "bad token", null);
                return;
            }
        }
        int to = Math.min(found.size(), from + PAGE_SIZE);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("keyword", keyword);
        data.put("next_token", to < found.size() ? String.valueOf(to) : "");
        data.put("page", String.valueOf(from / PAGE_SIZE + 1));
        data.put("rows", from < to ? found.subList(from, to) : new ArrayList<>());
        data.put("total", found.size());
        data.put("type", "video");
        LoopbackServer.reply(exchange, 1, "ok", data);
    }

    private synchronized void suggest(HttpExchange exchange, String query) throws IOException {
        String needle = query.toLowerCase(Locale.ROOT);
        LinkedHashSet<String> suggestions = new LinkedHashSet<>();
        for (String keyword : keywords) {
            if (keyword.toLowerCase(Locale.ROOT).startsWith(needle)) suggestions.add(keyword);
        }
        for (Map<String, String> row : videos) {
            if (row.get("title").toLowerCase(Locale.ROOT).contains(needle)) suggestions.add(row.get("title"));
        }
        JsonArray list = new JsonArray();
        for (String suggestion : suggestions) {
            if (list.size() < 10) list.add(suggestion);
        }
        JsonArray body = new JsonArray();
        body.add(query);
        body.add(list);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

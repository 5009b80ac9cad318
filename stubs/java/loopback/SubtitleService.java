// Loopback subtitle search service (see LoopbackServer): the subtitle service's REST search
// (GET /search/query-<text>/sublanguageid-<ids>) over a folder of subtitle files it holds, and the
// gzipped download of each (GET /download/<file name>). A file named "<title>.<language id>.<ext>"
// (for example "big.buck.bunny.eng.srt") is found when every word of the query is in its title
// and, when languages are asked for, its language id is one of them.
package loopback;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class SubtitleService implements HttpHandler {
    public static final String SEARCH_PATH = "/search/";
    public static final String DOWNLOAD_PATH = "/download/";
    /** Host setting read by the app's REST subtitle source; its default is the service's host. */
    public static final String SUBTITLE_HOST = "app.subtitle.host";

    private final File folder;
    private final String baseUrl;

    private SubtitleService(File folder, String baseUrl) {
        this.folder = folder;
        this.baseUrl = baseUrl;
    }

    public static SubtitleService attach(LoopbackServer server, File folder) {
        SubtitleService service = new SubtitleService(folder, server.baseUrl());
        server.addHandler(SEARCH_PATH, service);
        server.addHandler(DOWNLOAD_PATH, service);
        System.setProperty(SUBTITLE_HOST, server.baseUrl());
        return service;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
        if (path.startsWith(DOWNLOAD_PATH)) {
            download(exchange, path.substring(DOWNLOAD_PATH.length()));
        } else {
            search(exchange, path.substring(SEARCH_PATH.length()));
        }
    }

    private void search(HttpExchange exchange, String criteria) throws IOException {
        String query = "";
        List<String> languages = new ArrayList<>();
        for (String part : criteria.split("/")) {
            if (part.startsWith("query-")) {
                query = part.substring("query-".length()).toLowerCase(Locale.ROOT);
            } else if (part.startsWith("sublanguageid-") && part.length() > "sublanguageid-".length()) {
                languages.addAll(Arrays.asList(part.substring("sublanguageid-".length()).split(",")));
            }
        }
        List<Map<String, Object>> found = new ArrayList<>();
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String[] parts = file.getName().split("\\.");
                if (!file.isFile() || parts.length < 3) {
                    continue;
                }
                String language = parts[parts.length - 2];
                String title = String.join(" ", Arrays.copyOf(parts, parts.length - 2)).toLowerCase(Locale.ROOT);
                if (!languages.isEmpty() && !languages.contains(language)) {
                    continue;
                }
                boolean all = true;
                for (String word : query.split("[\\s.+]+")) {
                    all &= word.isEmpty() || title.contains(word);
                }
                if (all) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("SubFileName", file.getName());
                    row.put("SubLanguageID", language);
                    row.put("LanguageName", language);
                    row.put("SubFormat", parts[parts.length - 1]);
                    row.put("SubSize", String.valueOf(file.length()));
                    row.put("MovieTimeMS", "0");
                    row.put("SubDownloadLink", baseUrl + DOWNLOAD_PATH + file.getName());
                    found.add(row);
                }
            }
        }
        send(exchange, 200, new Gson().toJson(found).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void download(HttpExchange exchange, String name) throws IOException {
        File file = folder == null || name.contains("/") ? null : new File(folder, name);
        if (file == null || !file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(Files.readAllBytes(file.toPath()));
        }
        send(exchange, 200, zipped.toByteArray(), "application/x-gzip");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

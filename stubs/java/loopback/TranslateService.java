// Loopback web translation service (see LoopbackServer), a plain stand-in: its page carries the
// token key ("tkk") that the translator reads before each call, and /translate_a/single answers
// in the web translator's JSON form with the translation it holds for the text and target
// language (put), or with the text itself when it holds none. The player's subtitle path sends
// many lines at once: /translate_a/t (form fields q, target tl) and /translator/api/translate (a
// JSON array of lines, target to) answer each line so, in the forms their parsers read.
package loopback;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TranslateService implements HttpHandler {
    /** The translator's host is this path of the loopback server. */
    public static final String PATH = "/translate";
    public static final String TRANSLATE_PATH = PATH + "/translate_a/single";
    /** Host setting read by the app's web translator; its default is the translator's host. */
    public static final String TRANSLATE_HOST = "app.translate.host";
    /** Host settings read by the subtitle translators (GoogleMultiTranslator, BingMultiTranslator). */
    public static final String MULTI_HOST = "app.translate.googleapis.host";
    public static final String BING_HOST = "app.translate.bing.host";
    private static final String TOKEN_KEY = "445678.1618141995";

    private final Map<String, String> translations = new HashMap<>();
    private final Map<String, String> sourceLanguages = new HashMap<>();
    private int calls;
    /** How many of the next answers of many lines are garbled (garbleNext). */
    private int garbled;

    public static TranslateService attach(LoopbackServer server) {
        TranslateService service = new TranslateService();
        server.addHandler(PATH, service);
        System.setProperty(TRANSLATE_HOST, server.baseUrl() + PATH);
        System.setProperty(MULTI_HOST, server.baseUrl() + PATH);
        System.setProperty(BING_HOST, server.baseUrl() + PATH);
        return service;
    }

    /** Holds the translation of text (in language from) into language to. */
    public synchronized void put(String text, String from, String to, String translation) {
        translations.put(to + "\n" + text, translation);
        sourceLanguages.put(text, from);
    }

    public synchronized int calls() {
        return calls;
    }

    /** The next answers of many lines are "{}", a 200 in a form neither translator reads. */
    public synchronized void garbleNext(int answers) {
        garbled = answers;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(PATH + "/translate_a/t") || path.startsWith(PATH + "/translator/api/translate")) {
            translateLines(exchange, path.startsWith(PATH + "/translate_a/t"));
            return;
        }
        if (!path.startsWith(TRANSLATE_PATH)) {
            send(exchange, "<html><script>var c={tkk:'" + TOKEN_KEY + "',};</script></html>", "text/html");
            return;
        }
        Map<String, String> query = LoopbackServer.readForm(exchange);
        String text = query.get("q") == null ? "" : query.get("q");
        String to = query.get("tl") == null ? "" : query.get("tl");
        JsonArray segment = new JsonArray();
        JsonArray answer = new JsonArray();
        synchronized (this) {
            calls++;
            String translation = translations.get(to + "\n" + text);
            segment.add(translation != null ? translation : text);
            segment.add(text);
            segment.add(JsonNull.INSTANCE);
            segment.add(JsonNull.INSTANCE);
            segment.add(1);
            String from = sourceLanguages.get(text);
            JsonArray segments = new JsonArray();
            segments.add(segment);
            answer.add(segments);
            answer.add(JsonNull.INSTANCE);
            answer.add(from != null ? from : "");
        }
        send(exchange, answer.toString(), "application/json; charset=utf-8");
    }

    private void translateLines(HttpExchange exchange, boolean form) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        List<String> lines = new ArrayList<>();
        if (form) {
            for (String pair : body.split("&")) {
                if (pair.startsWith("q=")) lines.add(URLDecoder.decode(pair.substring(2), "UTF-8"));
            }
        } else {
            for (JsonElement line : JsonParser.parseString(body).getAsJsonArray()) lines.add(line.getAsString());
        }
        String to = form ? query.get("tl") : query.get("to");
        JsonArray items = new JsonArray();
        boolean garble;
        synchronized (this) {
            calls++;
            garble = garbled > 0;
            if (garble) garbled--;
            for (String line : lines) {
                String translation = translations.getOrDefault(to + "\n" + line, line);
                if (form) {
                    // Each line as [[[translation]]] in the answer's first element.
                    JsonArray text = new JsonArray();
                    text.add(translation);
                    JsonArray inner = new JsonArray();
                    inner.add(text);
                    JsonArray item = new JsonArray();
                    item.add(inner);
                    items.add(item);
                } else {
                    JsonObject item = new JsonObject();
                    item.addProperty("text", translation);
                    items.add(item);
                }
            }
        }
        JsonElement answer;
        if (form) {
            JsonArray array = new JsonArray();
            array.add(items);
            answer = array;
        } else {
            JsonObject object = new JsonObject();
            object.add("items", items);
            answer = object;
        }
        send(exchange, garble ? "{}" : answer.toString(), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

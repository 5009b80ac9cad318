// Loopback remote config service (see LoopbackServer): keeps the config, section by section,
// each function with its "utime", and answers a fetch with the sections that changed since the
// section times the app sends ("section_utimes": "name_utime,..."), Base64-encoded in "data".
package loopback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class RemoteConfigService implements HttpHandler {
    public static final String PATH = "/api/appconfig/config/get";

    private final JsonObject sections = new JsonObject();
    private long clock;
    private int fetches;

    /** Sets one function of a section; the section's and the function's utime move on. */
    public synchronized void put(String section, String function, JsonObject value) {
        JsonObject target = sections.has(section) ? sections.getAsJsonObject(section) : new JsonObject();
        long utime = ++clock;
        JsonObject copy = value.deepCopy();
        copy.addProperty("utime", utime);
        target.add(function, copy);
        target.addProperty("utime", utime);
        sections.add(section, target);
    }

    /** Takes a whole config {"section": {"function": {...}}}. */
    public synchronized void load(String json) {
        JsonObject all = JsonParser.parseString(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> section : all.entrySet()) {
            for (Map.Entry<String, JsonElement> function : section.getValue().getAsJsonObject().entrySet()) {
                if (function.getValue().isJsonObject()) {
                    put(section.getKey(), function.getKey(), function.getValue().getAsJsonObject());
                }
            }
        }
    }

    /** How many fetches were answered. */
    public synchronized int fetchCount() {
        return fetches;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = LoopbackServer.readForm(exchange);
        Map<String, Long> known = new HashMap<>();
        String utimes = form.get("section_utimes");
        if (utimes != null && !utimes.isEmpty()) {
            for (String item : utimes.split(",")) {
                int cut = item.lastIndexOf('_');
                if (cut > 0) {
                    try {
                        known.put(item.substring(0, cut), Long.parseLong(item.substring(cut + 1)));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        JsonObject changed = new JsonObject();
        synchronized (this) {
            fetches++;
            for (Map.Entry<String, JsonElement> section : sections.entrySet()) {
                long utime = section.getValue().getAsJsonObject().get("utime").getAsLong();
                Long seen = known.get(section.getKey());
                if (seen == null || seen != utime) {
                    changed.add(section.getKey(), section.getValue().deepCopy());
                }
            }
        }
        String data = Base64.getEncoder().encodeToString(changed.toString().getBytes(StandardCharsets.UTF_8));
        LoopbackServer.reply(exchange, 1, "ok", data);
    }
}

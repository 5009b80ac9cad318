// Loopback log upload service (see LoopbackServer): stores every uploaded batch of logs
// ("logdata") in the order it came, and answers that it was taken.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LogUploadService implements HttpHandler {
    public static final String PATH = "/api/log/addlogs";

    private final List<String> batches = new ArrayList<>();

    public synchronized List<String> batches() {
        return new ArrayList<>(batches);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = LoopbackServer.readForm(exchange);
        String logdata = form.get("logdata");
        if (logdata == null || logdata.isEmpty()) {
            LoopbackServer.reply(exchange, 0, "no logdata", null);
            return;
        }
        synchronized (this) {
            batches.add(logdata);
        }
        LoopbackServer.reply(exchange, 1, "ok", null);
    }
}

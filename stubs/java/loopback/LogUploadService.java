// Loopback log upload service (see LoopbackServer): stores the logs of every uploaded batch
// ("logdata", decrypted as the app's CipherHelper encrypts it) in the order they came, and
// answers that it was taken.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import cipher.CipherHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class LogUploadService implements HttpHandler {
    public static final String PATH = "/api/log/addlogs";

    private final List<String> logs = new ArrayList<>();

    /** Each log as the app writes it: "key=value`key=value...". */
    public synchronized List<String> logs() {
        return new ArrayList<>(logs);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = LoopbackServer.readForm(exchange);
        String logdata = form.get("logdata");
        if (logdata == null || logdata.isEmpty()) {
            LoopbackServer.reply(exchange, 0, "no logdata", null);
            return;
        }
        String text = CipherHelper.decryptDefault(logdata);
        if (text == null) {
            LoopbackServer.reply(exchange, 0, "bad logdata", null);
            return;
        }
        synchronized (this) {
            logs.addAll(Arrays.asList(text.split("\\|#\\|")));
        }
        LoopbackServer.reply(exchange, 1, "ok", null);
    }
}

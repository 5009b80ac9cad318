// Loopback ad mediation config service (see LoopbackServer): holds the placement list the run
// gives it (setConfig) and answers every config request with it in the servers' envelope; with no
// list held it answers status 0.
package loopback;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class MediationConfigService implements HttpHandler {
    /** The path of ApiEndpoints.getMediationUrl() on the API host. */
    public static final String PATH = "/vapi/adrerver/mediation/get";

    private String config;
    private int requests;

    /** The placement list (PlacementListEntity JSON) this server hands out. */
    public synchronized void setConfig(String placementListJson) {
        this.config = placementListJson;
    }

    public synchronized int requests() {
        return requests;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        LoopbackServer.readForm(exchange);
        String held;
        synchronized (this) {
            requests++;
            held = config;
        }
        if (held == null) {
            LoopbackServer.reply(exchange, 0, "no config", null);
            return;
        }
        LoopbackServer.reply(exchange, 1, "ok", JsonParser.parseString(held));
    }
}

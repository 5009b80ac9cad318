// Loopback replacement for the app's servers that can't be had here (remote config, device
// activation, log upload, ad mediation config, redeem and invite, feedback). One HTTP server on 127.0.0.1,
// one handler per service, each doing its work on the data it holds. pointAppAtMe() sets the
// host settings that the app reads (ApiEndpoints, RemoteConfig) to this server.
package loopback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class LoopbackServer {
    /** Host settings read by the app; their defaults are the hosts written in the code. */
    public static final String API_HOST = "app.api.host";
    public static final String LOG_HOST = "app.log.host";
    public static final String CONFIG_HOST = "app.config.host";

    private static final Gson gson = new Gson();

    private final HttpServer server;
    public final RemoteConfigService remoteConfig = new RemoteConfigService();
    public final ActivationService activation = new ActivationService();
    public final LogUploadService logUpload = new LogUploadService();
    public final MediationConfigService mediation = new MediationConfigService();
    public final RedeemService redeem = new RedeemService();
    public FeedbackService feedback;

    private LoopbackServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on a free loopback port with the config, activation and log handlers. */
    public static LoopbackServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        LoopbackServer loopback = new LoopbackServer(http);
        loopback.addHandler(RemoteConfigService.PATH, loopback.remoteConfig);
        loopback.addHandler(ActivationService.DID_PATH, loopback.activation);
        loopback.addHandler(ActivationService.SIGNIN_PATH, loopback.activation);
        loopback.addHandler(ActivationService.INSTALL_PATH, loopback.activation);
        loopback.addHandler(LogUploadService.PATH, loopback.logUpload);
        loopback.addHandler(MediationConfigService.PATH, loopback.mediation);
        for (String path : new String[]{RedeemService.CODE_PATH, RedeemService.STATUS_PATH,
                RedeemService.INVITE_PATH, RedeemService.TIME_PATH, RedeemService.VERIFY_PATH}) {
            loopback.addHandler(path, loopback.redeem);
        }
        loopback.feedback = new FeedbackService(loopback.baseUrl());
        loopback.addHandler(FeedbackService.SUBMIT_PATH, loopback.feedback);
        loopback.addHandler(FeedbackService.UPLOAD_CHECK_PATH, loopback.feedback);
        loopback.addHandler(FeedbackService.PUT_PATH, loopback.feedback);
        http.start();
        return loopback;
    }

    public void addHandler(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's server hosts at this server. */
    public void pointAppAtMe() {
        System.setProperty(API_HOST, baseUrl());
        System.setProperty(LOG_HOST, baseUrl());
        System.setProperty(CONFIG_HOST, baseUrl());
        System.setProperty(FeedbackService.HOST, baseUrl());
    }

    public void stop() {
        System.clearProperty(API_HOST);
        System.clearProperty(LOG_HOST);
        System.clearProperty(CONFIG_HOST);
        System.clearProperty(FeedbackService.HOST);
        server.stop(0);
    }

    /** The form fields of a POST body (gzip or plain), or of the query string. */
    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String text;
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            text = out.toString("UTF-8");
        } else {
            text = exchange.getRequestURI().getRawQuery();
        }
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    /** Answers with body as JSON, as it is (services whose answers have no envelope). */
    static void replyJson(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers with the servers' envelope: status 1 and data on success, else status 0 and msg. */
    static void reply(HttpExchange exchange, int status, String msg, Object data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("msg", msg);
        if (data != null) {
            body.add("data", gson.toJsonTree(data));
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

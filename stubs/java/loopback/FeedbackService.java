// Loopback feedback service (see LoopbackServer): stores each submitted feedback (the form the app
// sends in its ext_content field) under a new feedback id, hands out upload addresses on this
// server for attachments, and stores the files put there.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FeedbackService implements HttpHandler {
    /** The feedback host setting FeedbackParamsProvider reads. */
    public static final String HOST = "app.feedback.host";
    public static final String SUBMIT_PATH = "/api/feedback/feedback/add_feedback";
    public static final String UPLOAD_CHECK_PATH = "/sapi/media/mw/upload_tmp";
    public static final String PUT_PATH = "/feedback/files/";

    private final String base;
    private final List<String> feedbacks = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();

    FeedbackService(String base) {
        this.base = base;
    }

    /** The ext_content of each feedback, in the order it came. */
    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized Map<String, byte[]> files() {
        return new LinkedHashMap<>(files);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(PUT_PATH)) {
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                files.put(path.substring(PUT_PATH.length()), body);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        if (path.equals(UPLOAD_CHECK_PATH)) {
            String name = LoopbackServer.readForm(exchange).getOrDefault("filename", "");
            if (name.isEmpty()) {
                LoopbackServer.reply(exchange, 0, "no filename", null);
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put("url_put", base + PUT_PATH + name.replace('/', '_'));
            LoopbackServer.reply(exchange, 1, "ok", data);
            return;
        }
        String content = LoopbackServer.readForm(exchange).get("ext_content");
        if (content == null || content.isEmpty()) {
            LoopbackServer.reply(exchange, 0, "no feedback", null);
            return;
        }
        String id;
        synchronized (this) {
            feedbacks.add(content);
            id = String.valueOf(feedbacks.size());
        }
        Map<String, String> data = new HashMap<>();
        data.put("feedback_id", id);
        LoopbackServer.reply(exchange, 1, "ok", data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

// Loopback redeem and invite service (see LoopbackServer): holds the redeem codes the run issues
// (addCode) and who invited whom (addInvitee). A code is redeemed once, by the first device that
// sends it, and that device's redeem status then reports the code's product and end time. Invite
// status lists a device's invitees with the server time; verify checks a redeem's device time
// against the server's day (state 0, or 1 for a time error).
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RedeemService implements HttpHandler {
    public static final String CODE_PATH = "/api/redeem/code";
    public static final String STATUS_PATH = "/api/redeem/status";
    public static final String INVITE_PATH = "/api/invite/status";
    public static final String TIME_PATH = "/api/invite/time";
    public static final String VERIFY_PATH = "/api/invite/verify";

    private static final class Code {
        final String type;
        final long days;
        String redeemedBy;
        long endTime;

        Code(String type, long days) {
            this.type = type;
            this.days = days;
        }
    }

    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, List<String>> invitees = new HashMap<>();

    /** Issues a code worth days of the product type ("vip", ...). */
    public synchronized void addCode(String code, String type, int days) {
        codes.put(code, new Code(type, days));
    }

    public synchronized void addInvitee(String inviterDid, String inviteeDid) {
        invitees.computeIfAbsent(inviterDid, k -> new ArrayList<>()).add(inviteeDid);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = LoopbackServer.readForm(exchange);
        String did = form.getOrDefault("did", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer = new HashMap<>();
        synchronized (this) {
            switch (path) {
                case CODE_PATH: {
                    Code code = codes.get(form.getOrDefault("code", ""));
                    if (code == null || did.isEmpty() || (code.redeemedBy != null && !code.redeemedBy.equals(did))) {
                        answer.put("status", 0);
                        answer.put("message", code == null ? "unknown code" : "code already used");
                        break;
                    }
                    if (code.redeemedBy == null) {
                        code.redeemedBy = did;
                        code.endTime = System.currentTimeMillis() + code.days * 86_400_000L;
                    }
                    putCode(answer, code);
                    break;
                }
                case STATUS_PATH: {
                    Code held = null;
                    for (Code code : codes.values()) {
                        if (did.equals(code.redeemedBy) && (held == null || code.endTime > held.endTime)) {
                            held = code;
                        }
                    }
                    if (held == null) {
                        answer.put("status", 0);
                        answer.put("message", "nothing redeemed");
                    } else {
                        putCode(answer, held);
                    }
                    break;
                }
                case INVITE_PATH:
                    answer.put("serverTime", System.currentTimeMillis());
                    answer.put("invitees", new ArrayList<>(invitees.getOrDefault(did, new ArrayList<>())));
                    break;
                case TIME_PATH:
                    answer.put("serverTime", System.currentTimeMillis());
                    break;
                case VERIFY_PATH: {
                    LocalDate deviceDay = Instant.ofEpochMilli(Long.parseLong(form.getOrDefault("time", "0")))
                            .atZone(ZoneId.systemDefault()).toLocalDate();
                    Map<String, Object> data = new HashMap<>();
                    data.put("reward", deviceDay.equals(LocalDate.now()) ? 0 : 1);
                    answer.put("data", data);
                    break;
                }
                default:
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
            }
        }
        LoopbackServer.replyJson(exchange, answer);
    }

    private static void putCode(Map<String, Object> answer, Code code) {
        answer.put("status", 1);
        answer.put("type", code.type);
        answer.put("endTime", code.endTime);
    }
}

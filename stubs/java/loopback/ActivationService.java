// Loopback device activation service (see LoopbackServer): issues device ids and remembers each
// device, signs known devices in (asking for an install report while none was made) and records
// their installs with channel and referrer extra.
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ActivationService implements HttpHandler {
    public static final String DID_PATH = "/api/dev/device/get_did2";
    public static final String SIGNIN_PATH = "/api/dev/device/signin2";
    public static final String INSTALL_PATH = "/api/dev/device/install2";

    /** What the server knows of one device. */
    public static final class Device {
        public final String did;
        public final Map<String, String> params;
        public int signins;
        public String channel;
        public String extra;
        public boolean installed;

        Device(String did, Map<String, String> params) {
            this.did = did;
            this.params = params;
        }
    }

    private final Map<String, Device> devices = new LinkedHashMap<>();

    public synchronized Device device(String did) {
        return devices.get(did);
    }

    public synchronized int deviceCount() {
        return devices.size();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = LoopbackServer.readForm(exchange);
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (this) {
            if (DID_PATH.equals(path)) {
                String did = UUID.randomUUID().toString().replace("-", "");
                devices.put(did, new Device(did, form));
                data.put("did", did);
            } else {
                Device device = devices.get(form.get("did"));
                if (device == null) {
                    LoopbackServer.reply(exchange, 0, "unknown did", null);
                    return;
                }
                data.put("did", device.did);
                if (SIGNIN_PATH.equals(path)) {
                    device.signins++;
                    String country = device.params.get("country");
                    data.put("ipcountry", country != null ? country : "");
                    data.put("reinstall", device.installed ? 0 : 1);
                } else {
                    device.channel = form.get("channel");
                    device.extra = form.get("extra");
                    device.installed = true;
                }
            }
        }
        LoopbackServer.reply(exchange, 1, "ok", data);
    }
}

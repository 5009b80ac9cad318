package platform;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.transport.TransportCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.discovery2.RegistrarService;
import app.server.DefaultService;

/**
 * The system services of the platform, by sid, served in this process: start hands each to the
 * in-process channel (TransportCache), registers the others with the registrar and starts them;
 * stop does the reverse. threads is the most connections served at once.
 */
public class InterceptorChain {
    public final Map<String, DefaultService> services;
    public final int threads;
    public final RegistrarService registrar;
    public boolean started;

    public InterceptorChain(Map<String, ? extends DefaultService> services, int threads, RegistrarService registrar) {
        this.services = Collections.synchronizedMap(new LinkedHashMap<String, DefaultService>(services));
        this.threads = threads;
        this.registrar = registrar;
    }

    public DefaultService getService(String sid) {
        return services.get(sid);
    }

    public boolean contains(String sid) {
        return sid != null && services.containsKey(sid);
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        List<String> channels = Collections.singletonList("cache");
        for (Map.Entry<String, DefaultService> entry : new ArrayList<>(services.entrySet())) {
            DefaultService service = entry.getValue();
            TransportCache.cacheService(entry.getKey(), service.getDelegate());
            if (registrar != null && service != registrar) {
                registrar.registerSystemService(service.getDescription(), channels);
            }
            if (service instanceof BaseService) {
                ((BaseService) service).start();
            }
            service.onStart();
            Log.debug("InterceptorChain", "Started system service " + entry.getKey());
        }
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        for (Map.Entry<String, DefaultService> entry : new ArrayList<>(services.entrySet())) {
            DefaultService service = entry.getValue();
            service.onStop();
            if (service instanceof BaseService) {
                ((BaseService) service).stop();
            }
            TransportCache.removeCachedService(entry.getKey());
        }
    }
}

package app.discovery2;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import discovery.rpc.Description;

/**
 * The data exporters registered with the registrar (registerDataExporter), by sid, with the
 * explorers each is exported over.
 */
public class DiscoveryRecords {
    private static final DiscoveryRecords INSTANCE = new DiscoveryRecords();

    public final Map<String, Description> exporters = new ConcurrentHashMap<>();
    public final Map<String, List<String>> explorers = new ConcurrentHashMap<>();

    public static DiscoveryRecords getInstance() {
        return INSTANCE;
    }

    public void addExporter(Description exporter, List<String> explorerIds) {
        exporters.put(exporter.getSid(), exporter);
        if (explorerIds != null) {
            explorers.put(exporter.getSid(), explorerIds);
        }
    }

    public void removeExporter(Description exporter) {
        exporters.remove(exporter.getSid());
        explorers.remove(exporter.getSid());
    }

    /** The exporter registered under sid, or null. */
    public Description getService(String sid) {
        return sid == null ? null : exporters.get(sid);
    }
}

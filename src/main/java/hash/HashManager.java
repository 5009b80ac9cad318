package hash;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cymeren.platform.RouteTable;
import discovery.rpc.Description;

/**
 * The services snapshots of devices by their hash, so that a device that announces a known hash
 * needs no new service exchange. Registrations are taken while hashing runs; the oldest snapshots
 * go once more than the limit are held.
 */
public class HashManager implements RouteTable {
    public final Context context;
    public final Map<String, List<Description>> snapshots = new LinkedHashMap<>();
    public int limit = 2000;
    public boolean hashing;

    public HashManager(Context context) {
        this.context = context;
    }

    public synchronized void startHashing() {
        hashing = true;
    }

    public synchronized void stopHashing() {
        hashing = false;
    }

    /** Keeps the snapshot under its hash; its row number, or -1 while hashing is stopped. */
    @Override
    public synchronized long register(String key, List<Description> descriptions) {
        if (!hashing) {
            return -1L;
        }
        snapshots.remove(key);
        snapshots.put(key, new ArrayList<>(descriptions));
        trim();
        return snapshots.size();
    }

    /** The most snapshots kept. */
    @Override
    public synchronized void setLogLevel(int level) {
        limit = level;
        trim();
    }

    @Override
    public synchronized List<Description> getRegistered(String key) {
        List<Description> services = snapshots.get(key);
        return services == null ? null : new ArrayList<>(services);
    }

    @Override
    public synchronized boolean isRegistered(String key) {
        return snapshots.containsKey(key);
    }

    private void trim() {
        while (snapshots.size() > limit) {
            snapshots.remove(snapshots.keySet().iterator().next());
        }
    }
}

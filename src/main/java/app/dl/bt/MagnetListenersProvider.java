/*
 * Supplies a new empty map from hash strings to listener lists; LibTorrentSession passes the
 * shared instance to a lazy holder, so its map of metadata waiters is created on first access.
 */
package app.dl.bt;

import java.util.ArrayList;
import java.util.HashMap;

public final class MagnetListenersProvider extends kotlin.jvm.internal.Lambda<HashMap<String, ArrayList<TorrentEventListener>>>
        implements kotlin.jvm.functions.Function0<HashMap<String, ArrayList<TorrentEventListener>>> {
    public static final MagnetListenersProvider INSTANCE = new MagnetListenersProvider();

    public MagnetListenersProvider() {
        super(0);
    }

    @Override
    public final HashMap<String, ArrayList<TorrentEventListener>> invoke() {
        return new HashMap<>();
    }
}

/*
 * Stores the first Mp4Probe passed to setListener; later calls leave it unchanged.
 */
package splitinstall;

import java.util.concurrent.atomic.AtomicReference;

public final class ListenerRegistry {
    public static final AtomicReference<Mp4Probe> listener = new AtomicReference<>(null);

    public static void setListener(Mp4Probe core) {
        listener.compareAndSet(null, core);
    }
}

package app.analytics;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of Throwable references to their suppressed exceptions.
 */
public final class ThrowableReferenceCache {
    public final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<>();
    public final ConcurrentHashMap<ThrowableWeakReference, List<Throwable>> suppressedByReference =
            new ConcurrentHashMap<>(16, 0.75f, 10);

    /**
     * Get the cached list of suppressed exceptions for a given throwable instance, after dropping
     * entries whose throwables have been garbage collected.
     *
     * @param exception Throwable instance whose suppressed exceptions need to be queried.
     * @return The registered list of suppressed exceptions, or a new empty list registered for the
     *     throwable if none was registered yet.
     */
    public final List<Throwable> getSuppressedExceptions(Throwable exception, boolean reuse) {
        Reference<? extends Throwable> ref;
        // Purge collected entries first. The polled reference is the same key object that was
        // registered, so remove matches it.
        while ((ref = referenceQueue.poll()) != null) {
            suppressedByReference.remove(ref);
        }
        // The probe has no queue, so it is never enqueued and never needs removing.
        ThrowableWeakReference lookupEntry = new ThrowableWeakReference(exception, null /* Nothing to queue.. */);
        List<Throwable> suppressed = suppressedByReference.get(lookupEntry);
        if (suppressed != null) {
            return suppressed;
        }
        List<Throwable> newList = new Vector<>(2);
        List<Throwable> previousList =
                suppressedByReference.putIfAbsent(
                        new ThrowableWeakReference(exception, referenceQueue /* Queue when reclaimed so that cache can be cleaned up. */),
                        newList);
        // If another thread registered first, its list is returned, so all callers share one list.
        // Vector synchronizes concurrent adds.
        return previousList == null ? newList : previousList;
    }
}

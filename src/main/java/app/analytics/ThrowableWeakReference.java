package app.analytics;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * A weak reference to a throwable that is equal to another such reference only if both refer to
 * the same throwable instance.
 */
public final class ThrowableWeakReference extends WeakReference<Throwable> {
    public final int identityHash;

    public ThrowableWeakReference(Throwable t, ReferenceQueue<Throwable> queue) {
        super(t, queue);
        // This is captured at construction, so hashCode stays stable after the referent is
        // cleared. That lets a queued reference still be found and removed from a hash map.
        identityHash = System.identityHashCode(t);
    }

    @Override
    public final boolean equals(Object o) {
        // Requires an exact class match, so instances of any subclass are never equal to this
        // type.
        if (o != null && o.getClass() == ThrowableWeakReference.class) {
            if (this == o) {
                return true;
            }
            ThrowableWeakReference otherWr = (ThrowableWeakReference) o;
            return identityHash == otherWr.identityHash && this.get() == otherWr.get();
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return identityHash;
    }
}

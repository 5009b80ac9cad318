/*
 * Holds one process-wide SplitCopier in an atomic reference. getCopier returns null until
 * setCopier stores one.
 */
package splitinstall;

import java.util.concurrent.atomic.AtomicReference;

public enum CopierRegistry implements CopierProvider {
    INSTANCE;

    public static final AtomicReference<SplitCopier> copier = new AtomicReference<>(null);

    @Override
    public final SplitCopier getCopier() {
        return copier.get();
    }

    public final void setCopier(SplitCopier splitCopier) {
        // compareAndSet from null keeps the first stored copier, so later calls are ignored.
        copier.compareAndSet(null, splitCopier);
    }
}

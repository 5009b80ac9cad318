package app.analytics;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A bundle that a measurement task hands back to the thread waiting for it. */
public final class BundleFuture {
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile Bundle bundle;

    public void complete(Bundle bundle) {
        this.bundle = bundle;
        done.countDown();
    }

    /** The bundle, or null when none came within the wait. */
    public Bundle awaitBundle(long timeoutMs) {
        try {
            done.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return bundle;
    }
}

/*
 * Pre-inflates layouts in the background and hands them out later, keeping one
 * XAsyncLayoutInflater per Context in a lazily created WeakHashMap. A caller first queues a layout
 * with inflateAsync under a "who" key, then fetches it with inflate2 using the same key. If no
 * inflater was ever created for that context, inflate2 inflates on the calling thread instead.
 * release drops a context's inflater, and cancelAll releases every inflater still in the map.
 */
package app.audioplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldebex.pl.base.utils.XAsyncLayoutInflater;

import java.util.WeakHashMap;

import app.log.PLog;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AsyncInflaterHelper {
    public static final AsyncInflaterHelper INSTANCE = new AsyncInflaterHelper();

    /**
     * The map is built on the first getInflaterMap call. Its weak keys let an entry vanish once
     * its Context is no longer strongly referenced elsewhere.
     */
    public static final Lazy lazyInflaterMap = LazyKt.lazy(InflaterMapFactory.INSTANCE);

    public static final View inflate2(Context context, String who, int layoutResId, ViewGroup parent) {
        View inflateSync3;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(who, "who");
        XAsyncLayoutInflater inflater = INSTANCE.getInflater(context);
        // Only a missing inflater triggers the synchronous path; what getInflatedView returns for
        // an unqueued key is decided by the inflater.
        if (inflater == null) {
            inflateSync3 = INSTANCE.inflateSync3(context, layoutResId, parent);
            Intrinsics.checkNotNullExpressionValue(inflateSync3, "inflateSync(context, layoutResId, parent)");
        } else {
            inflateSync3 = inflater.getInflatedView(who, layoutResId, parent);
        }
        return inflateSync3;
    }



    /** inflateAsync with no parent and no listener: the view waits in the inflater for inflate2. */
    public static final void inflateAsync(Context context, String forWho, int layoutResId) {
        inflateAsync(context, forWho, layoutResId, null, null);
    }

    public static final void inflateAsync(Context context, String forWho, int layoutResId, ViewGroup parent, XAsyncLayoutInflater.InflateFinishedListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(forWho, "forWho");
        PLog.verbose("AsyncLayoutInflaterHelper", "inflate " + context + ' ' + forWho);
        // Creates the context's inflater on first use, so later inflate2 calls for this context
        // take the asynchronous path.
        INSTANCE.getOrCreateInflater(context).inflateAsync(forWho, layoutResId, parent, listener);
    }


    public static void release(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        XAsyncLayoutInflater inflater = INSTANCE.getInflaterMap().get(context);
        if (inflater != null) {
            inflater.release();
        }
        // Removal runs whether or not an inflater existed, and it has no effect on a missing key.
        INSTANCE.getInflaterMap().remove(context);
    }

    public static void cancelAll() {
        if (INSTANCE.getInflaterMap().size() > 0) {
            for (Context it : INSTANCE.getInflaterMap().keySet()) {
                XAsyncLayoutInflater inflater = INSTANCE.getInflaterMap().get(it);
                if (inflater == null) {
                    continue;
                }
                // Entries stay in the map after release, so getInflater still returns these
                // inflaters afterwards.
                inflater.release();
            }
        }
    }

    public static void setPreloadCount(int count) {

        XAsyncLayoutInflater.Companion companion = XAsyncLayoutInflater.Companion;
        companion.setThreadPoolSize(count);
    }

    public final XAsyncLayoutInflater getInflater(Context context) {
        return getInflaterMap().get(context);
    }

    private AsyncInflaterHelper() {
    }

    public final XAsyncLayoutInflater getOrCreateInflater(Context context) {
        XAsyncLayoutInflater it = getInflaterMap().get(context);
        if (it == null) {
            it = new XAsyncLayoutInflater(context);

            getInflaterMap().put(context, it);
        }
        return it;

    }

    public final WeakHashMap<Context, XAsyncLayoutInflater> getInflaterMap() {
        return (WeakHashMap) lazyInflaterMap.getValue();
    }

    public final View inflateSync3(Context context, int layoutResId, ViewGroup parent) {
        // Because attachToRoot is false, parent only supplies layout params and the view comes
        // back unattached; a null parent is allowed.
        return LayoutInflater.from(context).inflate(layoutResId, parent, false);

    }

    public static final class InflaterMapFactory extends Lambda<WeakHashMap<Context, XAsyncLayoutInflater>> implements Function0<WeakHashMap<Context, XAsyncLayoutInflater>> {
        public static final InflaterMapFactory INSTANCE = new InflaterMapFactory();

        public InflaterMapFactory() {
            super(0);
        }

        public final WeakHashMap<Context, XAsyncLayoutInflater> invoke() {
            return new WeakHashMap<>();
        }
    }
}

/*
 * Starts native image-engine initialization through TinyImage and sends a reported failure to
 * onLoadFailed with the failing path.
 */
package app.media.sync;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import com.euler.engine.TinyImage;

import app.log.PLog;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class NativeLibraryLoader {
    static {
        new NativeLibraryLoader();
    }

    public static final void load(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            // On failure the callback passes the reported path and the captured context on. Any
            // Throwable raised during setup, including native loading errors, is caught and logged
            // as a warning rather than thrown further.
            new TinyImage().init(new byte[0], new TinyImage.a_2() {
                @Override
                public boolean a(boolean success, String path, String message) {
                    if (!success) {
                        NativeLibraryLoader.onLoadFailed(path, context);
                    }
                    return false;
                }
            });
        } catch (Throwable t) {
            PLog.warn("LoadLibraryTask", Intrinsics.stringPlus("load library err=", t.getMessage()));
        }
    }

    public static final void onLoadFailed(String s, Context context) {
    }
}

// Stand-in for the Amazon WhisperLink SDK's platform connection on Android
// (com.amazon.whisperlink.services.android.a), which no registry serves. The platform runs in this
// process (com.amazon.whisperlink.platform.Platform), so binding to it always succeeds: each bound
// callback is told on the main thread that it is connected, and told it is disconnected when it
// unbinds.
package com.amazon.whisperlink.services.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.whisperlink.platform.Platform;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import connection.ConnectionCallback;

public class a_2 {
    private static final Set<ConnectionCallback> bound = new CopyOnWriteArraySet<>();

    /** Binds the callback to the platform; true when the bind was started. */
    public static boolean a(Context context, final ConnectionCallback callback) {
        if (context == null || callback == null) {
            return false;
        }
        Platform.getInstance();
        if (bound.add(callback)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (bound.contains(callback)) {
                        callback.onConnected();
                    }
                }
            });
        }
        return true;
    }

    /** Unbinds the callback; it is told it is disconnected. */
    public static void h(final ConnectionCallback callback) {
        if (callback != null && bound.remove(callback)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onDisconnected();
                }
            });
        }
    }
}

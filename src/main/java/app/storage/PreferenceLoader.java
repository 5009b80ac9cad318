package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.threads.ThreadPools;

/**
 * Loads one SharedPreferences file off the main thread and tells the listeners, on the main
 * thread, once its values can be read without waiting.
 */
public class PreferenceLoader {
    public interface LoadListener {
        /** Registered while the file is still loading. */
        void onIdle();

        /** The file with this name is loaded. */
        void onFinished(String name);
    }

    private final Context context;
    private final String name;
    private final List<LoadListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile SharedPreferences preferences;
    private boolean started;
    private boolean loaded;

    public PreferenceLoader(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public synchronized void load() {
        if (started) {
            return;
        }
        started = true;
        ThreadPools.getExecutor().execute(() -> {
            SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            prefs.getAll();
            preferences = prefs;
            mainHandler.post(this::onLoaded);
        });
    }

    private void onLoaded() {
        List<LoadListener> waiting;
        synchronized (this) {
            loaded = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (LoadListener listener : waiting) {
            listener.onFinished(name);
        }
    }

    public void register(LoadListener listener) {
        boolean done;
        synchronized (this) {
            done = loaded;
            if (!done) {
                listeners.add(listener);
            }
        }
        if (done) {
            listener.onFinished(name);
        } else {
            listener.onIdle();
            load();
        }
    }

    /** The loaded file; the first call before loading has finished waits for it. */
    public SharedPreferences get() {
        SharedPreferences prefs = preferences;
        return prefs != null ? prefs : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

/*
 * Keeps one ContentObserver per system setting and forwards its callbacks to a SettingsListener.
 * Both maps are keyed by the setting's URI string, which is how SettingObserver finds its listener
 * when a callback arrives. Registering the same setting again replaces the listener and
 * unregisters the old observer. unregisterObserver removes both entries.
 */
package app.rotation;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import java.util.HashMap;

public class SettingsObserverRegistry {
    public Context context;
    public ContentResolver contentResolver;
    /**
     * Handler() binds to the looper of the constructing thread, so construction needs a thread
     * with a Looper, and observer callbacks are posted to it.
     */
    public Handler handler = new Handler();
    public HashMap<String, SettingObserver> observers = new HashMap<>();
    public HashMap<String, SettingsListener> listeners = new HashMap<>();

    public SettingsObserverRegistry(Context context) {
        this.context = context;
        initContentResolver();
    }

    public final void initContentResolver() {
        this.contentResolver = context.getContentResolver();
    }

    public void registerObserver(String name, SettingsListener listener) {
        Uri settingUri = Settings.System.getUriFor(name);
        SettingObserver observer = new SettingObserver(settingUri.toString(), handler);
        // The new observer is registered before the old one is taken from the map and
        // unregistered, so the setting is never left without an observer.
        contentResolver.registerContentObserver(settingUri, false, observer);
        SettingObserver previous = observers.put(settingUri.toString(), observer);
        if (previous != null) {
            contentResolver.unregisterContentObserver(previous);
        }
        listeners.put(settingUri.toString(), listener);
    }

    public void unregisterObserver(String name) {
        Uri uri = Settings.System.getUriFor(name);
        SettingObserver observer = observers.remove(uri.toString());
        if (observer != null) {
            contentResolver.unregisterContentObserver(observer);
        }
        listeners.remove(uri.toString());
    }

    public interface SettingsListener {
        boolean canDeliverSelfNotifications();

        void onChange(boolean selfChange);

        void onUriChanged(boolean selfChange, Uri uri);
    }

    public class SettingObserver extends ContentObserver {
        public String key;

        public SettingObserver(String key, Handler handler) {
            super(handler);
            this.key = key;
        }

        @Override
        public boolean deliverSelfNotifications() {
            SettingsListener listener = listeners.get(key);
            // With a listener present, its answer is used; without one, the ContentObserver
            // default applies.
            boolean deliver = null != listener ? listener.canDeliverSelfNotifications() : true;
            return null != listener ? deliver : super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            SettingsListener listener = listeners.get(key);
            if (null != listener) {
                listener.onChange(selfChange);
            }
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Looks up by the event's URI, not by key. The two match because keys come from the
            // same getUriFor string.
            SettingsListener listener = listeners.get(uri.toString());
            if (null != listener) {
                listener.onUriChanged(selfChange, uri);
            }
            // ContentObserver's default onChange(boolean, Uri) calls onChange(boolean), so one
            // event reaches the listener as onUriChanged and then onChange.
            super.onChange(selfChange, uri);
        }
    }
}

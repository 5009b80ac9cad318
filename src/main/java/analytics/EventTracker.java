package analytics;

import java.util.HashMap;
import java.util.Map;

import app.prefs.PrefsEditor;

/**
 * Builds one statistics event (an action and its parameters) and hands it to the statistics
 * logger that ServiceLocator opens for the action.
 */
public final class EventTracker {
    private EventTracker() {
    }

    public static Event event(String action) {
        return new Event(action);
    }

    public static final class Event {
        private final String action;
        private final Map<String, String> params = new HashMap<>();

        Event(String action) {
            this.action = action;
        }

        public Event put(String key, Object value) {
            params.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        public Event param(String key, String value) {
            return put(key, value);
        }

        public Event putString(String key, String value) {
            return put(key, value);
        }

        public Event putAll(Map<String, String> values) {
            if (values != null) {
                params.putAll(values);
            }
            return this;
        }

        private PrefsEditor editor() {
            return ServiceLocator.getService(action).putAll(params);
        }

        public void send() {
            editor().apply();
        }

        /** Sends the event for the given percent of devices only. */
        public void send(int percent) {
            editor().setMode(percent);
        }

        public void setMode(int percent) {
            send(percent);
        }

        public void report() {
            send();
        }

        public void report(int percent) {
            send(percent);
        }

        public void track() {
            send();
        }

        /** Sends the event at the highest sampling percent, whatever the device's bucket. */
        public void reportImmediately() {
            send(100);
        }
    }
}

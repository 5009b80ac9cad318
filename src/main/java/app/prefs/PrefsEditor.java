package app.prefs;

import java.util.Map;

/**
 * Writes string preferences; the put methods return the editor for chaining.
 */
public interface PrefsEditor {
    PrefsEditor putString(String key, String value);

    void setMode(int mode);

    void apply();

    /** apply as DownloadManager's error report names it. */
    default void submit() {
        apply();
    }

    PrefsEditor putAll(Map<String, String> map);

    /** putString under the name most callers use. */
    default PrefsEditor put(String key, String value) {
        return putString(key, value);
    }

    /** putString under the name the guides' statistics use. */
    default PrefsEditor stats(String key, String value) {
        return putString(key, value);
    }

    /** putString under the name the request loggers use. */
    default PrefsEditor addParam(String key, String value) {
        return putString(key, value);
    }

    /** apply under the name most callers use. */
    default void send() {
        apply();
    }

    /** Sets the mode, then applies. */
    default void send(int mode) {
        setMode(mode);
        apply();
    }

    default PrefsEditor add(String key, String value) {
        return putString(key, value);
    }

    /** putString as the statistics callers name it. */
    default PrefsEditor param(String key, String value) {
        return putString(key, value);
    }

    /** send() under the name the feedback page's event callers use. */
    default void track() {
        send();
    }

    /** send() under the name the event and statistics callers use. */
    default void report() {
        send();
    }

    /** send(mode) under the name the play-action callers use. */
    default void report(int mode) {
        send(mode);
    }
}

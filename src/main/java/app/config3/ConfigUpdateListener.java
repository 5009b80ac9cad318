/*
 * Receives an updated config section together with its section and function keys.
 */
package app.config3;

public interface ConfigUpdateListener {
        void onConfigUpdated(String sectionKey, String functionKey, ConfigSection section);
    }

/*
 * Receives a boolean value that changed under a string key.
 */
package app.toggle;

public interface ChangeListener {
    void onChanged(String key, boolean value);
}

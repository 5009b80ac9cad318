package app.prefs;

/**
 * Opens a PrefsEditor for the preference store with this name.
 */
public interface EditorFactory {
    PrefsEditor openEditor(String prefsName);
}

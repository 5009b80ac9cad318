/*
 * Opens a new LogEvent for the given class name on each editor request.
 */
package app.stats;

import app.prefs.EditorFactory;
import app.prefs.PrefsEditor;

import statlog.LogEvent;

public class StatisticsLoggerFactory implements EditorFactory {

    @Override
    public PrefsEditor openEditor(String className) {
        return new LogEvent(className);
    }

}

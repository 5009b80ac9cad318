/*
 * Opens a PrefsEditor for the given type through whatever EditorFactory the registry provides,
 * failing if none is registered.
 */
package analytics;

import app.prefs.EditorFactory;
import app.prefs.PrefsEditor;

public class ServiceLocator {
   public static PrefsEditor getService(String type) {
      return ServiceProvider.provide(EditorFactory.class).openEditor(type);
   }
}

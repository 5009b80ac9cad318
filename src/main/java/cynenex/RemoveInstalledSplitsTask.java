package cynenex;

import android.util.Log;

import java.util.Set;

/** A {@link Runnable} task that removes already installed splits from cynenex storage. */
public final class RemoveInstalledSplitsTask implements Runnable {

  public final com.google.android.play.core.cynenex.a_2 manager;
  public final Set<String> installedSplitIds;

  public RemoveInstalledSplitsTask(
      com.google.android.play.core.cynenex.a_2 manager, Set<String> installedSplitIds) {
    this.manager = manager;
    this.installedSplitIds = installedSplitIds;
  }

  @Override
  public void run() {
    // The try wraps the whole loop. The first failure stops removal of the remaining ids, and the
    // error is only logged.
    try {
      for (String splitId : installedSplitIds) {
        com.google.android.play.core.cynenex.a_2.d(manager).r(splitId);
      }
    } catch (Exception e) {
      Log.e(
          "CyneNex",
          "Failed to remove from cynenex storage split that is already installed",
          e);
    }
  }
}

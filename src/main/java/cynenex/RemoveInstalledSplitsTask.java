/*
 * Removes each given split id from the manager's storage. The loop stops at the first exception,
 * which is logged, so ids after the failing one stay in storage. No exception escapes run.
 */
package cynenex;

import android.util.Log;

import java.util.Set;

/** A {@link Runnable} task that removes already installed splits from cynenex storage. */
public final class RemoveInstalledSplitsTask implements Runnable {

  public final com.google.android.play.core.cynenex.SplitManager manager;
  public final Set<String> installedSplitIds;

  public RemoveInstalledSplitsTask(
      com.google.android.play.core.cynenex.SplitManager manager, Set<String> installedSplitIds) {
    this.manager = manager;
    this.installedSplitIds = installedSplitIds;
  }

  @Override
  public void run() {
    try {
      for (String splitId : installedSplitIds) {
        // Storage is looked up again through the manager for every id.
        com.google.android.play.core.cynenex.SplitManager.getStorage(manager).removeSplit(splitId);
      }
    } catch (Exception e) {
      Log.e(
          "CyneNex",
          "Failed to remove from cynenex storage split that is already installed",
          e);
    }
  }
}

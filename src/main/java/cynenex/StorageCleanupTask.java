/*
 * When run, empties the manager's split storage through removeAll, logging any exception instead
 * of throwing it.
 */
package cynenex;

import android.util.Log;

/** A {@link Runnable} task to cleanup cynenex storage. */
public final class StorageCleanupTask implements Runnable {

  public final com.google.android.play.core.cynenex.SplitManager manager;

  public StorageCleanupTask(com.google.android.play.core.cynenex.SplitManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    try {
      com.google.android.play.core.cynenex.SplitManager.getStorage(manager).removeAll();
    } catch (Exception e) {
      Log.e("CyneNex", "Failed to cleanup cynenex storage", e);
    }
  }
}

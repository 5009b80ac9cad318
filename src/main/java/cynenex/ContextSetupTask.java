/*
 * When run, enables the SplitInstallManager instance obtained for the stored context.
 */
package cynenex;

import android.content.Context;

import splitinstall.SplitInstallManager;

public final class ContextSetupTask implements Runnable {

  public final Context context;

  public ContextSetupTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    SplitInstallManager.getInstance(context).setEnabled(true);
  }
}

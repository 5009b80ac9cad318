package cynenex;

import splitinstall.CyneNexHook;

/**
 * Implements CyneNexHook and keeps no state of its own.
 */
public final class CyneNexDelegate implements CyneNexHook {

  public CyneNexDelegate(com.google.android.play.core.cynenex.SplitManager manager) {
  }

}

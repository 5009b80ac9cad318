package cynenex;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.util.Set;

import common.ThreadContextState;

/**
 * Adds the paths of split files to the asset manager of a context so that their assets can be
 * loaded.
 */
public final class AssetPathInstaller {

  /**
   * Static synchronized, so only one call at a time adds paths to any asset manager. Paths are
   * added in the set's iteration order.
   */
  public static final synchronized void installAssetPaths(Context context, Set<File> splits) {
    AssetManager assets = context.getAssets();
    for (File split : splits) {
      // AssetManager#addAssetPath is called by reflection.
      ThreadContextState.invoke(
              assets, "addAssetPath", Integer.class, String.class, split.getPath()).intValue();
    }
  }

  public AssetPathInstaller(com.google.android.play.core.cynenex.SplitStorage cyneNex) {
  }
}

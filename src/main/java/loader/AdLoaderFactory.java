package loader;

import android.content.Context;

/** Creates the loader of one ad placement, or null when the placement is unknown. */
public interface AdLoaderFactory {
    AdLoaderContract createLoader(Context context, String placementId);
}

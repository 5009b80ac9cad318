package ads;

import android.app.Activity;

/** An app-open style ad; the callback runs when it is dismissed or fails to show. */
public interface FullScreenAd extends AdObject {
    void show(Activity activity, Runnable callback);
}

package ads;

import android.content.Context;

/** An interstitial ad shown over the given context. */
public interface InterstitialAd extends AdObject {
    void show(Context context);
}

package admob;

import android.content.Context;

import ad.ActivityProvider;
import admob2.AdmobOpenAdAdapter;
import ads.admob.AdmobRewardAdLoader;
import app.download.task.Downloader;
import app.nativead.AdmobNativeProvider;

/**
 * AdMob's side of the mediation: the loader of each format. The SDK needs no start-up call here,
 * so the ready callback runs at once.
 */
public class AdmobAdLoader {
    public AdmobAdLoader(Context context, Runnable onReady, ActivityProvider activityProvider) {
        if (onReady != null) {
            onReady.run();
        }
    }

    /** The loader for a placement format, or null for a format the network does not serve. */
    public Downloader createTask(String platform, String format) {
        if (format == null) {
            return null;
        }
        switch (format) {
            case "open_ad":
                return new AdmobOpenAdAdapter();
            case "reward":
                return new AdmobRewardAdLoader();
            case "reward_interstitial":
                return new AdmobRewardInterstitialLoader();
            case "native":
                return new AdmobNativeProvider();
            default:
                return null;
        }
    }
}

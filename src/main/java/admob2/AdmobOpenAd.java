/*
 * Adapts a loaded Google app-open ad to the FullScreenAd contract, reporting fixed type and
 * provider strings and a random per-instance id. show() attaches a full-screen callback and then
 * displays the ad. The callback reports lifecycle events to the loader's DownloadListener and runs
 * the caller's Runnable once the ad is dismissed or fails to show.
 */
package admob2;

import android.app.Activity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.UUID;

import ads.FullScreenAd;
import app.download.task.Downloader;
import loader.AdInfo;
import loader.AdLoadParams;
import app.util3.MediatorLog;

public class AdmobOpenAd implements FullScreenAd {
    public final AppOpenAd ad;
    public final AdLoadParams adLoadParams;
    public final Downloader.DownloadListener listener;
    /**
     * Generated when the wrapper is built, so each wrapper has its own id for getUniqueId.
     */
    public final String sessionId = UUID.randomUUID().toString();

    public AdmobOpenAd(AppOpenAd ad, AdLoadParams adLoadParams, Downloader.DownloadListener listener) {
        this.ad = ad;
        this.adLoadParams = adLoadParams;
        this.listener = listener;
    }

    @Override
    public AdInfo getAdInfo() {
        AdLoadParams params = this.adLoadParams;
        // No AdInfo is built without an ad unit id, so callers get null when the params or their
        // unit id are missing.
        if (params == null || params.getAdUnitId() == null) {
            return null;
        }
        AdInfo adInfo = new AdInfo();
        adInfo.setAdUnitId(this.adLoadParams.getAdUnitId());
        return adInfo;
    }

    @Override
    public String getType() {
        return "open_ad";
    }

    @Override
    public String getProvider() {
        return "admob";
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getUniqueId() {
        return this.sessionId;
    }

    @Override
    public String getPackageName() {
        return "com.google.android.gms.ads";
    }

    @Override
    public Object getRawAd() {
        return this.ad;
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public void show(final Activity activity, final Runnable callback) {
        // The handler is set on the ad before show(activity) is called, so it is in place for any
        // event that follows.
        this.ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                MediatorLog.logLong("AdmobOpenAd", "onAdDismissedFullScreenContent: ");
                AdmobOpenAd admobOpenAd = AdmobOpenAd.this;
                // On dismissal the state change reaches the listener before the caller's Runnable
                // runs.
                admobOpenAd.listener.onStateChanged(admobOpenAd, false);
                Runnable runnable = callback;
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError error) {
                MediatorLog.logLong("AdmobOpenAd", "onAdFailedToShowFullScreenContent: " + error.toString());
                // A failed show skips the listener and only resumes the caller, whose Runnable may
                // be null.
                Runnable runnable = callback;
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                MediatorLog.logLong("AdmobOpenAd", "onAdShowedFullScreenContent: ");
                AdmobOpenAd admobOpenAd = AdmobOpenAd.this;
                // Once the ad is on screen, the wrapper is reported to the listener through
                // onRemoved.
                admobOpenAd.listener.onRemoved(admobOpenAd);
            }
        });
        this.ad.show(activity);
    }
}

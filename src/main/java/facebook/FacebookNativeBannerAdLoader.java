/*
 * Loads a Facebook native banner for a task and reports it through a DownloadListener. When
 * AdUtils says to skip loading, start reports code 9 at once; otherwise it creates a
 * NativeBannerAd for the task key and loads it asynchronously. The SDK listener wraps the loaded
 * banner in a FacebookNativeBannerAd, sends it as a one-item list, and passes clicks and
 * impressions to the listener with that same wrapper.
 */
package facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.Collections;

import ads.AdObject;
import app.util3.MediatorLog;
import app.download.task.Downloader;
import app.download.task.TaskInfo;
import utils.AdUtils;

/**
 * Starts one Facebook native banner load per start call and reports the loaded ad or a failure
 * through the DownloadListener.
 */
public class FacebookNativeBannerAdLoader implements Downloader {
    @Override
    public void start(final Context context, TaskInfo task, final DownloadListener listener) {
        if (AdUtils.shouldSkipLoad()) {
            MediatorLog.logLong("FacebookAdUtils", "skipLoadFbAd -> format:NativeBanner, id:" + task.getKey());
            // No SDK object is created on this path.
            listener.onError(9, "skip load current ad");
            return;
        }
        // The task key serves as the SDK placement id.
        final NativeBannerAd nativeAd = new NativeBannerAd(context, task.getKey());
        NativeAdListener nativeAdListener = new NativeAdListener() {
            // Holds the wrapper made in onAdLoaded; it is still null if a click or impression
            // arrives earlier.
            public FacebookNativeBannerAd ad;

            @Override
            public void onMediaDownloaded(Ad ad) {
                MediatorLog.logLong("ISPAdManagerImp", "facebook-onMediaDownloaded->Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMessage());
                }
                // AdUtils also receives the error code, after the listener has been told.
                AdUtils.onLoadError(adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                this.ad = new FacebookNativeBannerAd(nativeAd, listener, task.getDetail());
                if (listener != null) {
                    listener.onListed(Collections.<AdObject>singletonList(this.ad));
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (listener != null) {
                    // A click is reported through onAdded before the wrapper forwards it to its
                    // bound host.
                    listener.onAdded(this.ad);
                }
                // Native ad clicked
                if (this.ad != null) {
                    this.ad.handleClick();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                if (listener != null) {
                    // An impression is reported through onRemoved with the wrapper.
                    listener.onRemoved(this.ad);
                }
            }
        };
        NativeAdBase.NativeLoadAdConfig config = nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build();
        // Loading runs asynchronously, and every outcome arrives through nativeAdListener.
        nativeAd.loadAd(config);
    }
}

/*
 * Loads one native ad per start call through the Google Mobile Ads AdLoader and reports what
 * happens to it to a DownloadListener. start hands the work to a fresh NativeAdLoader. Its load
 * method builds the request from the TaskInfo, using the key as the ad unit, the detail as the
 * presenter's load parameters and the title to choose the AdChoices position. A loaded ad is
 * wrapped in a NativeAdPresenter and delivered as a one-element list. Failure, impression and
 * click are forwarded to the same listener along with that presenter.
 */
package app.nativead;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

import java.util.LinkedList;
import java.util.List;

import app.download.task.Downloader;
import app.download.task.TaskInfo;

import ad.AdConfigParser;

import ads.AdObject;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Admob Native ad loader
 */
public class AdmobNativeProvider implements Downloader {

    @Override
    public void start(Context context, TaskInfo taskInfo, final DownloadListener listener) {
        // A new loader is created per call, so each request keeps its own adPresenter.
        new NativeAdLoader().load(context, taskInfo, listener);
    }

    public static class NativeAdLoader {

        /**
         * Set only when an ad loads and the listener is non-null; until then it stays null, which
         * the click handler checks.
         */
        public NativeAdPresenter adPresenter;

        public void load(Context context, final TaskInfo taskInfo, final DownloadListener listener) {
            AdLoader.Builder builder =
                    new AdLoader.Builder(context, taskInfo.getKey());
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                    if (listener != null) {
                        adPresenter = new NativeAdPresenter(nativeAd, listener, taskInfo.getDetail());
                        List<AdObject> list = new LinkedList<>();
                        list.add(adPresenter);
                        listener.onListed(list);
                    }
                }
            }).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(AdConfigParser.getAdChoicesPosition(taskInfo.getTitle()))
                    .setMediaAspectRatio(2).build()).withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (listener != null) {
                        // The SDK error code is passed on with an empty message.
                        listener.onError(errorCode, "");
                    }
                }

                @Override
                public void onAdImpression() {
                    if (listener != null) {
                        listener.onRemoved(adPresenter);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        // The presenter is reported first; releaseView then forwards the click to
                        // the host view, if one is still bound.
                        listener.onAdded(adPresenter);
                    }
                    if (adPresenter != null) {
                        adPresenter.releaseView();
                    }
                }
            }).build().loadAd(new AdRequest.Builder().build());

        }
    }
}

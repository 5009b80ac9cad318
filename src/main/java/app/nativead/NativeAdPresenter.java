/*
 * Wraps one loaded UnifiedNativeAd as an AdInstance and renders it into a host NativeAdView.
 * bindView moves the layout's R.id.ad_native subtree into a new UnifiedNativeAdView, registers and
 * fills the asset views through bindAdViews, and only then attaches the ad; it also wires the
 * close button and an attach listener. nativeAdView, listener and attachListener are shared
 * mutable state: a detach clears nativeAdView, destroy clears both nativeAdView and listener, and
 * releaseView and the close handler each check for those nulls. bindView can be called again for
 * another host, and it first unhooks the listener from the earlier one.
 */
package app.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.raldebex.ad.mediator.publish.NativeAdView;
import com.raldebex.app.R;

import java.util.UUID;

import app.download.task.Downloader;

import loader.AdInfo;
import loader.AdLoadParams;

import ads.AdInstance;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdPresenter implements AdInstance {

    public final UnifiedNativeAd nativeAd;
    public NativeAdView nativeAdView;
    public UnifiedNativeAdView unifiedAdView;
    public Downloader.DownloadListener listener;
    /**
     * A random UUID made once per presenter and returned by getUniqueId.
     */
    public final String uniqueId;
    public final AdLoadParams adInfo;
    /**
     * The listener registered on the current nativeAdView, kept so a later bindView or destroy can
     * remove it.
     */
    private View.OnAttachStateChangeListener attachListener;

    public NativeAdPresenter(UnifiedNativeAd nativeAd,
                             Downloader.DownloadListener listener,
                             AdLoadParams adInfo) {
        this.uniqueId = UUID.randomUUID().toString();
        this.nativeAd = nativeAd;
        this.listener = listener;
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo buildAd() {
        // Returns null when there are no load parameters or they carry no data; otherwise returns
        // a new AdInfo holding just that data.
        if (adInfo == null || adInfo.getData() == null) {
            return null;
        }
        AdInfo adInfoEntity = new AdInfo();
        adInfoEntity.setData(adInfo.getData());
        return adInfoEntity;
    }

    @Override
    public void bindView(Context context, NativeAdView adView) {
        // Any missing input leaves the presenter unchanged.
        if (nativeAd == null || context == null || adView == null) {
            return;
        }
        // Unhooks the previous host before switching, so a later detach of the old view cannot
        // null out the reference to the new one.
        if (nativeAdView != null && attachListener != null) {
            nativeAdView.removeOnAttachStateChangeListener(attachListener);
        }
        this.nativeAdView = adView;
        final View adNativeView = adView.findViewById(R.id.ad_native);
        // A layout without R.id.ad_native stops here, with nativeAdView already pointing at the
        // new host but nothing rebuilt and no attach listener added.
        if (adNativeView == null) {
            return;
        }
        // A view that has a parent cannot be added elsewhere, so ad_native is detached first.
        // Clearing adView frees it if it was a direct child, and clearing its own parent covers a
        // deeper position; any siblings in that parent are dropped as well.
        adView.removeAllViews();
        final ViewGroup parent = (ViewGroup) adNativeView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // The resulting tree is adView holding unifiedAdView, which holds the ad_native subtree,
        // so the lookups in bindAdViews search under the wrapper.
        unifiedAdView = new UnifiedNativeAdView(context);
        unifiedAdView.addView(adNativeView);
        adView.addView(unifiedAdView);
        bindAdViews(context, adView, unifiedAdView);
        // Runs after bindAdViews so the asset views are already registered when the ad is
        // attached.
        unifiedAdView.setNativeAd(nativeAd);
        // Dropping the reference on detach keeps releaseView from reaching a view that is off
        // screen. The listener from an earlier bindView call is removed before a new one is added.
        attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // not use.
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Because the listener removes itself, the reference is cleared only once per
                // bind.
                v.removeOnAttachStateChangeListener(this);
                nativeAdView = null;
            }
        };
        adView.addOnAttachStateChangeListener(attachListener);
        View closeView = adView.findViewById(R.id.ad_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After destroy the listener is null and the button does nothing.
                    if (listener == null) {
                        return;
                    }
                    // The state change is reported before the host closes.
                    listener.onStateChanged(NativeAdPresenter.this, false);
                    adView.close();
                }
            });
        }
    }

    @Override
    public void destroy() {
        // Releases the SDK ad and the wrapper view, then unhooks and drops the host and the
        // listener; after this, releaseView and the close button do nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (unifiedAdView != null) {
            unifiedAdView.destroy();
        }
        if (nativeAdView != null && attachListener != null) {
            nativeAdView.removeOnAttachStateChangeListener(attachListener);
        }
        nativeAdView = null;
        listener = null;
    }

    @Override
    public String getAdType() {
        return "native";
    }

    @Override
    public String getAdPlatform() {
        return "admob";
    }

    @Override
    public String getAction() {
        return "";
    }

    @Override
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getSdkPackage() {
        return "com.google.android.gms.ads";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public UnifiedNativeAd getNativeAd() {
        return nativeAd;
    }

    public void releaseView() {
        // Forwards a click to the host only while it is still bound and attached; nativeAdView is
        // null after a detach or destroy.
        if (nativeAdView != null) {
            nativeAdView.onAdClicked();
        }
    }

    public final void bindAdViews(Context context,
                                  final NativeAdView adView,
                                  UnifiedNativeAdView unifiedAdView) {
        // The media slot is emptied before a fresh MediaView that fills it is added, so repeated
        // binds do not stack media views.
        FrameLayout videoLayout = unifiedAdView.findViewById(R.id.ad_media);
        if (videoLayout != null) {
            videoLayout.removeAllViews();
            MediaView videoView = new MediaView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLayout.addView(videoView, layoutParams);
            unifiedAdView.setMediaView(videoView);
        }
        // Each asset view that is found gets registered with the wrapper, and missing ones are
        // skipped, so a layout may leave out any asset.
        TextView headlineView = unifiedAdView.findViewById(R.id.ad_headline);
        if (headlineView != null) {
            unifiedAdView.setHeadlineView(headlineView);
            // The headline text is set without a null check, unlike the optional assets below.
            headlineView.setText(nativeAd.getHeadline());
        }
        TextView bodyView = unifiedAdView.findViewById(R.id.ad_body);
        if (bodyView != null) {
            unifiedAdView.setBodyView(bodyView);
        }
        TextView actionView = unifiedAdView.findViewById(R.id.ad_call_to_action);
        if (actionView != null) {
            unifiedAdView.setCallToActionView(actionView);
        }
        ImageView iconView = unifiedAdView.findViewById(R.id.ad_app_icon);
        if (iconView != null) {
            unifiedAdView.setIconView(iconView);
        }
        TextView priceView = unifiedAdView.findViewById(R.id.ad_price);
        if (priceView != null) {
            unifiedAdView.setPriceView(priceView);
        }
        RatingBar ratingView = unifiedAdView.findViewById(R.id.ad_stars);
        if (ratingView != null) {
            unifiedAdView.setStarRatingView(ratingView);
        }
        TextView storeView = unifiedAdView.findViewById(R.id.ad_store);
        if (storeView != null) {
            unifiedAdView.setStoreView(storeView);
        }
        TextView advertiserView = unifiedAdView.findViewById(R.id.ad_advertiser);
        if (advertiserView != null) {
            unifiedAdView.setAdvertiserView(advertiserView);
        }
        // An optional text asset that the ad lacks becomes INVISIBLE and keeps its layout space;
        // one that is present is made VISIBLE and filled.
        if (bodyView != null) {
            if (nativeAd.getBody() == null) {
                bodyView.setVisibility(View.INVISIBLE);
            } else {
                bodyView.setVisibility(View.VISIBLE);
                bodyView.setText(nativeAd.getBody());
            }
        }
        if (actionView != null) {
            if (nativeAd.getCallToAction() == null) {
                actionView.setVisibility(View.INVISIBLE);
            } else {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(nativeAd.getCallToAction());
            }
        }
        if (iconView != null) {
            // A missing icon uses GONE instead, so it frees its space in the layout.
            if (nativeAd.getIcon() == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
                iconView.setVisibility(View.VISIBLE);
            }
        }
        if (priceView != null) {
            if (nativeAd.getPrice() == null) {
                priceView.setVisibility(View.INVISIBLE);
            } else {
                priceView.setVisibility(View.VISIBLE);
                priceView.setText(nativeAd.getPrice());
            }
        }
        if (storeView != null) {
            if (nativeAd.getStore() == null) {
                storeView.setVisibility(View.INVISIBLE);
            } else {
                storeView.setVisibility(View.VISIBLE);
                storeView.setText(nativeAd.getStore());
            }
        }
        if (ratingView != null) {
            if (nativeAd.getStarRating() == null) {
                ratingView.setVisibility(View.INVISIBLE);
            } else {
                // The star rating is a Double, and floatValue converts it for RatingBar; for
                // example, 4.5 becomes 4.5f.
                ratingView.setRating(nativeAd.getStarRating().floatValue());
                ratingView.setVisibility(View.VISIBLE);
            }
        }
        if (advertiserView != null) {
            if (nativeAd.getAdvertiser() == null) {
                advertiserView.setVisibility(View.INVISIBLE);
            } else {
                advertiserView.setText(nativeAd.getAdvertiser());
                advertiserView.setVisibility(View.VISIBLE);
            }
        }
    }
}

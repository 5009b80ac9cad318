/*
 * Native ad container that binds an AdInstance to itself, reports show, click and close events
 * under "native_ad" with the caller's from label, and reapplies its tint through SkinTintHelper.
 * showAd or setupAd binds the ad, after which updateAdChoicesVisibility uses that ad's network
 * name. Attaching to a window repeats that check and wires a close button found in the parent.
 * Click and close also notify an optional OnAdActionListener after reporting.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.raldebex.ad.mediator.publish.NativeAdView;
import com.raldebex.app.R;
import com.raldebex.player.ad.OpenAdManager;

import java.util.HashMap;

import adplayer.AdInfo;

import app.ads.StatsReporter;

import kotlin.jvm.internal.Intrinsics;

import ads.AdObject;
import ads.AdInstance;

import skin.Skinnable;
import skin.SkinTintHelper;

public final class SkinNativeAdView extends NativeAdView implements Skinnable {
    public SkinTintHelper skinHelper;
    /**
     * Sent as the from value in stats events; when null, click and close are not reported and show
     * events omit it.
     */
    public String from;

    /**
     * Compared by equality so the same ad is not bound or reported twice in a row.
     */
    public AdInstance currentAd;

    public SkinNativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        skinHelper = new SkinTintHelper(this);
        skinHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        SkinTintHelper skinHelper = this.skinHelper;
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }

    public final void setFrom(String from) {
        this.from = from;
    }

    /** Told of a click on the ad (false) and of its closing (true). */
    public interface OnAdActionListener {
        void onAdAction(boolean isClose);
    }

    private OnAdActionListener onAdActionListener;

    public final OnAdActionListener getOnAdActionListener() {
        return onAdActionListener;
    }

    public final void setOnAdActionListener(OnAdActionListener listener) {
        this.onAdActionListener = listener;
    }

    @Override
    public void onAdClicked() {
        // The open-ad skip is requested first, then the base click handling, the report and the
        // listener with false.
        OpenAdManager.INSTANCE.skipShowOpenAdByClickAd();
        super.onAdClicked();
        String from = this.from;
        if (from != null) {
            StatsReporter.getInstance().reportEventArgs("native_ad", "act", "click",
                    "from", from);
        }
        if (onAdActionListener != null) {
            onAdActionListener.onAdAction(false);
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        String from = this.from;
        if (from != null) {
            StatsReporter.getInstance().reportEventArgs("native_ad", "act", "close",
                    "from", from);
        }
        if (onAdActionListener != null) {
            onAdActionListener.onAdAction(true);
        }
    }

    /**
     * An ad equal to currentAd returns at once, so repeat calls neither rebind nor send another
     * show event. Objects that are not an AdInstance are not bound and leave currentAd unchanged,
     * yet AdChoices visibility is still refreshed. A null placement leaves status out of the
     * report.
     */
    public final void showAd(AdObject adObject, String usePlacement) {
        if (Intrinsics.areEqual(currentAd, adObject)) {
            return;
        }

        if (adObject instanceof AdInstance adInstance) {
            currentAd = adInstance;
            adInstance.bindView(getContext(), this);

            StatsReporter instance = StatsReporter.getInstance();
            HashMap hashMap = new HashMap();
            hashMap.put("act", "show");
            String str = from;
            if (str != null) {
                hashMap.put("from", str);
            }
            if (usePlacement != null) {
                hashMap.put("status", usePlacement);
            }
            instance.reportEventMap("native_ad", hashMap);
        }

        // 谷歌原生广告,需要关掉AdChoices
        updateAdChoicesVisibility();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 谷歌原生广告,需要关掉AdChoices
        updateAdChoicesVisibility();
        bindCloseButton();
    }

    /**
     * Same flow as showAd, with the ad and placement taken from adInfo; a null adInfo or ad object
     * does nothing. status is always put into the map, even when getUsePlacement returns null.
     */
    public final void setupAd(AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        AdObject iAdObject = adInfo.getIAdObject();
        if (iAdObject == null) {
            return;
        }
        if (Intrinsics.areEqual(currentAd, iAdObject)) {
            return;
        }

        if (iAdObject instanceof AdInstance adInstance) {
            currentAd = adInstance;
            adInstance.bindView(getContext(), this);

            StatsReporter instance = StatsReporter.getInstance();
            HashMap hashMap = new HashMap();
            hashMap.put("act", "show");
            String str = from;
            if (str != null) {
                hashMap.put("from", str);
            }
            hashMap.put("status", adInfo.getUsePlacement());
            instance.reportEventMap("native_ad", hashMap);
        }

        // 谷歌原生广告,需要关掉AdChoices
        updateAdChoicesVisibility();
    }

    /**
     * When bit value 2 is set in i, the placement becomes null before showAd runs; e.g. i = 2
     * gives showAd(ad, null).
     */
    public static void showAdDefault(SkinNativeAdView skinNativeAdView, AdObject adObject, String str, int i, Object obj) {
        if ((i & 2) != 0) {
            str = null;
        }
        skinNativeAdView.showAd(adObject, str);
    }

    /**
     * Sets the container to GONE (8) when the current ad's network name equals the compared
     * string, and to VISIBLE (0) for any other network or when no ad is bound.
     */
    public final void updateAdChoicesVisibility() {
        View childAt = findViewById(R.id.ad_choices_container);
        if (childAt != null) {
            AdObject adObject = currentAd;
            String networkName = adObject == null ? null : adObject.getNetworkName();
            childAt.setVisibility(Intrinsics.areEqual(networkName, "com.google.android.gms.ads") ? 8 : 0);
        }
    }

    /**
     * Searches the parent, so this view must already sit in a ViewGroup; a click on ad_close_btn
     * is forwarded as a click on ad_close, and nothing is wired unless both exist.
     */
    public final void bindCloseButton() {
        ViewParent parent = getParent();
        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (viewGroup == null) {
            return;
        }
        View closeButton = viewGroup.findViewById(R.id.ad_close_btn);
        if (closeButton == null) {
            return;
        }
        View closeTarget = viewGroup.findViewById(R.id.ad_close);
        if (closeTarget == null) {
            return;
        }
        closeButton.setOnClickListener(view -> closeTarget.performClick());
    }

}

package com.raldebex.ad.mediator.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The app's container for a native ad; an ad binds its asset views into it and tells it of
 * clicks and of the user closing it.
 */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The ad in this view was clicked. */
    public void onAdClicked() {
    }

    /** The user closed the ad; the view is already empty and gone. */
    public void onAdClosed() {
    }

    public void notifyAdClicked() {
        onAdClicked();
    }

    /** Removes the ad and hides the view. */
    public void closeAd() {
        removeAllViews();
        setVisibility(GONE);
        onAdClosed();
    }

    public void close() {
        closeAd();
    }
}

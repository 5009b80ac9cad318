/*
 * Image view that, in day mode, tints its image with the background color from a
 * SkinColorFilterProvider found through ServiceLocator, and clears the tint otherwise. The tint is
 * worked out at construction and again on every applySkin call. autoFilterLightColor lets a caller
 * switch the tint off.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.raldebex.pl.base.widget.SkinCompatTipImageView;

import skin.SkinColorFilterProvider;

import service.ServiceLocator;

public class SkinColorFilterTipImageView extends SkinCompatTipImageView {

    public SkinColorFilterTipImageView(Context context) {
        this(context, null);
    }

    public SkinColorFilterTipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinColorFilterTipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSkinImageColorFilter();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setSkinImageColorFilter();
    }

    /**
     * Tints only when a provider is registered, it reports day mode and auto filtering is on.
     * Every other case clears the filter, including a missing provider.
     */
    private void setSkinImageColorFilter() {
        SkinColorFilterProvider skinColorFilterProvider = ServiceLocator.getService(SkinColorFilterProvider.class);
        if (skinColorFilterProvider != null) {
            if (!skinColorFilterProvider.isNightMode() && autoFilterLightColor) {
                setColorFilter(skinColorFilterProvider.getBackgroundColor());
                return;
            }
        }
        clearColorFilter();
    }

    private boolean autoFilterLightColor = true;

    public final boolean getAutoFilterLightColor() {
        return autoFilterLightColor;
    }

    /**
     * Setting true again does not restore the tint by itself; it returns on the next applySkin.
     */
    public final void setAutoFilterLightColor(boolean value) {
        autoFilterLightColor = value;
        if (!value) {
            // If auto filtering is disabled, clear existing filter once
            clearColorFilter();
        }
    }
}

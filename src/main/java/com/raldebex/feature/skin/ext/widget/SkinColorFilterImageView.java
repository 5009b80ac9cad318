/*
 * Tints the image with a background color from a provider found through ServiceLocator, or clears
 * the tint when the provider is missing, reports night mode, or auto filtering is off. The tint is
 * worked out once in the constructor and again on every applySkin, so the flag's current value
 * only takes effect on the next skin pass.
 */
package com.raldebex.feature.skin.ext.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldebex.skin.widget.SkinCompatImageView;

import service.ServiceLocator;

import skin.SkinColorFilterProvider;

public final class SkinColorFilterImageView extends SkinCompatImageView {

    private boolean autoFilterLightColor = true;

    public SkinColorFilterImageView(@NonNull Context context) {
        this(context, null, 0);
    }

    public SkinColorFilterImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinColorFilterImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // By the time this runs, the field initializer has already set autoFilterLightColor to
        // true, so a new view is tinted whenever a provider exists and it is not night mode.
        setSkinImageColorFilter();
    }

    public boolean getAutoFilterLightColor() {
        return autoFilterLightColor;
    }

    public void setAutoFilterLightColor(boolean autoFilterLightColor) {
        this.autoFilterLightColor = autoFilterLightColor;
        // Turning the flag off clears the tint at once, but turning it on adds no tint until
        // applySkin runs again.
        if (!autoFilterLightColor) {
            clearColorFilter();
        }
    }

    /**
     * 非默认皮肤且开启“浅色肤色”时设置皮肤滤镜色，否则清除滤镜
     */
    private void setSkinImageColorFilter() {

        SkinColorFilterProvider skinColorFilterProvider = ServiceLocator.get(SkinColorFilterProvider.class);
        // All three conditions must hold for a tint to be set; any one failing falls through to
        // clearColorFilter, so a stale tint from an earlier skin never stays.
        if (skinColorFilterProvider != null && !skinColorFilterProvider.isNightMode() && autoFilterLightColor) {
            setColorFilter(skinColorFilterProvider.getBackgroundColor());
        } else {
            clearColorFilter();
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setSkinImageColorFilter();
    }
}

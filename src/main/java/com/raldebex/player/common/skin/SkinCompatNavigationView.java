/*
 * NavigationView that supports skin switching. It delegates background and attribute handling to a
 * SkinTintHelper created in the three-argument constructor. applySkin re-applies the tint when the
 * skin changes, and setBackgroundResource keeps the helper informed of manual background changes.
 */
package com.raldebex.player.common.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.android.material.navigation.NavigationView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import skin.SkinTintHelper;
import skin.Skinnable;

@StabilityInferred(parameters = 0)
public final class SkinCompatNavigationView extends NavigationView implements Skinnable {
    /**
     * Never null after construction, because every constructor funnels into the three-argument
     * one.
     */
    public SkinTintHelper skinHelper;

    public SkinCompatNavigationView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps attributeSet (4 & 2 is 0) and replaces defStyleAttr with 0 (4 & 4 is
        // nonzero).
        this(context, attributeSet, 0, 4, null);
    }

    public SkinCompatNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SkinTintHelper skin = new SkinTintHelper(this);
        this.skinHelper = skin;
        // Needs the helper assigned first, since it reads the view's background attributes.
        skin.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        this.skinHelper.applySkin();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // The superclass sets the resource first, then the helper records it so a later applySkin
        // can re-resolve it.
        this.skinHelper.onSetBackgroundResource(resId);
    }

    public SkinCompatNavigationView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }
}

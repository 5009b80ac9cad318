package com.raldebex.skin.design;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import skin.SkinTintHelper;
import skin.Skinnable;

/**
 * CoordinatorLayout whose resources are set again through the skin on applySkin.
 */
public class SkinMaterialCoordinatorLayout extends CoordinatorLayout implements Skinnable {
    private final SkinTintHelper skinHelper;

    public SkinMaterialCoordinatorLayout(Context context) {
        this(context, null);
    }

    public SkinMaterialCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinTintHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);
    }

    public SkinMaterialCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper = new SkinTintHelper(this);
        skinHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        skinHelper.applySkin();
    }
}

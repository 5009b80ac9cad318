package com.raldebex.skin.design;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import skin.SkinTintHelper;
import skin.Skinnable;

/**
 * TabLayout whose resources are set again through the skin on applySkin.
 */
public class SkinMaterialTabLayout extends TabLayout implements Skinnable {
    private final SkinTintHelper skinHelper;

    public SkinMaterialTabLayout(Context context) {
        this(context, null);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinTintHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);
    }

    public SkinMaterialTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

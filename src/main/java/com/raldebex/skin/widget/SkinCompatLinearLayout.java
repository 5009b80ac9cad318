package com.raldebex.skin.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

import skin.SkinTintHelper;
import skin.Skinnable;

/**
 * LinearLayout whose resources are set again through the skin on applySkin.
 */
public class SkinCompatLinearLayout extends LinearLayout implements Skinnable {
    private final SkinTintHelper skinHelper;

    public SkinCompatLinearLayout(Context context) {
        this(context, null);
    }

    public SkinCompatLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinTintHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);
    }

    public SkinCompatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

package com.raldebex.skin.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ProgressBar;

import skin.SkinTintHelper;
import skin.Skinnable;

/**
 * ProgressBar whose resources are set again through the skin on applySkin.
 */
public class SkinCompatProgressBar extends ProgressBar implements Skinnable {
    private final SkinTintHelper skinHelper;

    public SkinCompatProgressBar(Context context) {
        this(context, null);
    }

    public SkinCompatProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinTintHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);
    }

    public SkinCompatProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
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

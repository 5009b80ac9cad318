package com.raldebex.pl.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import skin.SkinTintHelper;
import skin.Skinnable;

/**
 * TipImageView whose resources are set again through the skin on applySkin.
 */
public class SkinCompatTipImageView extends TipImageView implements Skinnable {
    private final SkinTintHelper skinHelper;

    public SkinCompatTipImageView(Context context) {
        this(context, null);
    }

    public SkinCompatTipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCompatTipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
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

package com.raldebex.skin.design;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import skin.SkinTintHelper;
import skin.Skinnable;

/**
 * FloatingActionButton whose resources are set again through the skin on applySkin.
 */
public class SkinMaterialFloatingActionButton extends FloatingActionButton implements Skinnable {
    private final SkinTintHelper skinHelper;

    public SkinMaterialFloatingActionButton(Context context) {
        this(context, null);
    }

    public SkinMaterialFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinTintHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);
    }

    public SkinMaterialFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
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

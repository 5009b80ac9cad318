package com.raldebex.skin.design;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

import skin.SkinTintHelper;
import skin.Skinnable;

/**
 * TextInputLayout whose resources are set again through the skin on applySkin.
 */
public class SkinMaterialTextInputLayout extends TextInputLayout implements Skinnable {
    private final SkinTintHelper skinHelper;

    public SkinMaterialTextInputLayout(Context context) {
        this(context, null);
    }

    public SkinMaterialTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinTintHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);
    }

    public SkinMaterialTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

package com.raldebex.skin.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import skin.SkinTintHelper;
import skin.Skinnable;

/**
 * AppCompatTextView whose resources are set again through the skin on applySkin.
 */
public class SkinCompatTextView extends AppCompatTextView implements Skinnable {
    private final SkinTintHelper skinHelper;

    public SkinCompatTextView(Context context) {
        this(context, null);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinTintHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);
    }

    public SkinCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (skinHelper != null) {
            skinHelper.onSetValue();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (skinHelper != null) {
            skinHelper.onSetValue();
        }
    }

    @Override
    public void applySkin() {
        skinHelper.applySkin();
    }
}

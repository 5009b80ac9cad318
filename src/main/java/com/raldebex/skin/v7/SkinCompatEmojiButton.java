package com.raldebex.skin.v7;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import skin.SkinTintHelper;
import skin.Skinnable;

/**
 * AppCompatButton whose resources are set again through the skin on applySkin (the emoji widget library is not in the build, so the plain AppCompat widget is the base).
 */
public class SkinCompatEmojiButton extends AppCompatButton implements Skinnable {
    private final SkinTintHelper skinHelper;

    public SkinCompatEmojiButton(Context context) {
        this(context, null);
    }

    public SkinCompatEmojiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinTintHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);
    }

    public SkinCompatEmojiButton(Context context, AttributeSet attrs, int defStyleAttr) {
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

package com.raldebex.skin.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.menu.ListMenuItemView;

import skin.SkinTintHelper;
import skin.Skinnable;

/**
 * ListMenuItemView whose resources are set again through the skin on applySkin.
 */
public class SkinListMenuItemView extends ListMenuItemView implements Skinnable {
    private final SkinTintHelper skinHelper;

    public SkinListMenuItemView(Context context) {
        this(context, null);
    }

    public SkinListMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinTintHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);
    }

    public SkinListMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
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

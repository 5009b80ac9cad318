package com.raldebex.skin.v7;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import skin.SkinTintHelper;
import skin.Skinnable;

/**
 * SwipeRefreshLayout whose resources are set again through the skin on applySkin.
 */
public class SkinSwipeRefreshLayout extends SwipeRefreshLayout implements Skinnable {
    private final SkinTintHelper skinHelper;

    public SkinSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SkinSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinTintHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);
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

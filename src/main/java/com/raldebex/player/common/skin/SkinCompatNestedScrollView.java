/*
 * NestedScrollView that supports skin switching, with one SkinTintHelper managing its background.
 * Every constructor ends in the three-argument one, which creates the helper and loads XML
 * attributes. applySkin and setBackgroundResource forward to the helper, so the background follows
 * skin changes. The five-argument constructor applies defaults chosen by a bit mask.
 */
package com.raldebex.player.common.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.core.widget.NestedScrollView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import skin.SkinTintHelper;
import skin.Skinnable;

@StabilityInferred(parameters = 0)
public final class SkinCompatNestedScrollView extends NestedScrollView implements Skinnable {
    public static final int $stable = 8;
    /**
     * Created in the three-argument constructor, so it is set before any override below can run.
     */
    private SkinTintHelper mBackgroundTintHelper;

    public SkinCompatNestedScrollView(Context context) {
        // Mask 6 defaults both values: 6 & 2 nulls attrs and 6 & 4 zeroes defStyleAttr.
        this(context, null, 0, 6, null);
    }

    public SkinCompatNestedScrollView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and sets defStyleAttr to 0.
        this(context, attrs, 0, 4, null);
    }

    public SkinCompatNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mBackgroundTintHelper = new SkinTintHelper(this);
        this.mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    public SkinCompatNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 selects the attrs default and bit 4 the defStyleAttr default; other bits are
        // ignored.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Empty; the class keeps no view cache.
     */
    public void _$_clearFindViewByIdCache() {
    }

    @Override
    public void applySkin() {
        this.mBackgroundTintHelper.applySkin();
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // The superclass must set the resource before the helper records its id for later
        // reskinning.
        this.mBackgroundTintHelper.onSetBackgroundResource(resId);
    }
}

/*
 * An image view that tints itself with a color resource and reapplies the tint when the skin
 * changes. Setting filterColor applies the filter at once, and applySkin builds it again after the
 * parent's skin update.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.skin.widget.SkinCompatImageView;

import colors.ColorUtils;

@StabilityInferred(parameters = 0)
public final class ColorFilterImageView extends SkinCompatImageView {
    public static final int $stable = 8;
    @ColorRes
    private Integer filterColor;

    /**
     * A null filterColor returns without touching the filter, so any filter set earlier stays in
     * place.
     */
    private final void setSkinImageColorFilter() {
        Integer filterColor = this.filterColor;
        if (filterColor == null) {
            return;
        }

        int colorRes = filterColor;
        // The filter is rebuilt from the resource on every call rather than cached.
        this.setColorFilter(ColorUtils.createColorFilter(this.getContext(), colorRes));
    }

    public final Integer getFilterColor() {
        return this.filterColor;
    }

    public final void setFilterColor(Integer value) {
        this.filterColor = value;
        this.setSkinImageColorFilter();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        // The tint is applied after the parent's skin update, so setting the filter is the last
        // step of each skin change.
        this.setSkinImageColorFilter();
    }

    public ColorFilterImageView(Context context) {
        this(context, null, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ColorFilterImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}

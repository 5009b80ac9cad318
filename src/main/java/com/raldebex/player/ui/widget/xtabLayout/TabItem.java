package com.raldebex.player.ui.widget.xtabLayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.TintTypedArray;
import androidx.compose.runtime.internal.StabilityInferred;

/**
 * Fields are read once in the constructor and never change, so a tab item's text, icon and layout
 * are fixed at inflation.
 */
@StabilityInferred(parameters = 0)
public final class TabItem extends View {

    /**
     * The text to display in the tab.
     */
    public final CharSequence mText;

    /**
     * The drawable to show in the tab.
     */
    public final Drawable mIcon;

    /**
     * Custom layout for the tab.
     */
    public final int mCustomLayout;

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes sorted by id: icon (0), layout (1), text (2)
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(
                context, attrs, new int[]{android.R.attr.icon, android.R.attr.layout, android.R.attr.text});

        // Indexes follow the attribute array above: text is 2, icon 0, layout 1. Reordering the
        // array means changing these indexes.
        mText = a.getText(2);
        mIcon = a.getDrawable(0);
        // 0 means no custom layout was set.
        mCustomLayout = a.getResourceId(1, 0);

        // Must come after all reads; the array cannot be used once recycled.
        a.recycle();
    }

    public final CharSequence getMText$app_playitGpRelease() {
        return this.mText;
    }

    public final Drawable getMIcon$app_playitGpRelease() {
        return this.mIcon;
    }

    public final int getMCustomLayout$app_playitGpRelease() {
        return this.mCustomLayout;
    }
}

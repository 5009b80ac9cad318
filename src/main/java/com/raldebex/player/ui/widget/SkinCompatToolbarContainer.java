/*
 * ConstraintLayout that holds toolbar views and passes skin changes down to them; it recolors
 * nothing itself.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import skin.Skinnable;

public final class SkinCompatToolbarContainer extends ConstraintLayout implements Skinnable {
    public SkinCompatToolbarContainer(Context context) {
        this(context, null);
    }

    public SkinCompatToolbarContainer(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SkinCompatToolbarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Only direct children that implement Skinnable are refreshed. A plain child group is skipped
     * along with everything inside it, so a nested skinnable view must be reached by its own
     * skinnable parent.
     */
    @Override
    public void applySkin() {
        int count = getChildCount();
        if (count > 0) {
            for (int p = 0; p < count; p++) {
                View view = getChildAt(p);
                if (view instanceof Skinnable) {
                    ((Skinnable) view).applySkin();
                }
            }
        }
    }
}

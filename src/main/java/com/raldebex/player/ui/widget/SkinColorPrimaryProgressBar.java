/*
 * ContentLoadingProgressBar whose indeterminate spinner is tinted with colorPrimary, once in the
 * constructor and again on each skin change through applySkin.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;

import androidx.core.widget.ContentLoadingProgressBar;

import com.raldebex.app.R;

import res.ResUtils;

import skin.Skinnable;

public final class SkinColorPrimaryProgressBar extends ContentLoadingProgressBar implements Skinnable {
    public SkinColorPrimaryProgressBar(Context context) {
        this(context, null);
    }

    public SkinColorPrimaryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applySkin();
    }


    @Override
    public void applySkin() {
        // Indeterminate tint lists exist only from Lollipop on, so older devices keep the default
        // drawable color. The single empty state set matches every state, so the one color applies
        // whatever state the bar is in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setIndeterminateTintList(new ColorStateList(
                    new int[][]{
                            new int[]{}
                    },
                    new int[]{
                            ResUtils.getColor(R.color.colorPrimary)
                    }
            ));
        }
    }


}

/*
 * Gives the check box's button a two-state tint: the app's primary color when checked and a fixed
 * gray otherwise. The tint is rebuilt on construction and on each applySkin call, so a skin change
 * picks up the new primary color.
 */
package com.raldebex.feature.skin.ext.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldebex.app.R;
import com.raldebex.skin.widget.SkinCompatCheckBox;

import colors.ColorUtils;

public final class SkinColorPrimaryCheckBox extends SkinCompatCheckBox {


    public SkinColorPrimaryCheckBox(@NonNull Context context) {
        this(context, null, 0);
    }

    public SkinColorPrimaryCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinColorPrimaryCheckBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calling applySkin here sets the tint for a newly built view, without waiting for the
        // first skin pass.
        applySkin();

    }

    @Override
    public void applySkin() {
        super.applySkin();

        // setButtonTintList only exists from API 21, so older devices keep the default button
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // ColorStateList uses the first state set that matches the view's state; the empty set
            // matches every state, so it has to stay last or the checked color would never be
            // picked.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{}//unchecked
            };
            // Colors line up with states by index: index 0 is for checked and index 1 for every
            // other state.
            int[] colors = new int[]{
                    ColorUtils.getColor(getContext(), R.color.colorPrimary),
                    Color.parseColor("#B3B3B3")
            };
            final ColorStateList thumbStates = new ColorStateList(states, colors);
            setButtonTintList(thumbStates);
        }
    }
}

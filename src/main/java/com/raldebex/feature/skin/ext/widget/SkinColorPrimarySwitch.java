/*
 * Gives a SwitchCompat thumb and track tints based on the app's primary color when checked, and
 * fixed grays when unchecked. Unlike the other widgets here, it extends SwitchCompat directly and
 * only implements Skinnable, so applySkin has no parent skin logic to call and does all of the
 * work itself.
 */
package com.raldebex.feature.skin.ext.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.raldebex.app.R;

import colors.ColorUtils;

import skin.Skinnable;

public final class SkinColorPrimarySwitch extends androidx.appcompat.widget.SwitchCompat implements Skinnable {


    public SkinColorPrimarySwitch(@NonNull Context context) {
        this(context, null);
    }

    public SkinColorPrimarySwitch(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Applies the tints as soon as the view is built, without waiting for the first skin pass.
        applySkin();
    }

    @Override
    public void applySkin() {
        // The tint-list setters are only called from API 21 upward; on older versions the switch
        // keeps its default colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        int colorPrimary = ColorUtils.getColor(getContext(), R.color.colorPrimary);

        // The empty state set matches everything, so it must stay after the checked set.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}//unchecked
        };
        int[] colors = new int[]{
                colorPrimary,
                Color.parseColor("#B3B3B3")
        };
        final ColorStateList thumbStates = new ColorStateList(states, colors);



        setThumbTintList(thumbStates);

        // The track uses the primary color's RGB with 40% of its alpha, truncated to an int: an
        // opaque primary with alpha 255 gives (int) 102.0 = 102.
        int trackColor = Color.argb((int) (.4 * Color.alpha(colorPrimary)), Color.red(colorPrimary), Color.green(colorPrimary),
                Color.blue(colorPrimary) );

        int[][] states2 = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}//unchecked
        };

        int[] colors2 = new int[]{
                trackColor,
                Color.parseColor("#4dbbbbbb")
        };
        final ColorStateList trackStates = new ColorStateList(states2, colors2);
        // The thumb and track get separate lists because they use different colors for the checked
        // state.
        setTrackTintList(trackStates);
        }

    }
}

package com.raldebex.feature.skin.ext.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldebex.app.R;
import com.raldebex.skin.widget.SkinCompatRadioButton;

import colors.ColorUtils;

/**
 * Radio button whose checked button takes the skin's primary colour, like SkinColorPrimaryCheckBox.
 */
public final class SkinColorPrimaryRadioButton extends SkinCompatRadioButton {

    public SkinColorPrimaryRadioButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applySkin();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}};
        int[] colors = new int[]{ColorUtils.getColor(getContext(), R.color.colorPrimary), Color.parseColor("#B3B3B3")};
        setButtonTintList(new ColorStateList(states, colors));
    }
}

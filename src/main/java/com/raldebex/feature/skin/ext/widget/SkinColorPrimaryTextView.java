/*
 * Recolors the text with the primary color while selected and removes the color filter when not.
 * setSelected and applySkin both call the private setColorFilter(boolean), so the text color
 * follows both selection changes and skin changes.
 */
package com.raldebex.feature.skin.ext.widget;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldebex.app.R;
import com.raldebex.skin.widget.SkinCompatTextView;

import colors.ColorUtils;

public final class SkinColorPrimaryTextView extends SkinCompatTextView {


    public SkinColorPrimaryTextView(@NonNull Context context) {
        this(context, null, 0);
    }

    public SkinColorPrimaryTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinColorPrimaryTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setColorFilter(boolean isSelected) {

        if (isSelected) {
            int colorPrimaryId = ColorUtils.getColor(getContext(), R.color.colorPrimary);
            // A LightingColorFilter with multiply 0 zeroes each pixel's RGB and then adds the
            // primary color's RGB, so all text pixels take the primary color and keep their own
            // alpha.
            getPaint().setColorFilter(new LightingColorFilter(0, colorPrimaryId));
        } else {
            // A null filter makes the paint draw with the text's normal colors again.
            getPaint().setColorFilter(null);
        }
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setColorFilter(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setColorFilter(selected);
    }
}

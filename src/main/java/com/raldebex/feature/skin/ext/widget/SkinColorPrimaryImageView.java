/*
 * Tints the image with the primary color while selected, and with a fixed dark color while
 * unselected if a light, non-night skin is active. Two flags can turn each tint off. setSelected,
 * applySkin and state restore all funnel into the private setColorFilter(boolean), which works out
 * the tint from the current selection and both flags. onSaveInstanceState and
 * onRestoreInstanceState carry both flags in a SavedState that wraps the parent's state.
 */
package com.raldebex.feature.skin.ext.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.view.AbsSavedState;

import app.log.PLog;

import com.raldebex.app.R;
import com.raldebex.skin.widget.SkinCompatImageView;

import skin.SkinColorFilterProvider;

import colors.ColorUtils;

import service.ServiceLocator;

public final class SkinColorPrimaryImageView extends SkinCompatImageView {

    /**
     * Controls the selected-state tint only.
     */
    private boolean autoPrimaryColorEnable = true;
    /**
     * Controls the unselected-state tint only.
     */
    private boolean autoFilterLightColor = true;
    private final String TAG = "SkinColorPrimaryImageView";

    public boolean getAutoFilterLightColor() {
        return autoFilterLightColor;
    }

    /**
     * 是否采用“浅色肤色”
     */
    public void setAutoFilterLightColor(boolean autoFilterLightColor) {
        this.autoFilterLightColor = autoFilterLightColor;
        // The light-color tint only applies while unselected, so the tint is cleared only in that
        // case; a selected view keeps its primary tint.
        if (!isSelected() && !autoFilterLightColor) {
            clearColorFilter();
        }
    }

    public boolean getAutoPrimaryColorEnable() {
        return autoPrimaryColorEnable;
    }

    public String getTAG() {
        return TAG;
    }

    /**
     * 是否采用“主题色”
     */
    public void setAutoPrimaryColorEnable(boolean autoPrimaryColorEnable) {
        this.autoPrimaryColorEnable = autoPrimaryColorEnable;
        // Mirrors setAutoFilterLightColor: the primary tint only belongs to the selected state, so
        // the tint is cleared only while selected.
        if (isSelected() && !autoPrimaryColorEnable) {
            clearColorFilter();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Recomputes the tint from the new selection, so toggling selection switches between the
        // primary and dark tints right away.
        setColorFilter(selected);
    }

    public SkinColorPrimaryImageView(@NonNull Context context) {
        this(context, null, 0);
    }

    public SkinColorPrimaryImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinColorPrimaryImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each tint case returns early once it sets a filter; any case that sets nothing (for example
     * selected with autoPrimaryColorEnable false) reaches clearColorFilter at the end.
     */
    private void setColorFilter(boolean isSelected) {

        if (isSelected) {
            if (autoPrimaryColorEnable) {
                int colorPrimaryId = ColorUtils.getColor(getContext(), R.color.colorPrimary);
                setColorFilter(colorPrimaryId);
                return;
            }
        } else {
            // The dark tint needs a provider, a non-night skin and autoFilterLightColor all at
            // once; if the provider lookup returns null, the unselected view is left without a
            // tint.
            SkinColorFilterProvider skinColorFilterProvider = ServiceLocator.get(SkinColorFilterProvider.class);
            if (skinColorFilterProvider != null && !skinColorFilterProvider.isNightMode() && autoFilterLightColor) {
                int colorPrimaryId = Color.parseColor("#212121");
                setColorFilter(colorPrimaryId);
                return;
            }
        }
        clearColorFilter();
    }

    @Override
    public void applySkin() {
        super.applySkin();
        setColorFilter(isSelected());
    }

    //////////////////////////////save state////////////////////////
    public static final class SavedState extends AbsSavedState {
        @NonNull
        public static final Companion Companion = new Companion();

        /**
         * Both createFromParcel overloads build the state through the (Parcel, ClassLoader)
         * constructor; the one without a loader passes null.
         */
        @Nullable
        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            public SavedState createFromParcel(@NonNull Parcel in) {
                return new SavedState(in, (ClassLoader) null);
            }

            public SavedState createFromParcel(@NonNull Parcel in, @NonNull ClassLoader loader) {
                return new SavedState(in, loader);
            }

            @NonNull
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public boolean autoPrimaryColorEnable = true;
        public boolean autoFilterLightColor = true;

        public SavedState(@NonNull Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the two flags in the same order writeToParcel writes them, after the parent state;
         * changing either order would swap or misread the flags.
         */
        public SavedState(@Nullable Parcel source, @Nullable ClassLoader loader) {
            super(source, loader);
            // A byte of 0 maps to false and any other value to true.
            autoPrimaryColorEnable = source.readByte() != 0;
            autoFilterLightColor = source.readByte() != 0;
        }

        public SavedState(Parcel parcel) {
            this(parcel, null);
        }

        public void writeToParcel(@Nullable Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Each flag is written as a single byte, 1 for true and 0 for false, in the order the
            // parcel constructor reads them back.
            out.writeByte((byte) (autoPrimaryColorEnable ? 1 : 0));
            out.writeByte((byte) (autoFilterLightColor ? 1 : 0));
        }

        public static final class Companion {
            public Companion() {
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        PLog.debug(TAG, " SkinColorPrimaryImageView onRestoreInstanceState " + " state = " + state);
        // The setters may clear the tint while the flags are being applied, so
        // setColorFilter(isSelected()) is called afterwards to rebuild the correct tint from both
        // restored flags.
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            setAutoFilterLightColor(ss.autoFilterLightColor);
            setAutoPrimaryColorEnable(ss.autoPrimaryColorEnable);
            setColorFilter(isSelected());
            // The parent only gets the state that SavedState wrapped, not the SavedState itself.
            super.onRestoreInstanceState(ss.getSuperState());
        } else {
            // Any other state is logged as a warning and handed to the parent unchanged, so the
            // flags keep their current values.
            PLog.warnThrowable(TAG, "ClassCastException" + " state = " + state, new ClassCastException("state = " + state));
            super.onRestoreInstanceState(state);
        }
    }

    @Nullable
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Wraps the parent's state so it can be handed back through getSuperState on restore.
        SavedState state = new SavedState(superState);
        state.autoFilterLightColor = autoFilterLightColor;
        state.autoPrimaryColorEnable = autoPrimaryColorEnable;
        PLog.debug(TAG, " SkinColorPrimaryImageView onSaveInstanceState " + " state = " + state);
        return state;
    }
}

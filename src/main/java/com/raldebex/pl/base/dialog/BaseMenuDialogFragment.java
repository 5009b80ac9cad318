package com.raldebex.pl.base.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A player menu dialog: it sits at the bottom of the screen in portrait and at the end side,
 * full height, in landscape. fullScreen tells whether the full-screen player opened it (the
 * subclasses then take that player's presenter).
 */
public abstract class BaseMenuDialogFragment extends BaseDialogFragment {
    private boolean fullScreen;

    public final boolean getFullScreen() {
        return fullScreen;
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public final boolean isPortrait() {
        return requireContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public int getWidth() {
        return isPortrait() ? ViewGroup.LayoutParams.MATCH_PARENT
                : requireContext().getResources().getDisplayMetrics().widthPixels / 2;
    }

    @Override
    public int getHeight() {
        return isPortrait() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onStart() {
        super.onStart();
        updateOrientation();
    }

    /** Sizes and places the window for the current orientation. */
    public void updateOrientation() {
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setLayout(getWidth(), getHeight());
            window.setGravity(isPortrait() ? Gravity.BOTTOM : Gravity.END);
        }
    }

    public void _$_clearFindViewByIdCache() {
    }
}

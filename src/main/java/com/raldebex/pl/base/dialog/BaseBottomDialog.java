package com.raldebex.pl.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.raldebex.app.R;

/**
 * A dialog that sits at the bottom of the screen across its whole width. While canExpanded() is
 * true it takes the full screen height, otherwise its content's height.
 */
public abstract class BaseBottomDialog extends BaseDialog {
    private final boolean expanded;

    public BaseBottomDialog(Context context) {
        // Mask 6: expandable, float_dialog theme.
        this(context, true, 0, 6, null);
    }

    public BaseBottomDialog(Context context, boolean expanded, int themeId) {
        super(context, themeId, 0);
        this.expanded = expanded;
    }

    // bit 2 of defaultMask makes the dialog expandable, bit 4 selects the default theme
    public BaseBottomDialog(Context context, boolean expanded, int themeId, int defaultMask, Object marker) {
        this(context, (defaultMask & 2) != 0 || expanded, (defaultMask & 4) != 0 ? R.style.float_dialog : themeId);
    }

    public boolean canExpanded() {
        return expanded;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return canExpanded() ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWindowAnimStyleId() {
        return R.style.BaseBottomDialog_AnimationStyle;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /** The bottom dialog a BaseBottomDialogFragment shows its own view in: no layout of its own. */
    public static class DialogForFragment extends BaseBottomDialog {

        public DialogForFragment(Context context) {
            super(context, false, 0, 4, null);
        }

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void initView(Bundle bundle) {
        }
    }
}

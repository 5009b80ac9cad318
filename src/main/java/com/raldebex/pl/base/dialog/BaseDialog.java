/*
 * Base for app dialogs that size, style and track themselves. onCreate applies the window
 * animation, a rounded background, navigation bar colors for the current skin and the subclass
 * layout; onStart then runs initView, initData and initEvent when a layout exists. show registers
 * the dialog with DialogManager and, by default, sets the window to getWidth by getHeight. dismiss
 * unregisters it unless customDismiss asked otherwise, then shows any pendingDialog. Subclasses
 * change behavior by overriding the getters.
 */
package com.raldebex.pl.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.raldebex.app.R;

import app.audioplayer.DrawableFactory;
import app.audioplayer.UiExtKt;

import app.dialog3.DialogCallback;
import app.dialog3.DialogManager;

import app.log.PLog;

import app.util2.DensityUtils;

import colors.ColorUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * show:
 * override getWidth and getHeight to create size of dialog,
 * override getWindowAnimStyleId to custom animation when show and dismiss
 */
public abstract class BaseDialog extends AppCompatDialog implements DialogCallback {
    public static final Companion Companion = new Companion();
    private Bundle mSavedInstanceState;
    private View mContentView;
    /**
     * Shown by dismiss after this dialog closes, which lets one dialog queue the next.
     */
    private BaseDialog pendingDialog;
    private final int windowAnimStyleId;
    private int priority;
    private final boolean shouldSetLayoutAfterShow;
    private final boolean needAddToDialogManager;
    /**
     * One-shot opt-out: customDismiss clears it so the next dismiss skips DialogManager removal,
     * and that dismiss sets it back to true.
     */
    private boolean needRemoveFromManager;

    /**
     * switch to reset size of dialog after show
     */
    public boolean getShouldSetLayoutAfterShow() {
        return shouldSetLayoutAfterShow;
    }

    public boolean getNeedAddToDialogManager() {
        return needAddToDialogManager;
    }

    /**
     * @return width of dialog
     */
    public int getWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_280);
    }

    /**
     * @return height of dialog
     */
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * dialog show animation style
     *
     * @return style id
     */
    public int getWindowAnimStyleId() {
        return windowAnimStyleId;
    }

    /**
     * The subclasses look up the views of their own layout, which are always there.
     */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * defined layout xml id, 0 for no content view
     */
    @LayoutRes
    public abstract int getLayoutId();

    public BaseDialog(Context context) {
        // Mask 6 is 2 | 4, so the float_dialog theme and priority 0 are both used and the zeros
        // passed here are ignored.
        this(context, 0, 0, 6, null);
    }

    public BaseDialog(Context context, int themeId) {
        // Mask 4 keeps the given theme and forces priority 0.
        this(context, themeId, 0, 4, null);
    }

    public BaseDialog(Context context, int themeId, int priority) {
        super(context, themeId);
        this.priority = priority;
        this.windowAnimStyleId = R.style.float_tip_anim;

        setCanceledOnTouchOutside(true);
    }

    // bit 2 of defaultMask selects the default theme, bit 4 the default priority
    public BaseDialog(Context context, int themeId, int priority, int defaultMask, DefaultConstructorMarker marker) {
        this(context, (defaultMask & 2) != 0 ? R.style.float_dialog : themeId, (defaultMask & 4) != 0 ? 0 : priority);
    }

    {
        // Runs after the superclass constructor and before each constructor body, so these final
        // flags are always true; subclasses change the behavior by overriding the getters, which
        // are what show and dismiss call.
        shouldSetLayoutAfterShow = true;
        needAddToDialogManager = true;
        needRemoveFromManager = true;
    }


    public int getBackgroundRoundRadius() {
        return DensityUtils.dp2px(getContext(), 4f);
    }

    public int getBackgroundColor() {
        return ColorUtils.getColor(getContext(), R.color.secondPageBackgroundColor);
    }

    @Override
    public void dismiss() {
        Activity activity = UiExtKt.findActivity(getContext());
        // If the host activity is finishing or destroyed, nothing runs: the window stays,
        // DialogManager is not updated and pendingDialog is not shown. A context with no activity
        // goes ahead.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }

        // Any exception from closing, from the manager or from the pending show is logged, and the
        // remaining steps in the try are skipped.
        try {
            super.dismiss();
            PLog.debug(getClass().getSimpleName(), "dismiss");
            // Removal needs both the one-shot flag and the manager opt-in; the else branch rearms
            // the flag, so customDismiss affects only that one dismissal.
            if (needRemoveFromManager && getNeedAddToDialogManager()) {
                DialogManager.Companion.getInstance().removeDialog(this);
            } else {
                needRemoveFromManager = true;
            }
            if (pendingDialog != null) {
                pendingDialog.show();
            }
        } catch (Exception e) {
            PLog.warnThrowable("BaseDialog", e.getMessage(), e);
        }
    }


    /**
     * Dismisses without removing this dialog from DialogManager.
     */
    public final void customDismiss() {
        needRemoveFromManager = false;
        dismiss();
    }

    /**
     * match navigation bar color and light navigation bar flag to the current skin
     */
    private void initNavigationBarColorIfNeed() {
        if (UiExtKt.isDarkSkin()) {
            // setNavigationBarColor needs API 21 and the light navigation bar flag needs API 26,
            // so older versions stop before the color or right after it.
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
            Window window = getWindow();
            Intrinsics.checkNotNull(window);
            window.setNavigationBarColor(Color.BLACK);
            if (Build.VERSION.SDK_INT < 26) {
                return;
            }
            Window window2 = getWindow();
            Intrinsics.checkNotNull(window2);
            View decorView = window2.getDecorView();
            Window window3 = getWindow();
            Intrinsics.checkNotNull(window3);
            // & -17 equals & ~16, which clears the bit that the light-skin branch sets with | 16.
            decorView.setSystemUiVisibility(window3.getDecorView().getSystemUiVisibility() & -17);
            return;
        }
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window4 = getWindow();
        Intrinsics.checkNotNull(window4);
        window4.setNavigationBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        Window window5 = getWindow();
        Intrinsics.checkNotNull(window5);
        View decorView2 = window5.getDecorView();
        Window window6 = getWindow();
        Intrinsics.checkNotNull(window6);
        decorView2.setSystemUiVisibility(window6.getDecorView().getSystemUiVisibility() | 16);
    }

    public final View getMContentView() {
        return this.mContentView;
    }

    public final BaseDialog getPendingDialog() {
        return this.pendingDialog;
    }

    public final int getPriority() {
        return this.priority;
    }

    public void initData(Bundle bundle) {
        DialogCallback.DefaultImpls.initData(this, bundle);
    }

    public void initEvent() {
        DialogCallback.DefaultImpls.initEvent(this);
    }

    public abstract void initView(Bundle bundle);

    public final void setMContentView(View view) {
        this.mContentView = view;
    }

    public final void setPendingDialog(BaseDialog baseDialog) {
        this.pendingDialog = baseDialog;
    }

    public final void setPriority(int i) {
        this.priority = i;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kept for onStart, which passes it to the init callbacks.
        this.mSavedInstanceState = bundle;
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(getWindowAnimStyleId());
        }
        Window window2 = getWindow();
        View decorView = window2 == null ? null : window2.getDecorView();
        if (decorView != null) {
            // The background is a rectangle built from the overridable color and corner radius
            // getters and replaces the decor view's own.
            decorView.setBackground(DrawableFactory.instance.createRectDrawable(getBackgroundColor(), getBackgroundRoundRadius()));
        }
        initNavigationBarColorIfNeed();
        // A layout id of 0 sets no content view, as in DialogForFragment.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialog.onStart runs on each show, so the init callbacks run again every time the dialog
        // is shown; with layout 0 none of them run.
        if (getLayoutId() != 0) {
            initView(this.mSavedInstanceState);
            initData(this.mSavedInstanceState);
            initEvent();
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            PLog.debug(getClass().getSimpleName(), "show");
            // Registration happens only after super.show returns, so a show that throws one of the
            // caught exceptions leaves DialogManager unchanged.
            DialogManager.Companion.getInstance().addDialog(this);
            // Width and height come from the overridable getters, which by default give the
            // qb_px_280 dimension and WRAP_CONTENT.
            if (getShouldSetLayoutAfterShow()) {
                Window window = getWindow();
                Intrinsics.checkNotNull(window);
                window.setLayout(getWidth(), getHeight());
            }
        } catch (WindowManager.BadTokenException e) {
            PLog.warnThrowable("BaseDialog", e.getMessage(), e);
        } catch (IllegalArgumentException e2) {
            PLog.warnThrowable("BaseDialog", e2.getMessage(), e2);
        } catch (IllegalStateException e3) {
            PLog.warnThrowable("BaseDialog", e3.getMessage(), e3);
        }
    }

    public static final class Companion {
        public Companion() {
        }
    }


    /**
     * With layout 0, onCreate sets no content view and onStart skips the init callbacks; the
     * constructor's mask 4 keeps the given theme with priority 0.
     */
    public static class DialogForFragment extends BaseDialog {

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void initView(Bundle bundle) {

        }

        public DialogForFragment(Context context, int theme) {
            super(context, theme, 0, 4, null);
            Intrinsics.checkNotNullParameter(context, "context");
        }
    }
}

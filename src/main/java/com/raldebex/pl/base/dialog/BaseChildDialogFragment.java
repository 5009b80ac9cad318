/*
 * Lets a menu dialog fragment act as a child of another dialog fragment. When the child is
 * dismissed, the parent set through setParentDialog is shown again, except for a dismissal that
 * follows a configuration change.
 */
package com.raldebex.pl.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;

import app.audioplayer.UiExtKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseChildDialogFragment extends BaseMenuDialogFragment {
    /**
     * Fragment to re-show when this child is dismissed; when it is null, nothing is re-shown.
     */
    private BaseDialogFragment parentDialog;
    private boolean mIsConfigurationChanged = false;


    public final BaseDialogFragment getParentDialog() {
        return this.parentDialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        // Marks the next dismissal as coming from a configuration change so that it does not bring
        // the parent back.
        mIsConfigurationChanged = true;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        // The flag clears after one use, so only the first dismissal after a configuration change
        // is skipped.
        if (mIsConfigurationChanged) {
            mIsConfigurationChanged = false;
            return;
        }
        BaseDialogFragment baseDialogFragment = this.parentDialog;
        if (baseDialogFragment != null) {
            Context requireContext = requireContext();
            Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
            UiExtKt.showDialogDefaults(baseDialogFragment, requireContext, null, 2, null);
        }
    }

    public final void setParentDialog(BaseDialogFragment baseDialogFragment) {
        this.parentDialog = baseDialogFragment;
    }

    @Override
    public void _$_clearFindViewByIdCache() {

    }

}

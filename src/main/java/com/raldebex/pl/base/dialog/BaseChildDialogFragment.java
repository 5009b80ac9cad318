package com.raldebex.pl.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;

import app.audioplayer.UiExtKt;

import nn.p_2;

/**
 * A child dialog that reopens its parent dialog when dismissed.
 */
public abstract class BaseChildDialogFragment extends BaseMenuDialogFragment {
    private BaseDialogFragment parentDialog;
    private boolean mIsConfigurationChanged = false;


    public final BaseDialogFragment getParentDialog() {
        return this.parentDialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        p_2.g(newConfig, "newConfig");
        // Marks the next dismiss as caused by the configuration change.
        mIsConfigurationChanged = true;
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        p_2.g(dialog, "dialog");
        super.onDismiss(dialog);
        // A dismiss from a configuration change does not reopen the parent. The flag is cleared,
        // so the next real dismiss does reopen it.
        if (mIsConfigurationChanged) {
            mIsConfigurationChanged = false;
            return;
        }
        BaseDialogFragment baseDialogFragment = this.parentDialog;
        if (baseDialogFragment != null) {
            Context requireContext = requireContext();
            p_2.f(requireContext, "requireContext()");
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

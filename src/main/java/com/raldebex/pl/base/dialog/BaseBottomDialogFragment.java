/*
 * Supplies the Dialog for this kind of dialog fragment. It uses the subclass's getCustomDialog
 * result when there is one; otherwise it builds a BaseBottomDialog.DialogForFragment on the host
 * activity whose size, background color, corner radius and dialog-manager flag are all read from
 * this fragment's getters.
 */
package com.raldebex.pl.base.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseBottomDialogFragment extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The result is stored first, so a subclass's custom dialog takes precedence and only a
        // null return falls through to the default.
        setMDialog(getCustomDialog());
        if (getMDialog() == null) {
            FragmentActivity requireActivity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
            setMDialog(new BaseBottomDialog.DialogForFragment(requireActivity) {
                @Override
                public int getBackgroundColor() {
                    return BaseBottomDialogFragment.this.getBackgroundColor();
                }

                @Override
                public int getBackgroundRoundRadius() {
                    return BaseBottomDialogFragment.this.getBackgroundRoundRadius();
                }

                @Override
                public int getHeight() {
                    return BaseBottomDialogFragment.this.getHeight();
                }

                @Override
                public boolean getNeedAddToDialogManager() {
                    return BaseBottomDialogFragment.this.getNeedAddToDialogManager();
                }

                @Override
                public int getWidth() {
                    return BaseBottomDialogFragment.this.getWidth();
                }
            });
        }
        // Read back from the stored field, so the returned dialog is the same instance getMDialog
        // gives; checkNotNull throws if it is still null.
        Dialog mDialog = getMDialog();
        Intrinsics.checkNotNull(mDialog);
        return mDialog;
    }

    @Override
    public void _$_clearFindViewByIdCache() {

    }
}

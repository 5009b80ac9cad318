/*
 * DialogFactory that always returns a new LoadingDialog2 and ignores the callback.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;

import app.dialog3.DialogCallback;

public class LoadingDialogFactory implements DialogFactory {
    @Override
    public Dialog createDialog(Context context, DialogCallback callback) {
        return new LoadingDialog2(context);
    }
}

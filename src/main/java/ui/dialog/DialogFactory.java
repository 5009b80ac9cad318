package ui.dialog;

import android.app.Dialog;
import android.content.Context;

import app.dialog3.DialogCallback;

/**
 * Builds a dialog for the given context and DialogCallback.
 */
public interface DialogFactory {

    Dialog createDialog(Context context, DialogCallback callback);

}

package ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Builds a dialog for the given context and EncryptHelper.
 */
public interface DialogFactory {

    Dialog createDialog(Context context, EncryptHelper encryptHelper);

}

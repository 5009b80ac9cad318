package ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialogFactory implements DialogFactory {
    @Override
    public Dialog createDialog(Context context, EncryptHelper encryptHelper) {
        return new LoadingDialog2(context);
    }
}

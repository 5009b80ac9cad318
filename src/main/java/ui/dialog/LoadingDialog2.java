/*
 * Dialog themed with loadingDialogStyle; its dialog_loading content is set in onCreate, so the
 * view exists only after the dialog is created.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.raldebex.app.R;

public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }
}

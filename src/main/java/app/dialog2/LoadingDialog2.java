/*
 * A non-cancelable progress dialog showing the loading text.
 */
package app.dialog2;

import android.app.ProgressDialog;
import android.content.Context;

import com.raldebex.app.R;

public class LoadingDialog2 extends ProgressDialog {

    public LoadingDialog2(Context context) {
        super(context);
        setMessage(context.getString(R.string.loading));
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        // Dismissing a dialog that is not showing does nothing, so repeated calls have no effect.
        if (isShowing()) {
            super.dismiss();
        }
    }
}

/*
 * Dialog created with the R.style.SleepDialog theme that adds no behavior of its own; onCreate
 * only calls the base Dialog.
 */
package sleep;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;

@StabilityInferred(parameters = 0)
public final class SleepDialog extends Dialog {

    public SleepDialog(Context context) {
        super(context, R.style.SleepDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

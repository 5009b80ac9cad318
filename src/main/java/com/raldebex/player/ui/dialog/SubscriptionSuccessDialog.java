/*
 * Shows a confirmation after a subscription purchase, placed at the top of the screen over a
 * strongly dimmed background. Both the done text and the close icon only dismiss it.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
/**
 * This class defines a Subscription Success dialog to provide feedback on a successful subscription purchase.
 */
public final class SubscriptionSuccessDialog extends BaseDialog {
    public static final int $stable = 0;

    // region Init
    
    public SubscriptionSuccessDialog(Context context) {
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }
    
    // endregion


    // region Extra

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_subscription_success;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tvDone)).setOnClickListener(view -> {
            SubscriptionSuccessDialog.this.dismiss();
        });
        ((ImageView) findViewById(R.id.tvClose)).setOnClickListener(view -> {
            SubscriptionSuccessDialog.this.dismiss();
        });

        Window window = this.getWindow();
        // The window is adjusted only when present; otherwise the dialog keeps the placement and
        // dim from the base class.
        if (window != null) {
            // Gravity.TOP | Gravity.CENTER_HORIZONTAL
            window.setGravity(49);
            WindowManager.LayoutParams lp = window.getAttributes();
            Intrinsics.checkNotNullExpressionValue(lp, "it.attributes");
            // Alpha 1 keeps the dialog fully opaque, and a dim amount of 0.81 darkens the content
            // behind it heavily, where 0 means no dimming and 1 means full dimming.
            lp.alpha = 1.0F;
            lp.dimAmount = 0.81F;
            window.setAttributes(lp);
        }

    }
    
    // endregion
}

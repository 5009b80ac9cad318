/*
 * Shows a thank-you dialog after feedback, using the feedback_dialog style and the
 * feedback_dialog_thanks layout. onCreate sets the window to a fixed dimension wide and
 * wrap-content high, then gives the root layout a rounded background in the page background
 * colour. It styles the done button through ShapeDrawables and makes it close the dialog. The
 * Intrinsics checks throw as soon as the context, window or views turn out null, instead of
 * failing later.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.feedback.ShapeDrawables;
import app.util2.DensityUtils;

import com.raldebex.app.R;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class FeedbackThanksDialog extends Dialog {
    public FeedbackThanksDialog(Context context) {
        super(context, R.style.feedback_dialog);
        Intrinsics.checkNotNullParameter((Object)context, "context");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.feedback_dialog_thanks);
        Window window = this.getWindow();
        if(window == null) {
            // The window must exist for its layout to be sized, so a missing one throws here.
            Intrinsics.throwNpe();
        }

        Context context = this.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the content.
        window.setLayout(context.getResources().getDimensionPixelOffset(R.dimen.qb_px_310), -2);
        ConstraintLayout mParent = (ConstraintLayout)this.findViewById(R.id.clParent);


       ShapeDrawables helper = ShapeDrawables.INSTANCE;
        int backgroundColor = ContextCompat.getColor(getContext(), R.color.secondPageBackgroundColor);
        int radiusBorder = DensityUtils.convertDimension(getContext(), getContext().getResources().getDimension(R.dimen.qb_px_4));


        Drawable backgroundDrawable = helper.roundedDrawable(backgroundColor, radiusBorder);
        mParent.setBackgroundDrawable(backgroundDrawable);

        TextView dismiss =  (TextView)this.findViewById(R.id.tvDone);
        // 设置背景
        Intrinsics.checkNotNullExpressionValue(dismiss, "tvDone");
        helper.applyRoundedBackground(dismiss, getContext());

        dismiss = this.findViewById(R.id.tvDone);
        // The click listener only dismisses the dialog; no result is reported.
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FeedbackThanksDialog.this.dismiss();
            }
        });

    }
}

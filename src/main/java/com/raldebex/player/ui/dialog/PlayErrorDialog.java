/*
 * Tells the user playback failed and logs playback_error analytics events for showing the dialog
 * and for each button. Got it closes the dialog; Feedback closes it and runs feedbackListener. A
 * dismiss listener runs cancelListener on every dismissal unless isGofeedback was set first, which
 * the feedback path does.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import analytics.ServiceLocator;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class PlayErrorDialog extends BaseDialog {
    public static final int $stable = 8;

    /**
     * Once true it is not reset in this class, so later dismissals also skip cancelListener.
     */
    private boolean isGofeedback;
    private Function0<Unit> cancelListener;
    private Function0<Unit> feedbackListener;

    public PlayErrorDialog(Context context, Function0<Unit> cancelListener, Function0<Unit> feedbackListener) {
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(cancelListener, "cancelListener");
        Intrinsics.checkNotNullParameter(feedbackListener, "feedbackListener");
        this.cancelListener = cancelListener;
        this.feedbackListener = feedbackListener;
    }

    public final Function0<Unit> getCancelListener() {
        return this.cancelListener;
    }

    public final Function0<Unit> getFeedbackListener() {
        return this.feedbackListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_play_error;
    }

    @Override
    public int getWidth() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_310);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Logged each time initView runs, as an impression event.
        ServiceLocator.getService("playback_error").put("act", "imp").send();

        ((TextView) findViewById(R.id.tvGotIt)).setOnClickListener(view -> {
            dismiss();
            ServiceLocator.getService("playback_error").put("act", "gotit").send();
        });

        ((TextView) findViewById(R.id.tvFeedback)).setOnClickListener(view -> {
            // Set before dismiss so that the dismiss listener sees it and skips cancelListener.
            this.isGofeedback = true;
            dismiss();
            this.feedbackListener.invoke();
            ServiceLocator.getService("playback_error").put("act", "feedback").send();
        });

        // Runs for Got it as well as for any other way the dialog is dismissed.
        setOnDismissListener(dialogInterface -> {
            if (!this.isGofeedback) {
                this.cancelListener.invoke();
            }
        });
    }

    public final boolean isGofeedback() {
        return this.isGofeedback;
    }

    public final void setCancelListener(Function0<Unit> cancelListener) {
        Intrinsics.checkNotNullParameter(cancelListener, "<set-?>");
        this.cancelListener = cancelListener;
    }

    public final void setFeedbackListener(Function0<Unit> feedbackListener) {
        Intrinsics.checkNotNullParameter(feedbackListener, "<set-?>");
        this.feedbackListener = feedbackListener;
    }

    /**
     * Setting it to true before dismissal suppresses cancelListener.
     */
    public final void setGofeedback(boolean isGofeedback) {
        this.isGofeedback = isGofeedback;
    }
}

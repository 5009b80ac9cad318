/*
 * A no-argument function object whose invoke only shows a report-success toast and returns Unit.
 * It keeps no state, so the single shared instance can be reused for every result dialog.
 */
package com.raldebex.player.ui.dialog;

import com.raldebex.app.R;

import app.context.AppContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.audioplayer.ToastUtils;

public final class ReportSuccessAction extends Lambda  implements Function0 {
    /**
     * Shared instance that callers pass directly instead of creating a new object each time.
     */
    public static final ReportSuccessAction instance = new ReportSuccessAction();

    public ReportSuccessAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        this.reportSuccess();

        return Unit.INSTANCE;
    }

    public final void reportSuccess() {
        String text = AppContext.getContext().getString(R.string.report_successfully);
        ToastUtils.showTextWithDefaults(text, 0, 2, null);
    }
}

/*
 * A no-argument function object that copies a network-check report to the clipboard, using the
 * owning dialog's context, and then shows a confirmation toast. invoke runs copyReport and returns
 * Unit so it can be passed where a Function0 callback is expected.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;

import com.raldebex.app.R;
import com.raldebex.player.utils.ext.ContextExtKt;

import app.context.AppContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.audioplayer.ToastUtils;

public final class CopyReportAction extends Lambda implements Function0 {
    public final CheckNetworkDialog dialog;
    public final String report;

    public CopyReportAction(CheckNetworkDialog dialog, String report) {
        super(0);
        this.dialog = dialog;
        this.report = report;
    }

    @Override
    public Object invoke() {
        this.copyReport();

        return Unit.INSTANCE;
    }

    public final void copyReport() {
        // The clipboard uses the dialog's context, while the toast text comes from the application
        // context.
        Context context = this.dialog.getContext();
        ContextExtKt.copyToClipboard(context, this.report);
        String text = AppContext.getContext().getString(R.string.copy_successfully);
        ToastUtils.showTextWithDefaults(text, 0, 2, null);
    }
}

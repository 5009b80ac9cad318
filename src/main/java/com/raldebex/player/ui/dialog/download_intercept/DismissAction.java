/*
 * Wraps ConsumeCoinDialog's dismissal as a no-argument Kotlin function, so the loading view can
 * close the dialog when its finishing animation ends. Invoking it dismisses the held dialog and
 * returns Unit.
 */
package com.raldebex.player.ui.dialog.download_intercept;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DismissAction extends Lambda implements Function0 {
    public final ConsumeCoinDialog dialog;

    public DismissAction(ConsumeCoinDialog dialog) {
        super(0);
        this.dialog = dialog;
    }

    @Override
    public Object invoke() {
        dismissDialog();
        return Unit.INSTANCE;
    }

    public final void dismissDialog() {
        this.dialog.dismiss();
    }
}

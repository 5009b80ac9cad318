/*
 * Handles the close button of the download speed-up dialog by logging the click when a deeplink
 * exists.
 */
package app.navigation;

import app.download2.DeeplinkBean;
import app.download2.DeeplinkKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DownloadCloseAction extends Lambda implements Function0 {
    public final DeeplinkBean $deeplink;

    public DownloadCloseAction(DeeplinkBean deeplinkBean) {
        super(0);
        this.$deeplink = deeplinkBean;
    }

    public final void perform() {
        DeeplinkBean deeplinkBean = this.$deeplink;
        if (deeplinkBean != null) {
            // This action holds no result callback, unlike the other close actions, so closing
            // this dialog sends no SpeedUpResult to the caller.
            DeeplinkKt.trackSpeedUpEvent(deeplinkBean, "click", "download_speed_up_dialog", "close_button");
        }
    }

    @Override
    public Object invoke() {
        perform();
        return Unit.INSTANCE;
    }
}

/*
 * Gates an audio conversion on VideoToAudioQuota. When quota remains it returns true at once.
 * Otherwise it returns false and, if an Activity can be found from the context, shows a
 * VipGuideDialog whose action runs the caller's subscription callback.
 */
package app.feature;

import android.app.Activity;
import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import app.audioplayer.UiExtKt;
import app.navigation.VideoToAudioQuota;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.player.ui.dialog.VipGuideDialog;

import kotlin.jvm.internal.Intrinsics;

import player2.DownloadChecker;

/**
 * 这里接入 Quota 的判断
 */
@StabilityInferred(parameters = 0)
public final class VipGuideInterceptor implements DownloadChecker {

    @Override
    public boolean checkDownload(Context context,
                                 kotlin.jvm.functions.Function0<kotlin.Unit> goSubscriptionCallback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(goSubscriptionCallback, "goSubscriptionCallback");
        boolean canConvert = VideoToAudioQuota.INSTANCE.canConvert();

        if (!canConvert) {
            // When findActivity returns null, no dialog is shown, but the method still returns
            // false.
            Activity activity = UiExtKt.findActivity(context);

            if (activity != null) {
                new VipGuideDialog(activity,
                        R.string.vip_guide_mp3_title,
                        R.string.vip_guide_mp3_desc,
                        "download_mp3_dialog",
                        "transform",
                        () -> {
                            // Returns Unit to satisfy the Kotlin function type. The callback runs
                            // only when the dialog invokes this lambda.
                            goSubscriptionCallback.invoke();
                            return kotlin.Unit.INSTANCE;
                        }
                ).show();
            }
        }

        return canConvert;
    }
}

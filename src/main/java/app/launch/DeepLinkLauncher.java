/*
 * Launches the home screen for a deep link. The base class logs each call, HomeActivity builds the
 * intent from the stored DeepLinkInfo, and CommonExtKt dispatches that intent.
 */
package app.launch;

import android.app.Activity;
import android.content.Intent;

import androidx.compose.runtime.internal.StabilityInferred;

import app.info.DeepLinkInfo;
import app.download2.CommonExtKt;

import com.raldebex.player.ui.activity.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public class DeepLinkLauncher extends OpenSourceHandler {
    public final DeepLinkInfo deepLinkInfo;

    public DeepLinkLauncher(String openSourceType, DeepLinkInfo mDeepLinkInfo) {
        super(openSourceType);
        Intrinsics.checkNotNullParameter(openSourceType, "openSourceType");
        Intrinsics.checkNotNullParameter(mDeepLinkInfo, "mDeepLinkInfo");
        deepLinkInfo = mDeepLinkInfo;
    }

    @Override
    public Intent generateNewIntent(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // The base call only logs and returns null, and that null is ignored.
        super.generateNewIntent(activity);
        return HomeActivity.Companion.generateIntentForDeepLink(activity, deepLinkInfo);
    }

    @Override
    public void launch(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        super.launch(activity);
        // launch logs once through the base class and then again inside generateNewIntent, because
        // both super calls run.
        CommonExtKt.handleHomeIntent(activity, generateNewIntent(activity));
    }
}

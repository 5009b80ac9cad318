/*
 * Opens a deep-linked video. It reuses VideoFileHandler's openDeepLink with the incoming
 * DeepLinkInfo and does not build its own.
 */
package app.launch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import androidx.compose.runtime.internal.StabilityInferred;

import app.info.DeepLinkInfo;
import app.log.PLog;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class DeepLinkVideoHandler extends VideoFileHandler {
    public final DeepLinkInfo deepLinkInfo;

    public DeepLinkVideoHandler(String type, DeepLinkInfo mDeepLinkInfo) {
        // Mask 6 sets both fallback bits, so the inherited videoPath is null and fromTag becomes
        // "2_"; launch below therefore never reads videoPath.
        super(type, null, null, 6, null);
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(mDeepLinkInfo, "mDeepLinkInfo");
        deepLinkInfo = mDeepLinkInfo;
    }

    @Override
    @SuppressLint("CheckResult")
    public void launch(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Does not call super.launch, so this is the only log line for a launch.
        PLog.debug(DeepLinkVideoHandler.class.getSimpleName(),
                Intrinsics.stringPlus("open OpenSourceType:", getSourceType()));
        // An empty or null path closes the activity without opening anything.
        if (TextUtils.isEmpty(deepLinkInfo.getPath())) {
            activity.finish();
        } else {
            openDeepLink(deepLinkInfo, activity, getFromTag());
        }
    }

    public final String getDeepLinkUrl() { return deepLinkInfo.getPath(); }
}

/*
 * Starts a reward video load through the ad SDK for one task. The task key becomes the slot's code
 * id, and a RewardLoadListener built from the task and the download listener receives the result,
 * so start returns before any ad is ready.
 */
package ads.pangle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.download.task.Downloader;
import app.download.task.TaskInfo;

public final class PangleRewardAdapter implements Downloader {
    static {
        new AdapterCompanion(null);
    }

    public static final class AdapterCompanion {
        public AdapterCompanion() {
        }

        public AdapterCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public void start(Context context, TaskInfo requestInfo, DownloadListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(requestInfo, "requestInfo");
        Intrinsics.checkNotNullParameter(listener, "listener");
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(new AdSlot.Builder().setCodeId(requestInfo.getKey()).build(), new RewardLoadListener(listener, requestInfo));
    }
}

/*
 * Opens a local or remote video through the deep-link handler. launch wraps the stored path in a
 * video DeepLinkInfo. openDeepLink, shared with DeepLinkVideoHandler, derives a source string,
 * reports a "pullup" event and stores the combined tag before handing the link to DeepLinkHelper.
 */
package app.launch;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.FragmentActivity;

import app.ads.DeepLinkHelper;
import app.ads.StatsReporter;
import app.info.DeepLinkInfo;
import app.info.ExtraInfo;
import app.media.utils.VideoUtil;
import app.media3.StorageHelper;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public class VideoFileHandler extends OpenSourceHandler {
    public final String fromTag;
    public String videoPath;

    /**
     * videoPath may be null, and launch checks for that; mFrom must be non-null.
     */
    public VideoFileHandler(String openSourceType, String videoPath, String mFrom) {
        super(openSourceType);
        Intrinsics.checkNotNullParameter(openSourceType, "openSourceType");
        Intrinsics.checkNotNullParameter(mFrom, "mFrom");
        this.videoPath = videoPath;
        fromTag = mFrom;
    }

    // Bit 2 of flags falls back to no path, bit 4 to the "2_" source prefix
    public VideoFileHandler(String openSourceType, String videoPath,
                             String mFrom, int flags, DefaultConstructorMarker unused) {
        // For example, the resolver passes 4, so realPath is kept and the tag is "2_";
        // DeepLinkVideoHandler passes 6, so the path becomes null as well.
        this(openSourceType, (flags & 2) != 0 ? null : videoPath,
                (flags & 4) != 0 ? "2_" : mFrom);
    }

    public final String getVideoPath() { return videoPath; }

    @Override
    public void launch(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        super.launch(activity);

        // A null path closes the activity instead of opening anything.
        if (videoPath == null) {
            activity.finish();
        } else {
            DeepLinkInfo deepLinkInfo = new DeepLinkInfo();
            deepLinkInfo.setPath(getVideoPath());
            deepLinkInfo.setType("video");
            // Set to "pullup" here, but openDeepLink overwrites this with the combined tag before
            // the link is handled.
            deepLinkInfo.getExtraInfo().setFrom("pullup");
            openDeepLink(deepLinkInfo, activity, fromTag);
        }
    }

    public final String getFromTag() { return fromTag; }

    public final void openDeepLink(DeepLinkInfo deepLinkInfo, Activity activity,
                                    String from) {
        Intrinsics.checkNotNullParameter(deepLinkInfo, "deepLinkInfo");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(from, "from");

        String path = deepLinkInfo.getPath();
        if (path == null) {
            // A null path returns silently: nothing is reported, and the activity is not finished.
            return;
        }

        ExtraInfo extraInfo = deepLinkInfo.getExtraInfo();
        String source = "";

        // An explicit source in the extra info takes precedence; otherwise it comes from the URL's
        // host for HTTP paths, or from the parent directory for files.
        if (!TextUtils.isEmpty(extraInfo.getSource())) {
            source = extraInfo.getSource();
        } else {
            Intrinsics.checkNotNull(path);
            if (StorageHelper.INSTANCE.isHttpUrl(path)) {
                VideoUtil videoUtil = VideoUtil.INSTANCE;
                String domain = videoUtil.getHost2(path);
                source = domain;
            } else {
                String parent = new File(path).getParent();
                source = parent;
            }
        }

        // For example, from "2_" and the path "/sdcard/Movies/a.mp4" give the source
        // "/sdcard/Movies" and the tag "2_/sdcard/Movies".
        String fromValue = Intrinsics.stringPlus(from, source);
        StatsReporter.getInstance().reportEventArgs(
                "pullup", "from", fromValue, "type", "video");
        extraInfo.setFrom(fromValue);
        // Only an AppCompatActivity is handed on; for any other activity, the event is reported
        // and the tag stored, but the link is not opened.
        if (activity instanceof AppCompatActivity) {
            DeepLinkHelper.handleDeepLink$default(DeepLinkHelper.instance, (FragmentActivity) activity, deepLinkInfo,
                    null, 4, null);
        }
    }
}

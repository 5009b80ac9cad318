/*
 * Maps an incoming Intent to one OpenSourceLauncher. It first picks a source-type label from the
 * intent's flags, its "from" extra, a parsed or serialized deep link, the SEND action and the
 * detected media type. It then builds the launcher for that label, and any label with no matching
 * case falls back to LauncherOpener. One lazily created instance is shared through Companion, and
 * its deepLinkInfo field carries over between resolve calls.
 */
package app.launch;

import android.content.Intent;
import android.net.Uri;

import androidx.compose.runtime.internal.StabilityInferred;

import app.ads.DeepLinkHelper;
import app.ads.OpenSourceUtils;
import app.download2.CommonExtKt;
import app.info.DeepLinkInfo;
import app.strings.StringDecoder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class OpenSourceResolver {
    static { StringDecoder.decode("wjenbuf"); }

    public static final Companion Companion = new Companion(null);
    /**
     * Kotlin's default lazy is synchronized, so the factory runs at most once even when threads
     * race.
     */
    public static final Lazy<OpenSourceResolver> instance = LazyKt.lazy(ResolverFactory.INSTANCE);
    /**
     * Instance state on the shared resolver, written during resolve and then read by the switch
     * below; the "from" branch leaves the value from an earlier call in place.
     */
    public DeepLinkInfo deepLinkInfo;

    public final DeepLinkInfo parseDeepLink(Uri uri) {
        if (uri == null) return null;
        // Only the URI's own deep link is parsed here; a null URI yields null, and the caller then
        // falls back to the serialized extra.
        return DeepLinkHelper.instance.parseDeepLink(uri, "pullup");
    }

    public final OpenSourceLauncher resolve(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");

        // Launched again from the recent apps list
        if (CommonExtKt.hasFlag(intent.getFlags(), 1048576)) {
            // A relaunch skips all parsing, so a stale intent cannot replay an old file or link.
            return (OpenSourceLauncher) (new LauncherOpener("launcher"));
        } else {
            // The real path and file name are derived once here and used both in choosing the
            // label and as constructor arguments below.
            Uri intentUri = OpenSourceUtils.getIntentUri(intent);
            String realPath = OpenSourceUtils.instance.getRealPath(intentUri);
            String fileName = OpenSourceUtils.getFileName(intent, realPath);
            int mediaType = OpenSourceUtils.detectMediaType(realPath, intent.getType());

            String openSourceType = "";
            if (Intrinsics.areEqual(StringDecoder.decode("wjenbuf"), intent.getStringExtra("from"))) {
                // A mediaType of 0 gives the decoded label, 2 gives "error", and any other value
                // gives "launcher".
                openSourceType = mediaType != 0 ? (mediaType != 2 ? "launcher" : "error") : StringDecoder.decode("wjenbuf`wjefp");
            } else {
                deepLinkInfo = parseDeepLink(intentUri);
                if (deepLinkInfo == null) {
                    // Used only when the URI carries no parsable deep link.
                    deepLinkInfo = (DeepLinkInfo) CommonExtKt.getSerializableExtraSafe(intent, "deeplink_info");
                }

                if (deepLinkInfo != null) {
                    DeepLinkInfo info = deepLinkInfo;
                    Intrinsics.checkNotNull(info);
                    String type = info.getType();
                    // A deep link of any type other than video or download still goes to a
                    // DeepLinkLauncher, under the label "deeplink_not_support".
                    if (Intrinsics.areEqual(type, "video")) {
                        openSourceType = "deeplink_video";
                    } else if (Intrinsics.areEqual(type, "download")) {
                        openSourceType = "deeplink_download";
                    } else {
                        openSourceType = "deeplink_not_support";
                    }
                } else {
                    if (Intrinsics.areEqual("android.intent.action.SEND", intent.getAction())) {
                        // For SEND, the file name holds the shared text, which is checked for a
                        // YouTube URL first. For example, a shared video file with mediaType 0
                        // becomes "video_share", and any other shared item becomes "launcher".
                        if (OpenSourceUtils.isYoutubeUrl(fileName)) {
                            openSourceType = "youtube_share";
                        } else {
                            openSourceType = mediaType == 0 ? "video_share" : "launcher";
                        }
                    } else if (mediaType == 0) {
                        openSourceType = "system_video";
                    } else if (mediaType == 3) {
                        openSourceType = "bt_download";
                    } else {
                        openSourceType = "launcher";
                    }
                }
            }

            // Dispatch starts from the string's hash, and each case confirms it with equals, so a
            // hash collision breaks out to the default launcher below.
            switch (openSourceType.hashCode()) {
                case -2022733956:
                    if (openSourceType.equals("deeplink_video_cast")) {
                        return (OpenSourceLauncher) (new DeepLinkLauncher(openSourceType, deepLinkInfo));
                    }
                    break;
                case -1407250528:
                    if (openSourceType.equals("launcher")) {
                        return (OpenSourceLauncher) (new LauncherOpener("launcher"));
                    }
                    break;
                case -934376990:
                    if (openSourceType.equals("deeplink_video")) {
                        DeepLinkInfo info = deepLinkInfo;
                        Intrinsics.checkNotNull(info);
                        return (OpenSourceLauncher) (new DeepLinkVideoHandler(openSourceType, info));
                    }
                    break;
                case -558712893:
                    if (openSourceType.equals("youtube_share")) {
                        return (OpenSourceLauncher) (new ShareHandler(openSourceType, fileName));
                    }
                    break;
                case -342865301:
                    if (openSourceType.equals("system_video")) {
                        // Mask 4 keeps realPath and sets the source prefix to "2_".
                        return (OpenSourceLauncher) (new VideoFileHandler(openSourceType, realPath, (String)null, 4, (DefaultConstructorMarker)null));
                    }
                    break;
                case -65337919:
                    if (openSourceType.equals("deeplink_download")) {
                        return (OpenSourceLauncher) (new DeepLinkLauncher(openSourceType, deepLinkInfo));
                    }
                    break;
                case 96784904:
                    if (openSourceType.equals("error")) {
                        return (OpenSourceLauncher) (new LauncherOpener("launcher"));
                    }
                    break;
                case 190032341:
                    if (openSourceType.equals("bt_download")) {
                        // This local shadows the field, so a BT download builds a fresh
                        // DeepLinkInfo of type "download" from the real path and leaves the shared
                        // field unchanged.
                        DeepLinkInfo deepLinkInfo = new DeepLinkInfo();
                        deepLinkInfo.setPath(realPath);
                        deepLinkInfo.setType("download");
                        return (OpenSourceLauncher) (new DeepLinkLauncher(openSourceType, deepLinkInfo));
                    }
                    break;
                case 208997778:
                    if (openSourceType.equals(StringDecoder.decode("wjenbuf`wjefp"))) {
                        // This is the only VideoFileHandler built with an explicit source prefix
                        // and no mask, so the prefix comes from the decoded string.
                        return (OpenSourceLauncher) (new VideoFileHandler(openSourceType, realPath, StringDecoder.decode("3`wjenbuf`")));
                    }
                    break;
                case 483521440:
                    if (openSourceType.equals("deeplink_webview")) {
                        return (OpenSourceLauncher) (new DeepLinkLauncher(openSourceType, deepLinkInfo));
                    }
                    break;
                case 1207294602:
                    if (openSourceType.equals("deeplink_not_support")) {
                        return (OpenSourceLauncher) (new DeepLinkLauncher(openSourceType, deepLinkInfo));
                    }
                    break;
                case 1385250587:
                    if (openSourceType.equals("video_share")) {
                        return (OpenSourceLauncher) (new VideoFileHandler(openSourceType, realPath, (String)null, 4, (DefaultConstructorMarker)null));
                    }
                    break;
                case 1909335112:
                    if (openSourceType.equals("deeplink_page")) {
                        return (OpenSourceLauncher) (new DeepLinkLauncher(openSourceType, deepLinkInfo));
                    }
            }

            // Reached when no case matches, including an empty label.
            return (OpenSourceLauncher) (new LauncherOpener("launcher"));
        }
    }

    public static final class Companion {
        public final OpenSourceResolver getInstance() { return instance.getValue(); }
        public Companion() {}
        public Companion(DefaultConstructorMarker $constructor_marker) { this(); }
    }
}

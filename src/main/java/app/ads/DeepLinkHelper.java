/*
 * Turns incoming deep-link URIs into DeepLinkInfo and acts on them. parseDeepLink accepts only
 * scheme "ison" with an allowed host, copies query parameters into the info and its ExtraInfo, and
 * reports a launch event. handleDeepLink then dispatches on the first path segment. "page"
 * navigates through the HomeActivity NavController, "video" builds a VideoInfo and starts
 * playback, and "download" starts a download. For page links the "extras" parameter is stored as
 * the tag and later parsed by parseBundle as a JSON object into navigation arguments.
 */
package app.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;

import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.ui.model.SiteInfo;
import com.raldebex.player.IsOnApplication;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.fragment.MainFragment;
import com.raldebex.player.utils.ext.ContextExtKt;

import app.download2.CommonExtKt;
import app.download2.DownloadActions;
import app.info.DeepLinkInfo;
import app.info.ExtraInfo;
import app.log.PLog;
import app.media.utils.VideoInfoKt;
import app.media.utils.VideoUtil;
import app.navigation.PlayerHelper;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 深链接处理工具类
 * 负责处理应用内深链接的解析和导航
 */
@StabilityInferred(parameters = 0)
public final class DeepLinkHelper {
    public static final DeepLinkHelper instance = new DeepLinkHelper();
    /**
     * Built when the class initialises, so the application instance must already exist; the host
     * must equal the app's package name or "player".
     */
    public static final String[] allowedHosts = {IsOnApplication.Companion.getInstance().getPackageName(), "player"};

    public final boolean isValidParam(String params) {
        // Rejects null, empty and the literal text "null", so a link such as ?cover=null leaves
        // the field unset instead of storing "null".
        return !TextUtils.isEmpty(params) && !Intrinsics.areEqual("null", params);
    }

    /**
     * Converts a flat JSON object to a Bundle, picking a type per key: an empty array gives an
     * empty String[], an array whose first element converts to a number gives double[], any other
     * array gives String[], a numeric scalar gives a double, "true"/"false" give booleans, and
     * everything else gives a string. Example: {"index":2,"dark":true,"name":"x"} yields the
     * double 2.0, the boolean true and the string "x". Integers therefore always arrive as
     * doubles. Malformed JSON throws JSONException.
     */
    public final Bundle parseBundle(String s) throws JSONException {
        int i;
        JSONObject json = new JSONObject(s);
        Bundle ret = new Bundle();
        Iterator keys = json.keys();
        Intrinsics.checkNotNullExpressionValue(keys, "s.keys()");
        Iterator it = keys;
        while (it.hasNext()) {
            String key = (String) it.next();
            JSONArray arr = json.optJSONArray(key);
            // optDouble yields NaN for values that do not convert to a number; the NaN checks
            // below rely on that to tell numbers apart.
            double value = json.optDouble(key);
            String str = json.optString(key);
            if (arr != null && arr.length() <= 0) {
                ret.putStringArray(key, new String[0]);
            } else if (arr != null && !Double.isNaN(arr.optDouble(0))) {
                double[] result = new double[arr.length()];
                int length = arr.length();
                // The loop body runs before its bound check, so this guard keeps it from running
                // on a zero-length array; the copy covers indices 0 through length-1.
                if (length > 0) {
                    int index = 0;
                    while (true) {
                        i = index;
                        int next = index + 1;
                        result[i] = arr.optDouble(i);
                        if (next >= length) {
                            break;
                        }
                        index = next;
                    }
                }
                ret.putDoubleArray(key, result);
            } else if ((arr != null ? arr.optString(0) : null) != null) {
                String[] strings = new String[arr.length()];
                int length = arr.length();
                if (length > 0) {
                    int index = 0;
                    while (true) {
                        i = index;
                        int next = index + 1;
                        strings[i] = arr.optString(i);
                        if (next >= length) {
                            break;
                        }
                        index = next;
                    }
                }
                ret.putStringArray(key, strings);
            } else if (!Double.isNaN(value)) {
                ret.putDouble(key, value);
            } else if (str != null) {
                if (Intrinsics.areEqual(str, "true")) {
                    ret.putBoolean(key, true);
                } else if (Intrinsics.areEqual(str, "false")) {
                    ret.putBoolean(key, false);
                } else {
                    ret.putString(key, str);
                }
            }
        }
        return ret;
    }

    /**
     * Builds a single VideoInfo for playback. The referrer and path are always copied, and the
     * path must not be null, since checkNotNull throws otherwise. When VideoUtil.isPlainFilePath
     * accepts the path, it also copies the cover, site, page URL, header and parse id, enables
     * detail loading, and uses the path as the title if none was given. Otherwise only the audio
     * track is added.
     */
    public final VideoInfo buildVideoInfo(DeepLinkInfo info) {
        ExtraInfo extraInfo = info.getExtraInfo();
        VideoInfo videoInfo = new VideoInfo("", 0L, null, 0L, null, 0, 0, 0, 0L, null, false, null, false, false, null, null, 0, 0, 262142, null);
        VideoInfoKt.setReferrer(videoInfo, extraInfo.getReferrer());
        videoInfo.setPath(info.getPath());
        String path = info.getPath();
        Intrinsics.checkNotNull(path);
        if (VideoUtil.isPlainFilePath(path)) {
            videoInfo.setAudioPath(info.getAudio());
            videoInfo.setLoadDetail(true);
            videoInfo.setThumbnailPath(info.getCover());
            VideoInfoKt.setSiteInfo(videoInfo, extraInfo.getSiteInfo());
            VideoInfoKt.setPageUrl(videoInfo, extraInfo.getPageUrl());
            VideoInfoKt.setHeader(videoInfo, extraInfo.getHeader());
            VideoInfoKt.setParseFid(videoInfo, extraInfo.getExtra());
            videoInfo.setThumbnailPath(info.getCover());
            String title = info.getTitle();
            videoInfo.setTitle(TextUtils.isEmpty(title) ? info.getPath() : title);
        } else {
            PLog.debug("DeepLinkHelper", "generatePlayerVideoInfoByDeepLink " + info);
            videoInfo.setPath(info.getPath());
            videoInfo.setAudioPath(info.getAudio());
        }
        return videoInfo;
    }

    public final DeepLinkInfo parseDeepLink(Uri data, String from) {
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(from, "from");
        try {
            String scheme = data.getScheme();
            String action = data.getHost();
            List<String> path = data.getPathSegments();
            // The first path segment selects the action in handleDeepLink; a link with no path
            // gets the empty type, which handleDeepLink does not handle.
            String type = (path == null || path.size() <= 0) ? "" : path.get(0);
            if (!Intrinsics.areEqual(scheme, "ison") || !ArraysKt.contains(allowedHosts, action)) {
                return null;
            }
            DeepLinkInfo info = new DeepLinkInfo();
            info.setType(type);
            String videoPath = data.getQueryParameter("url");
            String title = data.getQueryParameter("title");
            String cover = data.getQueryParameter("cover");
            String audio = data.getQueryParameter("audio");
            String source = data.getQueryParameter("source");
            String referrer = data.getQueryParameter("referrer");
            String extras = data.getQueryParameter("extras");
            info.setPath(videoPath);
            info.setTitle(!isValidParam(title) ? info.getPath() : title);
            if (isValidParam(cover)) {
                info.setCover(cover);
            }
            if (isValidParam(audio)) {
                info.setAudio(audio);
            }
            String it = videoPath;
            if (!TextUtils.isEmpty(it)) {
                Intrinsics.checkNotNull(it);
                if (VideoUtil.isPlainFilePath(it)) {
                    info.setNetworkStream(true);
                }
            }
            ExtraInfo extInfo = info.getExtraInfo();
            if (isValidParam(source)) {
                extInfo.setSource(source);
            }
            if (isValidParam(referrer)) {
                extInfo.setReferrer(referrer);
            }
            if (isValidParam(extras)) {
                extInfo.setTag(extras);
            }
            String homePage = data.getQueryParameter("page_url");
            if (isValidParam(homePage)) {
                extInfo.setPageUrl(homePage);
            }
            String parseFid = data.getQueryParameter("parse_fid");
            if (isValidParam(parseFid)) {
                extInfo.setExtra(parseFid);
            }
            String namePage = data.getQueryParameter("site_url");
            String siteName = data.getQueryParameter("site_name");
            // Site info is created only when site_url is valid; a missing site_name becomes the
            // empty string.
            if (isValidParam(namePage)) {
                extInfo.setSiteInfo(new SiteInfo(siteName != null ? siteName : "", namePage != null ? namePage : "", null));
            }
            String header = data.getQueryParameter("header");
            if (isValidParam(header)) {
                extInfo.setHeader(header);
            }
            String target = data.getQueryParameter("target");
            if (isValidParam(target)) {
                info.setTarget(target);
            }
            extInfo.setDeepLinkFrom(from);
            StatsReporter.getInstance().reportEventArgs("deeplink_launch", "type", info.getType(), "title", info.getTitle(), "from", extInfo.getSource(), "referer", extInfo.getReferrer(), "object", data.toString(), "action_type", from);
            PLog.debug("DeepLinkHelper", "deeplink from " + from + " | deeplink=" + data);
            return info;
        } catch (Exception e) {
            Throwable ex = e;
            PLog.warnThrowable("DeepLinkHelper", ex.getMessage(), new Exception());
            return null;
        }
    }

    public static boolean handleDeepLink$default(DeepLinkHelper deepLinkHelper, FragmentActivity fragmentActivity, DeepLinkInfo deepLinkInfo, WebView webView, int mask, Object obj) {
        // Bit 4 of the mask marks the webView argument as omitted, so it is passed on as null.
        if ((mask & 4) != 0) {
            webView = null;
        }
        return deepLinkHelper.handleDeepLink(fragmentActivity, deepLinkInfo, webView);
    }

    /**
     * Returns true once the type is recognised as "page", "video" or "download", even when nothing
     * is done: a page link from an activity other than HomeActivity, or a download with a null
     * path. A null or unknown type returns false.
     */
    public final boolean handleDeepLink(FragmentActivity activity, DeepLinkInfo deepLinkInfo, WebView webView) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(deepLinkInfo, "deepLinkInfo");
        ExtraInfo extraInfo = deepLinkInfo.getExtraInfo();
        String type = deepLinkInfo.getType();
        if (type != null) {
            // A switch on a string compiled into hashCode cases; the equals check inside each case
            // guards against hash collisions.
            switch (type.hashCode()) {
                case 3433103:
                    if (type.equals("page")) {
                        if (activity instanceof HomeActivity) {
                            NavController it = ((HomeActivity) activity).getNavController();
                            Intrinsics.checkNotNull(it);
                            navigateSafely(activity, deepLinkInfo, it);
                        }
                        return true;
                    }
                    break;
                case 112202875:
                    if (type.equals("video")) {
                        VideoInfo videoInfo = buildVideoInfo(deepLinkInfo);
                        PLog.debug("DeepLinkHelper", "handleDeepLink " + videoInfo);
                        PlayerHelper playerHelper = PlayerHelper.INSTANCE;
                        // Playback is started on a one-element list at index 0; a null source is
                        // passed as "".
                        List<VideoInfo> asList = kotlin.collections.CollectionsKt.arrayListOf(new VideoInfo[]{videoInfo});
                        String source = extraInfo.getSource();
                        if (source == null) {
                            source = "";
                        }
                        playerHelper.playVideoInList(activity, 0, asList, null, source, extraInfo.getFrom(), false, "", null);
                        return true;
                    }
                    break;
                case 1427818632:
                    if (type.equals("download")) {
                        String path = deepLinkInfo.getPath();
                        if (path != null) {
                            DownloadActions.startDownloadDefaults(path, activity, deepLinkInfo.getTitle(), deepLinkInfo.getCover(), deepLinkInfo.getAudio(), extraInfo, null, null, null, 224, null);
                        }
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Swallows every exception from navigate, including JSONException from malformed extras, so a
     * bad page link does nothing instead of failing.
     */
    public final void navigateSafely(Context context, DeepLinkInfo deepLinkInfo, NavController navController) {
        try {
            navigate(context, deepLinkInfo, navController);
        } catch (Exception e) {
        }
    }

    /**
     * Paths beginning with "action_" are looked up by name as an "id" resource in the app package
     * and navigated with the parsed extras as arguments. "home_page" pops back to home and then
     * switches the main page. Any other path is ignored.
     */
    public final void navigate(Context context, DeepLinkInfo deepLinkInfo, NavController navController) throws JSONException {
        Bundle bundle;
        String deepTag = deepLinkInfo.getExtraInfo().getTag();
        if (!TextUtils.isEmpty(deepTag)) {
            Intrinsics.checkNotNull(deepTag);
            bundle = parseBundle(deepTag);
        } else {
            bundle = new Bundle();
        }
        final Bundle bundle1 = bundle;
        String path = deepLinkInfo.getPath();
        boolean isActionId = false;
        if (path != null && path.startsWith("action_")) {
            isActionId = true;
        }
        if (isActionId) {
            // getIdentifier returns 0 for an unknown action name, and that id is handed to the
            // navigation helper as is.
            CommonExtKt.navigateSafely$default(navController, context.getResources().getIdentifier(deepLinkInfo.getPath(), "id", context.getPackageName()), bundle1, null, null, 0L, 28, null);
        } else if (Intrinsics.areEqual(deepLinkInfo.getPath(), "home_page")) {
            CommonExtKt.navigateSafely$default(navController, R.id.action_pop_to_home, null, null, null, 0L, 30, null);
            HomeActivity homeActivity = (HomeActivity) ContextExtKt.findActivity(context);
            MainFragment mainFragment = homeActivity != null ? CommonExtKt.findNavChildFragment(homeActivity, MainFragment.class) : null;
            Intrinsics.checkNotNull(bundle1);
            // parseBundle stores numbers as doubles, so the index is read with getDouble; a
            // missing key gives 0.0. Example: extras {"index":2} switches MainFragment to page 2.
            double pageIndex = bundle1.getDouble("index");
            if (mainFragment != null) {
                mainFragment.changePage((int) pageIndex);
            }
        }
    }
}

/*
 * Download-manager helpers that derive file names, extensions, paths and a type code from a task,
 * open a finished or in-progress download, rename tasks and start a new download. getTaskMimeType
 * feeds classifyType, and the type code it returns is what openDownloadedTask, renameTask and
 * getTaskType branch on. startDownload checks the network and may navigate to the downloads
 * screen. It then runs DownloadManager.checkUrl behind a cancellable loading dialog. By result
 * code it shows an error, an AddTaskDialog, or a task-exists prompt whose yes button hands off to
 * ConfirmDownloadAction.
 */
package app.download2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import app.ads.StatsReporter;
import app.audioplayer.ActivityStack;
import app.audioplayer.FileUtils;
import app.audioplayer.ToastUtils;
import app.audioplayer.UiExtKt;
import app.constants.AppConstants;
import app.context.AppContext;
import app.download5.AttachmentUrl;
import app.download5.CheckResult;
import app.download5.DownloadManager;
import app.download5.DownloadUrl;
import app.download5.TaskInfo;
import app.info.ExtraInfo;
import app.log.PLog;
import app.media.utils.VideoInfoKt;
import app.navigation.PlayerHelper;
import app.popup.EmptyMarker;
import app.storage2.ScopedStorageManager;
import app.util2.JsonUtils;
import app.util2.NetworkUtils;
import app.prisaza.PrisaZaExtKt;

import com.raldebex.app.R;
import com.raldebex.dl.publish.BtFile;
import com.raldebex.md.database.entity.video.VideoInfo;
import com.raldebex.pl.base.dialog.LoadingDialog;
import com.raldebex.player.ui.activity.HomeActivity;
import com.raldebex.player.ui.dialog.AddTaskDialog;
import com.raldebex.player.ui.dialog.CommonDialog;
import com.raldebex.player.ui.fragment.DownloadsFragment;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public final class DownloadActions {

    /**
     * Values of the "act" argument in download_manager_action stats events.
     */
    private static final String ACTION_PLAY_DOWNLOADING = "play_downloading";
    private static final String ACTION_PLAY = "play";
    private static final String ACTION_VIDEO_DOWNLOAD = "video_download";

    /**
     * The MIME type is guessed from the file name through CommonExtKt, not read from the task's
     * stored MIME type.
     */
    public static final String getTaskMimeType(TaskInfo taskInfo) {
        Intrinsics.checkNotNullParameter(taskInfo, "<this>");
        return CommonExtKt.getMimeTypeFromPath(taskInfo.getFileName());
    }

    // Removes the temporary download suffixes from a file name.
    public static final String stripTempSuffix(String string) {
        Intrinsics.checkNotNullParameter(string, "<this>");
        // Both replacements are case-sensitive and remove every occurrence, not only a trailing
        // one. For example, "a.tmp.mp4" becomes "a.mp4".
        return kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(string, ".tmp", "", false), ".xdl", "", false);
    }

    public static final String getFileExtension(String string) {
        Intrinsics.checkNotNullParameter(string, "<this>");
        String value = stripTempSuffix(string);
        // The temp suffixes are stripped first, so "clip.mp4.tmp" yields "mp4". When MimeTypeMap
        // gives null or an empty string, the text after the last dot is used instead. With no dot
        // at all, the platform result is returned as is.
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(value);
        if (fileExtensionFromUrl == null || fileExtensionFromUrl.length() == 0) {
            int dotIndex = value.lastIndexOf(".");
            if (dotIndex >= 0) {
                String substring = value.substring(dotIndex + 1, value.length());
                String extension = substring;
                Intrinsics.checkNotNullExpressionValue(extension, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                return extension;
            }
        }
        return fileExtensionFromUrl;
    }

    public static final String getBtFilePath(BtFile btFile, TaskInfo taskInfo) {
        Intrinsics.checkNotNullParameter(btFile, "<this>");
        Intrinsics.checkNotNullParameter(taskInfo, "taskInfo");
        // Joins the task directory and the torrent-relative path with the platform separator. No
        // document-URI handling is done here.
        return taskInfo.getFileDir() + File.separator + btFile.getFilePath();
    }

    public static final String getFilePathOrUri(TaskInfo taskInfo) {
        Intrinsics.checkNotNullParameter(taskInfo, "<this>");
        String value;
        // For a document tree URI, the file is looked up by name inside that tree and its content
        // URI string is returned. If the tree or the file is not found, String.valueOf(null) makes
        // the result the text "null", never a Java null.
        if (PrisaZaExtKt.isDocumentUri(taskInfo.getFileDir())) {
            DocumentFile uriStringToDocumentFile = PrisaZaExtKt.uriStringToDocumentFile(taskInfo.getFileDir());
            if (uriStringToDocumentFile != null) {
                DocumentFile findFile = uriStringToDocumentFile.findFile(taskInfo.getFileName());
                if (findFile != null) {
                    value = String.valueOf(findFile.getUri());
                } else {
                    value = null;
                }
            } else {
                value = null;
            }
            value = String.valueOf(value);
        } else {
            // A plain directory gives directory + separator + file name.
            value = taskInfo.getFileDir() + File.separator + taskInfo.getFileName();
        }
        return value;
    }

    public static final AttachmentUrl findPrimaryItem(DownloadUrl downloadUrl) {
        Intrinsics.checkNotNullParameter(downloadUrl, "<this>");
        List<AttachmentUrl> attachmentUrls = downloadUrl.getAttachmentUrls();
        AttachmentUrl attachmentUrl = null;
        if (attachmentUrls != null) {
            // The loop does not stop at a match, so the last attachment of type 1 wins. The result
            // is null when the list is null or nothing matches.
            for (AttachmentUrl item : attachmentUrls) {
                if (item.getType() == 1) {
                    attachmentUrl = item;
                }
            }
        }
        return attachmentUrl;
    }

    public static final boolean isComplete(BtFile btFile) {
        Intrinsics.checkNotNullParameter(btFile, "<this>");
        // Uses >= rather than ==, so a file whose size is 0 counts as complete.
        return btFile.getReadyFileSize() >= btFile.getFileSize();
    }

    public static final boolean isM3u8(String string) {
        Intrinsics.checkNotNullParameter(string, "<this>");
        // A case-sensitive suffix test with no dot required: "a.m3u8" matches, "a.M3U8" does not.
        return kotlin.text.StringsKt.endsWith(string, "m3u8", false);
    }

    public static final boolean isAdvPlayer(TaskInfo taskInfo) {
        Intrinsics.checkNotNullParameter(taskInfo, "<this>");
        return kotlin.text.StringsKt.endsWith(taskInfo.getFileName(), ".advplayer", false);
    }

    /**
     * Branches on the type code: video tasks are played, and everything outside the video and
     * audio codes is handed to openWithOtherApp. from is only forwarded to stats and to the
     * player.
     */
    public static final void openDownloadedTask(TaskInfo taskInfo, Context context, CoroutineScope coroutineScope, Fragment fragment, ImageView imageView, String from) {
        Intrinsics.checkNotNullParameter(taskInfo, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(coroutineScope, "scope");
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        Intrinsics.checkNotNullParameter(from, "from");
        int type = classifyType(getTaskMimeType(taskInfo));
        AppConstants.RequestCodes.RequestCodeValues requestCodes = AppConstants.RequestCodes.INSTANCE;
        if (type == requestCodes.getFirstCode()) {
            // Any state other than SUCCESS is treated as still downloading. It is reported as
            // play_downloading and played through playDownloadTask without an existence check.
            if (!Intrinsics.areEqual(taskInfo.getState(), "SUCCESS")) {
                StatsReporter.getInstance().reportEventArgs("download_manager_action", "from", from, "act", ACTION_PLAY_DOWNLOADING, "item_type", "http");
                PlayerHelper.INSTANCE.playDownloadTask(context, taskInfo);
                return;
            }
            StatsReporter.getInstance().reportEventArgs("download_manager_action", "from", from, "act", ACTION_PLAY, "item_type", "http");
            // Existence is checked through the scoped-storage file API, because getFilePathOrUri
            // may return a content URI string rather than a path.
            if (!ScopedStorageManager.INSTANCE.fileApi().exists(getFilePathOrUri(taskInfo))) {
                ToastUtils.showResText(R.string.this_file_may_be_deleted);
                return;
            }
            // Playback is started from the top activity, not the given context. With no activity
            // on the stack, nothing happens and no message is shown.
            Activity topActivity = ActivityStack.Companion.getInstance().getTopActivity();
            if (topActivity != null) {
                PlayerHelper.INSTANCE.playDownloadTasks(topActivity, kotlin.collections.CollectionsKt.listOf(taskInfo), 0, imageView, topActivity.getResources().getString(R.string.download), from);
                return;
            }
            return;
        } else if (type == requestCodes.getSecondCode()) {
            Intrinsics.areEqual(taskInfo.getState(), "SUCCESS");
            return;
        } else {
            openWithOtherApp(getFilePathOrUri(taskInfo), getTaskMimeType(taskInfo));
            return;
        }
    }

    /**
     * Opens a file with another app through an ACTION_VIEW intent. A missing file, no matching
     * app, or a failed start each end in the unable_open toast. The method returns early without
     * any message when AppContext has no context.
     */
    public static final void openWithOtherApp(String path, String mimeType) {
        Context context2 = AppContext.getContext();
        if (context2 == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(268435456);
        intent.addFlags(1);
        intent.setType(mimeType);
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showResText(R.string.unable_open);
            return;
        }
        // Resolved twice: first with only the MIME type, to see whether any app accepts it before
        // a URI is built, and again after the data URI is attached.
        if (intent.resolveActivity(context2.getPackageManager()) != null) {
            intent.setData(Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context2, AppConstants.AppPaths.INSTANCE.getProviderAuthority(), file) : Uri.fromFile(file));
            if (intent.resolveActivity(context2.getPackageManager()) != null) {
                try {
                    context2.startActivity(intent);
                    return;
                } catch (Exception e) {
                    // A start failure is only logged, then control falls through to the
                    // unable_open toast below.
                    PLog.warnThrowable("OpenOtherFile", "todetail", e);
                }
            }
        }
        ToastUtils.showResText(R.string.unable_open);
    }

    /**
     * Scans every task and renames each one whose directory + separator + name equals path and
     * whose type code equals type, so several matches are all renamed. The new name is newName
     * followed by what FileUtils.extractExtension takes from path. Rename results are dropped by
     * NoOpBooleanCallback.
     */
    public static final void renameTask(String path, int type, String newName) {
        Intrinsics.checkNotNullParameter(path, "<this>");
        Intrinsics.checkNotNullParameter(newName, "newName");
        Iterator<TaskInfo> it = DownloadManager.instance.getAllTasks().iterator();
        while (it.hasNext()) {
            TaskInfo taskInfo = it.next();
            String fileDir = taskInfo.getFileDir();
            String separator = File.separator;
            String taskPath = fileDir + separator + taskInfo.getFileName();
            if (type == classifyType(getTaskMimeType(taskInfo)) && Intrinsics.areEqual(taskPath, path)) {
                DownloadManager.instance.renameTask(taskInfo.getTaskKey(), Intrinsics.stringPlus(newName, FileUtils.INSTANCE.extractExtension(path)), NoOpBooleanCallback.INSTANCE);
            }
        }
    }

    /**
     * Prefix tests run in order and the first match wins, so HTML is classed before the generic
     * text prefix is tried. Text and the listed office types (compared exactly) map to the third
     * code; anything unmatched maps to the fifth.
     */
    public static final int classifyType(String mimeType) {
        Intrinsics.checkNotNullParameter(mimeType, "<this>");
        AppConstants.MimeTypes.MimeTypeValues mimeTypes = AppConstants.MimeTypes.INSTANCE;
        if (kotlin.text.StringsKt.startsWith(mimeType, mimeTypes.getHtmlMime(), false)) {
            return AppConstants.RequestCodes.INSTANCE.getSixthCode();
        }
        if (kotlin.text.StringsKt.startsWith(mimeType, mimeTypes.getVideoType(), false)) {
            return AppConstants.RequestCodes.INSTANCE.getFirstCode();
        }
        if (kotlin.text.StringsKt.startsWith(mimeType, mimeTypes.getAudioType(), false)) {
            return AppConstants.RequestCodes.INSTANCE.getSecondCode();
        }
        if (kotlin.text.StringsKt.startsWith(mimeType, mimeTypes.getImageType(), false)) {
            return AppConstants.RequestCodes.INSTANCE.getFourthCode();
        }
        if (!kotlin.text.StringsKt.startsWith(mimeType, mimeTypes.getTextType(), false) && !Intrinsics.areEqual(mimeTypes.getWordMime(), mimeType) && !Intrinsics.areEqual(mimeTypes.getPptMime(), mimeType) && !Intrinsics.areEqual(mimeTypes.getPptLegacyMime(), mimeType) && !Intrinsics.areEqual(mimeTypes.getExcelMime(), mimeType) && !Intrinsics.areEqual(mimeTypes.getXlsMime(), mimeType)) {
            return AppConstants.RequestCodes.INSTANCE.getFifthCode();
        }
        return AppConstants.RequestCodes.INSTANCE.getThirdCode();
    }

    /**
     * An empty url returns silently, and no network shows no_network_tips. Only after those checks
     * do navigation and the verifying dialog happen.
     */
    public static final void startDownload(String url, Context context, String title, String referrer, String tag, ExtraInfo extraInfo, EmptyMarker emptyMarker, String suggestName, String contentType) {
        String fromValue;
        Intrinsics.checkNotNullParameter(url, "<this>");
        Intrinsics.checkNotNullParameter(context, "context");
        if (url.length() == 0) {
            return;
        }
        String from = "";
        // from falls back to "" when there is no extraInfo or it carries no source.
        if (extraInfo != null && (fromValue = extraInfo.getFrom()) != null) {
            from = fromValue;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showResText(R.string.no_network_tips);
            return;
        }
        Activity topActivity = ActivityStack.Companion.getInstance().getTopActivity();
        // Navigation is attempted only when the top activity is a HomeActivity with a
        // NavController.
        HomeActivity homeActivity = topActivity instanceof HomeActivity ? (HomeActivity) topActivity : null;
        if (homeActivity != null) {
            NavController navController = homeActivity.getNavController();
            if (navController != null) {
                // No navigation when started from these screens or when the downloads screen is already shown.
                boolean skipNavigation = kotlin.collections.CollectionsKt.listOf(new String[]{"video_play", "download_manager"}).contains(from);
                boolean atDownloads = false;
                if (!skipNavigation) {
                    NavDestination currentDestination = navController.getCurrentDestination();
                    if (currentDestination != null && currentDestination.getId() == R.id.downloadsFragment) {
                        atDownloads = true;
                    }
                    if (atDownloads) {
                        skipNavigation = true;
                    }
                }
                if (skipNavigation) {
                    navController = null;
                }
                if (navController != null) {
                    CommonExtKt.navigateSafely(navController, R.id.action_downloads_no_anim, DownloadsFragment.Companion.createArgs(from), null, null, 0L, 12, null);
                }
            }
        }
        String string = context.getString(R.string.verifying);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.verifying)");
        final LoadingDialog loadingDialog = new LoadingDialog(context, string);
        // Only the header map from extraInfo is passed into the DownloadUrl built for checking.
        DownloadUrl downloadUrl = new DownloadUrl(url, null, extraInfo != null ? extraInfo.getHeaderMap() : null, null, 10, null);
        String source = from;
        Function1<CheckResult, Unit> invoke = new Function1<CheckResult, Unit>() {
            public final void onResult(CheckResult checkResult) {
                CheckResult result;
                Intrinsics.checkNotNullParameter(checkResult, "data");
                // Dismissed before any branching, so every result code closes the verifying
                // dialog, including codes handled by no branch.
                loadingDialog.dismiss();
                int resultCode = checkResult.getResultCode();
                if (resultCode == -1) {
                    StatsReporter.getInstance().reportEventArgs("download_manager_action", "from", source, "act", ACTION_VIDEO_DOWNLOAD);
                    ToastUtils.showResText(R.string.add_download_task_oops);
                } else if (resultCode == 10000) {
                    StatsReporter.getInstance().reportEventArgs("download_manager_action", "from", source, "act", ACTION_VIDEO_DOWNLOAD);

                    // When the caller supplied suggestName or contentType, a copy of the result is
                    // built with each supplied value replacing the checked one. The other fields
                    // keep the values from the check.
                    if (UiExtKt.isNotNull(suggestName) || UiExtKt.isNotNull(contentType)) {
                        result = new CheckResult(checkResult.getResultCode(), checkResult.getResultMsg(), checkResult.getTaskKey(), checkResult.getContentLength(), UiExtKt.isNotNull(contentType) ? contentType : checkResult.getContentType(), UiExtKt.isNotNull(suggestName) ? suggestName : checkResult.getSuggestName());
                    } else {
                        result = checkResult;
                    }

                    CommonExtKt.enableAds();
                    AddTaskDialog addTaskDialog = new AddTaskDialog(context, result, url, title, referrer, tag, extraInfo, emptyMarker);
                    addTaskDialog.show();
                } else if (resultCode == 10001) {
                    // The existing-task prompt needs the top activity; without one, the result is
                    // dropped after the dialog closes.
                    Activity topActivity2 = ActivityStack.Companion.getInstance().getTopActivity();
                    if (topActivity2 == null) {
                        return;
                    }
                    CommonDialog commonDialog = new CommonDialog(topActivity2, null, null, null, null, null, null, 126, null);
                    String taskUrl = url;
                    Context context2 = context;
                    String taskTitle = title;
                    String taskReferrer = referrer;
                    String taskTag = tag;
                    CheckResult data = checkResult;
                    ExtraInfo extraInfo2 = extraInfo;
                    commonDialog.setTitle(context2.getResources().getString(R.string.task_exist));
                    commonDialog.setContent(context2.getResources().getString(R.string.task_exist_content));
                    commonDialog.setLeftText(context2.getResources().getString(R.string.no));
                    commonDialog.setRightText(context2.getResources().getString(R.string.yes));
                    // Choosing yes runs ConfirmDownloadAction, which deletes the existing task and
                    // starts this download again. Choosing no only closes the prompt.
                    commonDialog.setOnRightClickListener(new ConfirmDownloadAction(topActivity2, context2, data, taskUrl, taskTitle, taskReferrer, taskTag, extraInfo2));
                    commonDialog.show();
                }
            }

            @Override
            public Unit invoke(CheckResult checkResult) {
                onResult(checkResult);
                return Unit.INSTANCE;
            }
        };
        Job checkUrl = DownloadManager.instance.checkUrl(downloadUrl, invoke);
        // Cancelling the verifying dialog cancels the checkUrl job.
        loadingDialog.setOnCancelListener(dialog -> checkUrl.cancel(null));
        loadingDialog.show();
    }

    /**
     * Mask bits 2, 4, 8, 0x20, 0x40 and 0x80 replace title, referrer, tag, emptyMarker,
     * suggestName and contentType with null. url, context and extraInfo are always passed through.
     */
    public static void startDownloadDefaults(String url, Context context, String title, String referrer, String tag, ExtraInfo extraInfo, EmptyMarker emptyMarker, String suggestName, String contentType, int mask, Object marker) {
        startDownload(url, context, (mask & 2) != 0 ? null : title, (mask & 4) != 0 ? null : referrer, (mask & 8) != 0 ? null : tag, extraInfo,
                (mask & 0x20) != 0 ? null : emptyMarker, (mask & 0x40) != 0 ? null : suggestName, (mask & 0x80) != 0 ? null : contentType);
    }

    /**
     * A SUCCESS task becomes a local entry: its absolute path is built from directory and file
     * name. Any other state becomes a streaming entry built from the remote URL, the last type-1
     * attachment as audio, and the cover, page_url and parse_fid values from the extension map.
     */
    public static final VideoInfo toVideoInfo(TaskInfo taskInfo) {
        Intrinsics.checkNotNullParameter(taskInfo, "<this>");
        if (Intrinsics.areEqual(taskInfo.getState(), "SUCCESS")) {
            VideoInfo info = new VideoInfo("", 0L, null, 0L, null, 0, 0, 0, 0L, null, false, null, false, false, null, null, 0, 0, 262142, null);
            info.setPath(new File(taskInfo.getFileDir(), taskInfo.getFileName()).getAbsolutePath());
            info.setTitle(taskInfo.getFileName());
            return info;
        }
        Map<String, String> extInfoMap = taskInfo.getExtInfoMap();

        VideoInfo videoInfo = new VideoInfo("", 0L, null, 0L, null, 0, 0, 0, 0L, null, false, null, false, false, null, null, 0, 0, 262142, null);
        videoInfo.setPath(taskInfo.getDownloadUrl().getUrl());
        AttachmentUrl findPrimaryItem = findPrimaryItem(taskInfo.getDownloadUrl());
        videoInfo.setAudioPath(findPrimaryItem == null ? null : findPrimaryItem.getUrl());
        videoInfo.setThumbnailPath(extInfoMap == null ? null : extInfoMap.get("cover"));
        videoInfo.setTitle(taskInfo.getFileName());

        VideoInfoKt.setReferrer(videoInfo, taskInfo.getMimeType());
        VideoInfoKt.setPageUrl(videoInfo, extInfoMap == null ? null : extInfoMap.get("page_url"));
        VideoInfoKt.setParseFid(videoInfo, extInfoMap == null ? null : extInfoMap.get("parse_fid"));
        // Request headers are stored as JSON, or null when the download URL has none.
        VideoInfoKt.setHeader(videoInfo, taskInfo.getDownloadUrl().getHeader() != null ? JsonUtils.toJson(taskInfo.getDownloadUrl().getHeader()) : null);
        return videoInfo;
    }

    /**
     * Same code openDownloadedTask and renameTask use, derived from the file name.
     */
    public static final int getTaskType(TaskInfo taskInfo) {
        Intrinsics.checkNotNullParameter(taskInfo, "<this>");
        return classifyType(getTaskMimeType(taskInfo));
    }

};

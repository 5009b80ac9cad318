/*
 * Sends download lifecycle analytics events (URL check, start, pause, launch, speed-up, network
 * wait, retry, pending, success, error, delete) to the "download_data" service from
 * ServiceLocator. Most report methods check their non-null arguments, let buildEvent fill the
 * shared fields, add their own fields and call apply(). In test mode buildEvent returns a
 * NoOpEvent that discards everything, and the two URL-check methods return early instead. The
 * *WithDefault methods are default-argument bridges: a set bit in mask marks an omitted argument,
 * which is replaced with false before delegating.
 */
package app.download4;

import app.download5.ErrorInfo;

import app.prefs.PrefsEditor;

import analytics.ServiceLocator;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadReporter {
    public static final DownloadReporter instance = new DownloadReporter();

    /**
     * Shared fields are action_type, item_id from the task key, item_src from the URL, referer,
     * item_type from downloadType, item_fmt as "true" or "false", and from. Test mode is read on
     * every call, so switching it takes effect on the next event. The returned editor has not been
     * applied; the caller must call apply().
     */
    public static PrefsEditor buildEvent(String actionType, String taskKey, String url, String from, String referrer, String downloadType, boolean itemFmt) {
        return (DownloadSettings.instance.isTestMode() ? new DownloadReporter.NoOpEvent() : ServiceLocator.getService("download_data").putString("action_type", actionType).putString("item_id", taskKey).putString("item_src", url).putString("referer", referrer).putString("item_type", downloadType).putString("item_fmt", String.valueOf(itemFmt)).putString("from", from));
    }

    /**
     * Builds its event directly rather than through buildEvent, so it carries only action_type,
     * item_id and item_src.
     */
    public static void reportCheckUrlStart(String taskKey, String url) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        if (DownloadSettings.instance.isTestMode()) {
            return;
        }

        ServiceLocator.getService("download_data").putString("action_type", "check_url_start").putString("item_id", taskKey).putString("item_src", url).apply();
    }

    /**
     * The check result goes into item_name and the wait time into wait_time as a decimal string;
     * referer, from and item_fmt are not sent.
     */
    public static void reportCheckUrlEnd(String taskKey, String url, String result, long waitTime, String downloadType) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(result, "result");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        if (DownloadSettings.instance.isTestMode()) {
            return;
        }

        ServiceLocator.getService("download_data").putString("action_type", "check_url_end").putString("item_id", taskKey).putString("item_src", url).putString("item_name", result).putString("wait_time", String.valueOf(waitTime)).putString("item_type", downloadType).apply();
    }

    /**
     * Bit 32 (1 << 5) is the sixth parameter position, itemFmt; for example mask 32 with itemFmt
     * true still reports item_fmt as "false". The pause and pending bridges use the same bit.
     */
    public static void reportStartWithDefault(DownloadReporter reporter, String taskKey, String url, String from, String referrer, String downloadType, boolean itemFmt, int mask, Object marker) {
        if ((mask & 32) != 0) {
            itemFmt = false;
        }

        reporter.reportStart(taskKey, url, from, referrer, downloadType, itemFmt);
    }

    public static void reportStart(String taskKey, String url, String from, String referrer, String downloadType, boolean itemFmt) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        // No fields beyond the shared ones; the parameter checks run even in test mode, so null
        // arguments fail either way.
        buildEvent("start", taskKey, url, from, referrer, downloadType, itemFmt).apply();
    }

    public static void reportPauseWithDefault(DownloadReporter reporter, String taskKey, String url, String from, String referrer, String downloadType, boolean itemFmt, int mask, Object marker) {
        if ((mask & 32) != 0) {
            itemFmt = false;
        }

        reporter.reportPause(taskKey, url, from, referrer, downloadType, itemFmt);
    }

    public static void reportPause(String taskKey, String url, String from, String referrer, String downloadType, boolean itemFmt) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        buildEvent("pause", taskKey, url, from, referrer, downloadType, itemFmt).apply();
    }

    /**
     * In reportLaunch's list shareType is the sixth argument (bit 32) and itemFmt the seventh (bit
     * 64), so mask 96 sends share_type and item_fmt both as "false".
     */
    public static void reportLaunchWithDefault(DownloadReporter reporter, String taskKey, String url, String from, String referrer, String downloadType, boolean shareType, boolean itemFmt, int mask, Object marker) {
        if ((mask & 32) != 0) {
            shareType = false;
        }

        if ((mask & 64) != 0) {
            itemFmt = false;
        }

        reporter.reportLaunch(taskKey, url, from, referrer, downloadType, shareType, itemFmt);
    }

    /**
     * share_type is added after the shared fields as "true" or "false".
     */
    public static void reportLaunch(String taskKey, String url, String from, String referrer, String downloadType, boolean shareType, boolean itemFmt) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        buildEvent("launch", taskKey, url, from, referrer, downloadType, itemFmt).putString("share_type", String.valueOf(shareType)).apply();
    }

    public static void reportSpeedUp(String taskKey, String url, String from, String referrer, String downloadType, boolean itemFmt) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        buildEvent("speed_up", taskKey, url, from, referrer, downloadType, itemFmt).apply();
    }

    /**
     * The network type travels in item_status; netType comes before referrer here, unlike in the
     * other report methods.
     */
    public static void reportWaitNet(String taskKey, String url, String from, String netType, String referrer, String downloadType, boolean itemFmt) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(netType, "netType");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        buildEvent("wait_net", taskKey, url, from, referrer, downloadType, itemFmt).putString("item_status", netType).apply();
    }

    /**
     * itemFmt is the seventh argument here because of netType, so its bit is 64.
     */
    public static void reportWaitNetWithDefault(DownloadReporter reporter, String taskKey, String url, String from, String netType, String referrer, String downloadType, boolean itemFmt, int mask, Object marker) {
        if ((mask & 64) != 0) {
            itemFmt = false;
        }

        reporter.reportWaitNet(taskKey, url, from, netType, referrer, downloadType, itemFmt);
    }

    /**
     * item_type is put a second time, now as the numeric itemType after buildEvent already put
     * downloadType; which value is sent depends on how the editor treats a repeated key.
     */
    public static void reportSpeedUpFail(String taskKey, String url, String from, String referrer, String downloadType, boolean itemFmt, int itemType) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        buildEvent("speed_up_fail", taskKey, url, from, referrer, downloadType, itemFmt).putString("item_type", String.valueOf(itemType)).apply();
    }

    /**
     * vid_size, save_num and total_num are sent as decimal strings with no range check, unlike in
     * reportSuccess.
     */
    public static void reportRetry(String taskKey, String url, long vidSize, long saveNum, int totalNum, String from, String referrer, String downloadType, boolean itemFmt) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        buildEvent("task_retry", taskKey, url, from, referrer, downloadType, itemFmt).putString("vid_size", String.valueOf(vidSize)).putString("save_num", String.valueOf(saveNum)).putString("total_num", String.valueOf(totalNum)).apply();
    }

    public static void reportPending(String taskKey, String url, String from, String referrer, String downloadType, boolean itemFmt) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        buildEvent("pending", taskKey, url, from, referrer, downloadType, itemFmt).apply();
    }

    public static void reportPendingWithDefault(DownloadReporter reporter, String taskKey, String url, String from, String referrer, String downloadType, boolean itemFmt, int mask, Object marker) {
        if ((mask & 32) != 0) {
            itemFmt = false;
        }

        reporter.reportPending(taskKey, url, from, referrer, downloadType, itemFmt);
    }

    public static void reportSuccess(String taskKey, String url, long vidSize, long totalNum, long saveNum, int unsaveNum, String from, String referrer, String downloadType, String contentType, boolean itemFmt) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        PrefsEditor event = buildEvent("success", taskKey, url, from, referrer, downloadType, itemFmt).putString("vid_size", String.valueOf(vidSize));
        String value;
        // Negative counts are reported as "-1": totalNum -5 sends "-1", 12 sends "12"; vidSize and
        // unsaveNum are sent unchanged.
        if (totalNum >= 0L) {
            value = String.valueOf(totalNum);
        } else {
            value = "-1";
        }

        event = event.putString("total_num", value);
        if (saveNum >= 0L) {
            value = String.valueOf(saveNum);
        } else {
            value = "-1";
        }

        event.putString("save_num", value).putString("unsave_num", String.valueOf(unsaveNum)).putString("mime_type", contentType).apply();
    }

    /**
     * itemFmt is the eleventh argument, so its bit is 1024 (1 << 10).
     */
    public static void reportSuccessWithDefault(DownloadReporter reporter, String taskKey, String url, long vidSize, long totalNum, long saveNum, int unsaveNum, String from, String referrer, String downloadType, String contentType, boolean itemFmt, int mask, Object marker) {
        if ((mask & 1024) != 0) {
            itemFmt = false;
        }

        reporter.reportSuccess(taskKey, url, vidSize, totalNum, saveNum, unsaveNum, from, referrer, downloadType, contentType, itemFmt);
    }

    public static void reportError(String taskKey, String url, ErrorInfo errorInfo, String from, String referrer, String downloadType, String contentType, boolean itemFmt) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(errorInfo, "errorInfo");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        Intrinsics.checkNotNullParameter(contentType, "contentType");
        // item_status carries the numeric error code and item_name its message; mime_type holds
        // the given content type.
        buildEvent("error", taskKey, url, from, referrer, downloadType, itemFmt).putString("item_status", String.valueOf(errorInfo.getCode())).putString("item_name", errorInfo.getMessage()).putString("mime_type", contentType).apply();
    }

    /**
     * itemFmt is the eighth argument, after taskKey, url, errorInfo, from, referrer, downloadType
     * and contentType, so its bit is 128.
     */
    public static void reportErrorWithDefault(DownloadReporter reporter, String taskKey, String url, ErrorInfo errorInfo, String from, String referrer, String downloadType, String contentType, boolean itemFmt, int mask, Object marker) {
        if ((mask & 128) != 0) {
            itemFmt = false;
        }

        reporter.reportError(taskKey, url, errorInfo, from, referrer, downloadType, contentType, itemFmt);
    }

    /**
     * itemFmt is again the eighth argument, counting serType and curStatus, so its bit is also
     * 128.
     */
    public static void reportDeleteWithDefault(DownloadReporter reporter, String taskKey, String url, boolean serType, String curStatus, String from, String referrer, String downloadType, boolean itemFmt, int mask, Object marker) {
        if ((mask & 128) != 0) {
            itemFmt = false;
        }

        reporter.reportDelete(taskKey, url, serType, curStatus, from, referrer, downloadType, itemFmt);
    }

    /**
     * ser_type is sent as "true" or "false" and the current status string as item_status.
     */
    public static void reportDelete(String taskKey, String url, boolean serType, String curStatus, String from, String referrer, String downloadType, boolean itemFmt) {
        Intrinsics.checkNotNullParameter(taskKey, "taskKey");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(curStatus, "curStatus");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(referrer, "referrer");
        Intrinsics.checkNotNullParameter(downloadType, "downloadType");
        buildEvent("delete", taskKey, url, from, referrer, downloadType, itemFmt).putString("ser_type", String.valueOf(serType)).putString("item_status", curStatus).apply();
    }

    /**
     * Returned in test mode so the chained putString calls still work: each put returns this and
     * apply() sends nothing.
     */
    public static final class NoOpEvent implements PrefsEditor {
        @Override
        public void apply() {
        }

        @Override
        public void setMode(int mode) {
        }

        @Override
        public PrefsEditor putString(String key, String value) {
            return this;
        }

        @Override
        public PrefsEditor putAll(Map<String, String> map) {
            return this;
        }
    }
}

/*
 * Offers a network check when video playback is slow. Tapping the positive button shows a shared
 * loading dialog, starts a ProbeRunner and closes this prompt. The runner probes three resources
 * (the video URL itself, its download-proxy form with the request headers, and the local proxy's
 * test URL) and a host list made of the video's host plus youtube.com. On success the report is
 * sent as a stats event, written to a timestamped file in the check directory, zipped with that
 * directory and passed to the log uploader, and a result dialog with copy and report actions is
 * shown. The loadingDialog and netCheckHelper fields carry this state between the click, the
 * dismiss listener and the probe callbacks.
 */
package com.raldebex.player.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;
import com.raldebex.pl.base.dialog.LoadingDialog;

import app.context.AppContext;

import app.download5.DownloadManager;
import app.download5.DownloadUrl;

import app.navigation.StoragePathHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import localproxy.LocalProxyManager;

import app.log.PLog;

import app.network.ProbeRunner;
import app.network.ResourceProbe;

import app.ads.StatsReporter;

import app.media.sync.FileLogTask;

import app.audioplayer.FileUtils;
import app.audioplayer.UiExtKt;

@StabilityInferred(parameters = 0)
public final class CheckNetworkDialog extends BaseDialog {

    private final String videoUrl;
    private final Map<String, String> videoRequestHeader;

    private LoadingDialog loadingDialog;
    private ProbeRunner netCheckHelper;
    public final Function0<Unit> cancelCallback;

    @Override
    public boolean getNeedAddToDialogManager() {
        return false;
    }

    public CheckNetworkDialog(
            Context context, String videoUrl, Map<String, String> videoRequestHeader, Function0<Unit> cancelCallback) {
        super(context, 0, 0, 6, null);
        this.videoUrl = videoUrl;
        this.videoRequestHeader = videoRequestHeader;
        this.cancelCallback = cancelCallback;
    }

    /**
     * Mask bit 8 drops the callback, so a caller that leaves it out gets a null cancelCallback;
     * each place that uses it checks for null first.
     */
    public CheckNetworkDialog(Context context, String videoUrl, Map map, Function0 cancelCallback, int mask, DefaultConstructorMarker marker) {
        this(context, videoUrl, map, (mask & 8) != 0 ? (Function0) null : cancelCallback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_check_network;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Touching outside does not close the prompt, but Back cancels it, which runs the cancel
        // listener set up below.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        ((TextView)this.findViewById(R.id.tvTitle)).setText(this.getContext().getString(R.string.tip_video_slow));
        ((TextView)this.findViewById(R.id.tvContent)).setText(this.getContext().getString(R.string.tip_check_network));
        ((TextView)this.findViewById(R.id.tvPositive)).setText(this.getContext().getString(R.string.go));
        (( TextView)this.findViewById(R.id.tvPositive)).setOnClickListener((view -> {
            // The loading dialog is built once and then reused on later clicks; its listeners are
            // set again on every click and replace the earlier ones.
            if(loadingDialog == null) {
                Context context = CheckNetworkDialog.this.getContext();
                String text = CheckNetworkDialog.this.getContext().getString(R.string.processing);
                loadingDialog = new LoadingDialog(context, text);
            }
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            // However the loading dialog goes away, including when the probe callbacks dismiss it,
            // any running probe is stopped and its reference is cleared.
            loadingDialog.setOnDismissListener(di -> {
                ProbeRunner helper = CheckNetworkDialog.this.netCheckHelper;
                if (helper != null) {
                    helper.stop();
                }

                CheckNetworkDialog.this.netCheckHelper = null;
            });
            loadingDialog.setOnCancelListener(di -> {
                Function0<Unit> listener = CheckNetworkDialog.this.cancelCallback;
                if (listener != null) {
                    listener.invoke();
                }

            });
            // The loading dialog is shown before the probe starts. This prompt is then closed with
            // dismiss, not cancel, so its cancel listener and cancelCallback do not fire on this
            // path.
            loadingDialog.show();
            CheckNetworkDialog.this.checkNetwork();
            CheckNetworkDialog.this.dismiss();
        }));

        ((TextView)this.findViewById(R.id.tvNegative)).setText(this.getContext().getString(R.string.no_thanks));
        ((TextView)this.findViewById(R.id.tvNegative)).setOnClickListener((view -> {
            // cancel is used instead of dismiss so the cancel listener below runs and passes the
            // refusal on to cancelCallback.
            CheckNetworkDialog.this.cancel();
        }));
        this.setOnCancelListener((dialogInterface -> {
            Function0<Unit> listener = CheckNetworkDialog.this.cancelCallback;
            if(listener != null) {
                listener.invoke();
            }
        }));
    }

    private final void checkNetwork() {
        // create check resources
        List listResource2 = CollectionsKt.mutableListOf(new ResourceProbe.ResourceData(videoUrl, null));
        String proxyUrl = DownloadManager.createProxyUrl$default(DownloadManager.instance, new DownloadUrl(videoUrl, null, videoRequestHeader, null, 10, null), null, 2, null);
        listResource2.add(new ResourceProbe.ResourceData(proxyUrl, null));
        listResource2.add(new ResourceProbe.ResourceData(LocalProxyManager.instance.getTestUrl(), null));

        String videoHost = null;
        List<String> otherHost = new ArrayList<>();
        // If parsing fails or the URL has no host, only youtube.com goes into the host list.
        try {
            Uri uri = Uri.parse(videoUrl);

            videoHost = uri.getHost();
        } catch (Exception e) {
        }

        if(videoHost != null) {
            otherHost.add(videoHost);
        }
        otherHost.add("youtube.com");

        ProbeRunner helper = (new ProbeRunner(listResource2, otherHost, new ProbeRunner.ProbeListener() {
            @Override
            public void onSuccess(String report) {
                PLog.debug("CheckNetworkDialog", "onFinish " + report);
                StatsReporter.getInstance().reportEvent("check_network", "object", report);
                // Dismissing here triggers the loading dialog's dismiss listener, which stops the
                // runner and clears netCheckHelper.
                Dialog loading = getLoadingDialog();
                if(loading != null && loading.isShowing()) {
                    BaseDialog shownDialog = getLoadingDialog();
                    if(shownDialog != null) {
                        shownDialog.dismiss();
                    }
                }

                // System.currentTimeMillis is read separately for the result file and for the zip
                // name, so the two timestamps may differ. The zip is written to the app files
                // directory, outside the check directory it packs.
                FileUtils.INSTANCE.appendLine(report, StoragePathHelper.INSTANCE.getCheckDir(getContext()).getAbsolutePath() + "/result_" + System.currentTimeMillis());
                String filename = AppContext.getContext().getFilesDir().getAbsolutePath() + "/CheckResult_" + System.currentTimeMillis() + ".zip";
                FileUtils.INSTANCE.zipFiles(StoragePathHelper.INSTANCE.getCheckDir(getContext()).getAbsolutePath(), filename);
                FileLogTask.logCompanion.zipLogs("Check network", filename, true);
                // ReportSuccessAction only shows a toast; CopyReportAction copies this report text
                // to the clipboard.
                CommonTipDialog reportDialog = new CommonTipDialog(ReportSuccessAction.instance, new CopyReportAction(CheckNetworkDialog.this, report));
                reportDialog.setTitleText(AppContext.getContext().getString(R.string.success));
                reportDialog.setContentText(AppContext.getContext().getString(R.string.tip_check_network_result));
                reportDialog.setNegativeText(AppContext.getContext().getString(R.string.copy));
                reportDialog.setPositiveText(AppContext.getContext().getString(R.string.report));
                // Closing the result dialog in any way ends the flow for the caller by firing
                // cancelCallback.
                reportDialog.setOnDismissListener(di -> {
                    Function0<Unit> listener = cancelCallback;
                    if(listener != null) {
                        listener.invoke();
                    }
                });
                Context context = getContext();
                UiExtKt.showDialogDefaults(reportDialog, context, null, 2, null);
                netCheckHelper = null;
            }

            @Override
            public void onError(String reason, Throwable exception) {
                PLog.debug("CheckNetworkDialog", "onFail " + reason);
                Dialog loading = getLoadingDialog();
                if(loading != null && loading.isShowing()) {
                    BaseDialog shownDialog = getLoadingDialog();
                    if(shownDialog != null) {
                        shownDialog.dismiss();
                    }
                }

                netCheckHelper = null;
            }
        }));
        this.netCheckHelper = helper;
        helper.start();
    }

    public final LoadingDialog getLoadingDialog() {
        return this.loadingDialog;
    }

    public final void setLoadingDialog(LoadingDialog dialog) {
        this.loadingDialog = dialog;
    }

    public final ProbeRunner getNetCheckHelper() {
        return this.netCheckHelper;
    }

    public final void setNetCheckHelper(ProbeRunner helper) {
        this.netCheckHelper = helper;
    }
}

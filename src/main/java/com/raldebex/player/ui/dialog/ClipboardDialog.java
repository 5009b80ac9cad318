/*
 * Shows a URL taken from the clipboard with a download button and, for videos only, a play button.
 * Each button reports stats events, acts on the stored path and extraInfo, and then dismisses the
 * dialog. An impression event is reported every time the view is set up.
 */
package com.raldebex.player.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import app.download2.DateTimeUtils;
import app.download2.DownloadActions;

import app.navigation.PlayerHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.info.ExtraInfo;

import app.ads.StatsReporter;

/**
 * description ：下载提示弹窗
 */
@StabilityInferred(parameters = 0)
public final class ClipboardDialog extends BaseDialog {
    private final boolean isVideo;
    private String path;
    private ExtraInfo extraInfo;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_clipboard;
    }

    @Override
    public int getWidth() {
        // The width comes from a dimension resource instead of the base dialog's default.
        return DateTimeUtils.getDimensionPixelOffset(R.dimen.qb_px_310);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tvUrl)).setText(path);

        // When isVideo is false the play button is hidden and gets no click handler.
        if (isVideo) {
            ((TextView) findViewById(R.id.tvPlay)).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.tvPlay)).setOnClickListener(view -> {
                StatsReporter.getInstance().reportEvent("bt_download_action", "object", "play_clip");
                PlayerHelper.INSTANCE.playNetworkUrl(getContext(), path, null, "clipboard");
                dismiss();
            });
        } else {
            ((TextView) findViewById(R.id.tvPlay)).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tvDownload)).setOnClickListener(view -> {
            StatsReporter.getInstance().reportEvent("bt_download_action", "object", "download_popup");
            StatsReporter.getInstance().reportEvent("bt_download_action", "click", "download_clip");
            DownloadActions.startDownloadDefaults(path, getContext(), null, null, null, extraInfo, null, null, null, 238, null);
            dismiss();
        });

        // Reported on every initView, so each time the dialog sets up its view counts as one
        // impression.
        StatsReporter.getInstance().reportEvent("bt_download_action", "imp", "download_below");
    }

    public final String getPath() {
        return path;
    }

    /**
     * tvUrl is filled only in initView, so a later setPath does not change the shown text, but the
     * click handlers read path when tapped and will use the new value.
     */
    public final void setPath(String path) {
        this.path = path;
    }

    public final boolean isVideo() {
        return isVideo;
    }

    public final ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public final void setExtraInfo(ExtraInfo info) {
        extraInfo = info;
    }

    public ClipboardDialog(Context context, String path, boolean isVideo, ExtraInfo extraInfo) {
        super(context, 0, 0, 6, null);

        this.path = path;
        this.isVideo = isVideo;
        this.extraInfo = extraInfo;
    }

    /**
     * Mask bit 8 drops extraInfo to null; the other arguments are passed through unchanged.
     */
    public ClipboardDialog(Context context, String path, boolean isVideo, ExtraInfo extraInfo, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, path, isVideo, (i & 8) != 0 ? null : extraInfo);
    }
}

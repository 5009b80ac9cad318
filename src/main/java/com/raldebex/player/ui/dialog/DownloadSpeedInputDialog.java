/*
 * Lets the user enter a maximum BitTorrent download or upload speed: type 0 selects download, and
 * any other value selects upload. The constructor picks the title and the SharedPrefs key, then
 * reads the saved value once into lastSpeed. initView prefills the field from lastSpeed. The OK
 * handler stores the new value and applies it to DownloadManager, and it reports an event only
 * when the value differs from lastSpeed.
 */
package com.raldebex.player.ui.dialog;

import app.ads.StatsReporter;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.compose.runtime.internal.StabilityInferred;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import app.audioplayer.SharedPrefs;

import app.download5.DownloadManager;

import kotlin.text.StringsKt;

@StabilityInferred(parameters = 0)
public final class DownloadSpeedInputDialog extends BaseDialog {
    private final int type;

    private final String from;
    private final String storageKey;
    private final String title;
    private final int defaultValue;
    /**
     * Read once at construction, so it holds the value from before this dialog changes anything;
     * the OK handler compares against it.
     */
    private final int lastSpeed;

    public static final int $stable = 0;

    public DownloadSpeedInputDialog(Context context, int type, String from) {
        super(context, 0, 0, 6, null);
        this.type = type;
        this.from = from;
        String text;
        // Type 0 selects the download key and title; every other type is treated as upload.
        if(type == 0) {
            String text1 = context.getString(R.string.max_download_speed);
            this.title = text1;
            text = "max_bt_download_speed";

        }
        else {
            String text2 = context.getString(R.string.max_upload_speed);
            this.title = text2;
            text = "max_bt_upload_speed";
        }
        this.storageKey = text;
        // 0 is returned for a key that was never written, and the hint presents 0 as no limit.
        this.defaultValue = 0;
        this.lastSpeed = SharedPrefs.getInt2(this.storageKey, this.defaultValue);
    }

    public final String getFrom() {
        return this.from;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_speed_input;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public int getWidth() {
        return this.getContext().getResources().getDimensionPixelOffset(R.dimen.qb_px_310);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        ((TextView)this.findViewById(R.id.tvCancel)).setOnClickListener(v -> {
            DownloadSpeedInputDialog.this.dismiss();
        });
        ((TextView)this.findViewById(R.id.tvOk)).setOnClickListener(v -> {
            // Empty or non-numeric text, or a number outside int range, gives null and falls back
            // to 0, which the hint presents as no limit.
            Integer f = StringsKt.toIntOrNull(String.valueOf(((AppCompatEditText)DownloadSpeedInputDialog.this.findViewById(R.id.etNum)).getText()));
            int num = f == null ? 0 : f.intValue();
            SharedPrefs.putInt2(DownloadSpeedInputDialog.this.storageKey, num);
            // Stored in KB/s, applied in bytes per second
            if(DownloadSpeedInputDialog.this.getType() == 0) {
                // For example, 100 entered becomes 100 * 1024 = 102400 bytes per second.
                DownloadManager.instance.configBtMaxDownloadSpeed(num * 0x400);
            }
            else {
                DownloadManager.instance.configMaxBtUploadSpeed(num * 0x400);
            }

            DownloadSpeedInputDialog.this.dismiss();
            // For example, with 50 saved, entering 50 again stores and applies it but reports
            // nothing; entering 80 reports state "80".
            if(lastSpeed != num) {
                StatsReporter.getInstance().reportEventArgs("download_manager_action", "from", DownloadSpeedInputDialog.this.getFrom(), "act", DownloadSpeedInputDialog.this.getType() == 0 ? "download_speed_change" : "upload_speed_change", "state", String.valueOf(num));
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView)this.findViewById(R.id.tvTitle)).setText(this.title);
        ((AppCompatEditText)this.findViewById(R.id.etNum)).setHint(0 + " : " + this.getContext().getString(R.string.no_limit));
        ((AppCompatEditText)this.findViewById(R.id.etNum)).setText(lastSpeed <= 0 ? null : String.valueOf(lastSpeed));
    }
}

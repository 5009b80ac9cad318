/*
 * Shows download progress for a plugin with a percentage label and two buttons, Run in background
 * and Cancel, that hand the dialog to caller-set callbacks. It cannot be cancelled by back or by
 * an outside tap, and neither button dismisses it, so the callbacks decide when it closes.
 * setProgress may be called before or after the views exist, and mCurrentProgress carries the
 * value into initView.
 */
package com.raldebex.player.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Unit;

import com.raldebex.app.R;
import com.raldebex.pl.base.dialog.BaseDialog;

import app.audioplayer.DrawableFactory;

import colors.ColorUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import skin2.SkinManager;

@StabilityInferred(parameters = 0)
public final class PluginDownloadDialog extends BaseDialog {
    public static final int $stable = 8;

    private final String contentText;
    /**
     * Last value passed to setProgress, shown when initView sets up the views.
     */
    private int mCurrentProgress;
    private Function1<? super Dialog, Unit> negativeClickCallback;
    private Function1<? super Dialog, Unit> positiveClickCallback;

    public PluginDownloadDialog(Context context, String contentText) {
        super(context, 0, 0, 6, null);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(contentText, "contentText");
        this.contentText = contentText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_plugin_download;
    }

    public final Function1<Dialog, Unit> getNegativeClickCallback() {
        return (Function1<Dialog, Unit>) this.negativeClickCallback;
    }

    public final Function1<Dialog, Unit> getPositiveClickCallback() {
        return (Function1<Dialog, Unit>) this.positiveClickCallback;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initView(Bundle savedInstanceState) {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tvTitle)).setText(this.contentText);

        // Track colour depends on whether dark mode is on; the filled part uses the accent colour.
        int color = Color.parseColor(SkinManager.Companion.isDarkMode() ? "#88d6d6d6" : "#44FFFFFF");
        ((ProgressBar) findViewById(R.id.progressBar)).setProgressDrawable(DrawableFactory.createProgressDrawable(color, 0, 0, 0, ColorUtils.getColor(getContext(), R.color.colorAccent), 0));
        ((ProgressBar) findViewById(R.id.progressBar)).setMax(100);
        ((ProgressBar) findViewById(R.id.progressBar)).setProgress(this.mCurrentProgress);

        // Skipped when the layout has no view with this id.
        TextView textView = (TextView) findViewById(R.id.tvProgress);
        if (textView != null) {
            textView.setText(this.mCurrentProgress + "%");
        }

        ((TextView) findViewById(R.id.tvPositive)).setText(getContext().getString(R.string.run_in_background));
        ((TextView) findViewById(R.id.tvPositive)).setOnClickListener(view -> {
            // Read at click time, so a callback set after initView is still used; with none set
            // the tap does nothing.
            Function1<? super Dialog, Unit> callback = this.positiveClickCallback;
            if (callback != null) {
                callback.invoke(this);
            }
        });

        ((TextView) findViewById(R.id.tvNegative)).setText(getContext().getString(R.string.cancel));
        ((TextView) findViewById(R.id.tvNegative)).setOnClickListener(view -> {
            Function1<? super Dialog, Unit> callback = this.negativeClickCallback;
            if (callback != null) {
                callback.invoke(this);
            }
        });
    }

    public final void setNegativeClickCallback(Function1<? super Dialog, Unit> onClickCallback) {
        this.negativeClickCallback = onClickCallback;
    }

    public final void setPositiveClickCallback(Function1<? super Dialog, Unit> onClickCallback) {
        this.positiveClickCallback = onClickCallback;
    }

    /**
     * Updates the bar and label when they are found, and stores the value either way so initView
     * can show it later, e.g. 40 becomes 40% on both. The label prints the raw number, while the
     * bar is bounded by its max of 100.
     */
    @SuppressLint("SetTextI18n")
    public final void setProgress(int currentProgress) {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setProgress(currentProgress);
        }

        TextView textView = (TextView) findViewById(R.id.tvProgress);
        if (textView != null) {
            textView.setText(currentProgress + "%");
        }

        this.mCurrentProgress = currentProgress;
    }
}

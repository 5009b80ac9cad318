/*
 * Callback given to DownloadManager.deleteTask by ConfirmDownloadAction. When the deletion reports
 * back, it closes the loading dialog and starts the download flow again with the stored url,
 * context, title, referrer, tag and extra info.
 */
package app.download2;

import android.content.Context;

import com.raldebex.pl.base.dialog.LoadingDialog;

import app.info.ExtraInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RetryDownloadCallback extends Lambda implements Function1 {
    public final LoadingDialog dialog;
    public final Context context;
    public final String referrer;
    public final String tag;
    public final String title;
    public final String url;
    public final ExtraInfo info;

    public RetryDownloadCallback(LoadingDialog loadingDialog, String url, Context context, String title, String referrer, String tag, ExtraInfo extraInfo) {
        super(1);
        this.dialog = loadingDialog;
        this.url = url;
        this.context = context;
        this.title = title;
        this.referrer = referrer;
        this.tag = tag;
        this.info = extraInfo;
    }

    @Override
    public Object invoke(Object obj) {
        // The raw argument must be a non-null Boolean, or the unboxing throws.
        invoke(((Boolean) obj).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(boolean deleted) {
        this.dialog.dismiss();
        // deleted is ignored, so the retry runs even when the deletion failed. Mask 224 is 0x20 +
        // 0x40 + 0x80, which nulls emptyMarker, suggestName and contentType while keeping title,
        // referrer and tag.
        DownloadActions.startDownloadDefaults(this.url, this.context, this.title, this.referrer, this.tag, this.info, null, null, null, 224, null);
    }
};

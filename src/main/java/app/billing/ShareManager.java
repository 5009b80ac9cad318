/*
 * Builds an invite link and opens the system share sheet with it. The link is the configured share
 * URL, or a store-listing default, with the value from getDeviceId appended, so each shared link
 * carries the sharer's device ID.
 */
package app.billing;

import android.content.Context;
import android.content.Intent;

import androidx.compose.runtime.internal.StabilityInferred;

import app.config3.ConfigManager;

import app.context.AppContext;

import app.log.PLog;

import app.prefs.ActivationReader;

import app.ads.IdUtil;

import analytics.ServiceProvider;

import com.raldebex.app.R;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class ShareManager {
    public static final ShareManager INSTANCE = new ShareManager();
    public static final String shareUrl;

    static {
        // The default ends with an empty, URL-encoded utm_campaign= inside the referrer, so the
        // device ID appended in shareApp becomes the campaign value.
        StringBuilder sb = new StringBuilder("https://play.google.com/store/apps/details?id=");
        Context appContext = AppContext.getContext();
        shareUrl = sb.append(appContext.getPackageName())
                .append("&referrer=utm_source%3DGP_share%26utm_medium%3Dguidedial%26utm_campaign%3D")
                .toString();
    }

    public final String getDeviceId() {
        ActivationReader activationReader = ServiceProvider.provide(ActivationReader.class);
        return activationReader.getAndroidId();
    }

    public final String getShareUrl() {
        // A share_url in the invite section of the turntable config replaces the default, and the
        // device ID is still appended to it.
        String v = ConfigManager.INSTANCE.getSection("turntable", "invite").getString("share_url", shareUrl);
        return v;
    }

    public final void shareApp(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String shareApkLink = Intrinsics.stringPlus(getShareUrl(), getDeviceId());
        PLog.debug("Share", Intrinsics.stringPlus("shareApkLink: ", shareApkLink));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // When the package checked here is installed, the intent targets it directly; otherwise
        // any app that handles plain text can appear in the chooser.
        if (IdUtil.isInstalled(context, "com.whatsapp")) {
            shareIntent.setPackage("com.whatsapp");
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.invite_text, shareApkLink));
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_to)));
    }
}

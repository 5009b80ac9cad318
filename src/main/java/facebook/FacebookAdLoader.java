package facebook;

import android.content.Context;

import app.download.task.Downloader;

/**
 * Audience Network's side of the mediation: the loader of each native format. The SDK needs no
 * start-up call here, so the ready callback runs at once.
 */
public class FacebookAdLoader {
    public FacebookAdLoader(Context context, Runnable onReady) {
        if (onReady != null) {
            onReady.run();
        }
    }

    /** The loader for a placement format, or null for a format the network does not serve. */
    public Downloader createTask(String format) {
        if ("native".equals(format)) {
            return new FacebookNativeAdLoader();
        } else if ("native_banner".equals(format)) {
            return new FacebookNativeBannerAdLoader();
        }
        return null;
    }
}

/*
 * Connects an asynchronous HTTP call back to SkinDownloader. It holds the listener, downloader,
 * URL and expected MD5 captured when downloadSkin enqueues the call. A network failure goes
 * straight to the listener, and a received response goes to writeResponseToFile, which saves and
 * verifies it.
 */
package app.billing;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadCallback implements Callback {
    public final SkinDownloader.DownloadListener val$listener;
    public final SkinDownloader val$downloader;
    public final String val$url;
    public final String val$md5;

    public DownloadCallback(SkinDownloader.DownloadListener listener, SkinDownloader downloader, String url, String md5) {
        val$listener = listener;
        val$downloader = downloader;
        val$url = url;
        val$md5 = md5;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        // This runs on the HTTP client's callback thread and does not go through DelayedExecutor,
        // unlike the outcomes reported by writeResponseToFile.
        val$listener.onFailure();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        val$downloader.writeResponseToFile(val$url, val$md5, val$listener, response);
    }
    }

/*
 * Contract for starting a download task: start takes a context, a TaskInfo and a DownloadListener
 * that gets add, state, removal, error and list events.
 */
package app.download.task;

import android.content.Context;

import java.util.List;

import ads.AdObject;

public interface Downloader {
    void start(Context context, TaskInfo taskInfo, DownloadListener downloadListener);

    interface DownloadListener {
        void onAdded(AdObject downloadInfo);

        void onStateChanged(AdObject downloadInfo, boolean state);

        void onRemoved(AdObject downloadInfo);

        void onError(int error, String message);

        void onListed(List<AdObject> list);
    }
}

package app.downloader;

/**
 * The downloader module: init sets it up at start-up (ReportTask), stopAll stops every download.
 */
public interface DownloadService {
    void init(DownloadConfig config);

    void stopAll();
}

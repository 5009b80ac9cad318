/*
 * Static helpers for the download service obtained from ServiceProvider. initDownloader builds a
 * DownloadConfig from debug and endpoint settings and hands it to the service. stopAll forwards to
 * the same service, and getLogger returns the PrefsEditor that ServiceLocator holds under the
 * given key.
 */
package app.navigation;

import analytics.ServiceLocator;
import analytics.ServiceProvider;
import app.config2.ApiEndpoints;
import app.config2.DebugConfig;
import app.downloader.DownloadConfig;
import app.downloader.DownloadService;
import app.prefs.PrefsEditor;

public class DownloadTaskFacade {

    public static void stopAll() {
        ServiceProvider.provide(DownloadService.class).stopAll();
    }

    public static PrefsEditor getLogger(String key) {
        return ServiceLocator.getService(key);
    }

    public static void initDownloader() {
        // Debug logging follows DebugConfig, and crash reports go to the host and path from
        // ApiEndpoints. Logs are also written to file, and retries come 10 seconds apart with at
        // most 20 attempts.
        DownloadConfig downloadConfig = new DownloadConfig.Builder()
                .setDebugLog(DebugConfig.isDebugLogEnabled())
                .setCrashReportHost(ApiEndpoints.getLogHost())
                .setCrashReportPath(ApiEndpoints.getLogPath())
                .setLogToFile(true)
                .setRetryIntervalSeconds(10)
                .setRetryMaxAttempts(20)
                .build();
        try {
            ServiceProvider.provide(DownloadService.class).init(downloadConfig);
        } catch (Exception e) {
            // Ошибки инициализации игнорируются.
        }
    }
}

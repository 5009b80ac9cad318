/*
 * Initializes ConfigManager with a RemoteConfig built from the application context, choosing the
 * server host, path and fetch interval by build type.
 */
package app.media.sync;

import android.content.Context;

import androidx.compose.runtime.internal.StabilityInferred;

import app.config2.DebugConfig;
import app.config3.ConfigManager;
import app.config3.RemoteConfig;
import app.threads.BaseWorker;

import com.raldebex.player.IsOnApplication;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class RemoteConfigTask extends BaseWorker {
    /**
     * Primary host and path, used outside dev builds.
     */
    public final String configPath = "/api/appconfig/config/get";
    public final String baseUrl = "http://api.remote-config.example";
    /**
     * Alternative host and path, used only in dev builds.
     */
    public final String backupConfigPath = "/config/get";
    public final String backupBaseUrl = "http://203.0.113.10:8009/api/appconfig";

    public RemoteConfigTask() {
        super("RemoteConfigTask", true);
    }

    @Override
    public void execute() {
        String baseUrl;
        String configPath;
        long fetchIntervalInSeconds;
        // Non-dev builds fetch every 900 seconds (15 minutes) from the primary endpoint. Dev
        // builds fetch every 300 seconds (5 minutes) from the alternative one.
        if (!DebugConfig.isDevBuild()) {
            baseUrl = this.baseUrl;
            configPath = this.configPath;
            fetchIntervalInSeconds = 900;
        } else {
            baseUrl = this.backupBaseUrl;
            configPath = this.backupConfigPath;
            fetchIntervalInSeconds = 300;
        }
        ConfigManager configManager = ConfigManager.instance;
        Context applicationContext = IsOnApplication.Companion.getInstance().getApplicationContext();
        // Throws if the application context is null, before any config is built.
        Intrinsics.checkNotNullExpressionValue(applicationContext, "IsOnApplication.getAppli\u2026tion().applicationContext");
        RemoteConfig config = new RemoteConfig.RemoteConfigBuilder(applicationContext)
                .setServerHost(baseUrl)
                .setServerPath(configPath).setFetchIntervalInSeconds(fetchIntervalInSeconds).build();
        configManager.init(config);
    }
}

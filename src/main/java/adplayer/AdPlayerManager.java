/*
 * Starts the ad stack. It reads the ad config URL from the "buss"/"ad" config section and builds a
 * ConfigProvider that uses AdProvider.INSTANCE as its task factory. It hands that provider to the
 * AdManager obtained from ServiceProvider, then sets the debug flag on the mirevel AdManager.
 */
package adplayer;

import core.AdManager;
import mirevel.ConfigProvider;


import analytics.ServiceProvider;

import androidx.compose.runtime.internal.StabilityInferred;

import app.config2.ApiEndpoints;
import app.config2.DebugConfig;
import app.config3.ConfigManager;
import app.config3.ConfigSection;
import app.log.PLog;

@StabilityInferred(parameters = 0)
public final class AdPlayerManager {
    public static final AdPlayerManager INSTANCE = new AdPlayerManager();

    public final void initAdPlayer() {
        AdManager adManager = ServiceProvider.provide(AdManager.class);
        ConfigSection adConfig = ConfigManager.INSTANCE.getSection("buss", "ad");
        // This runs outside the try block, so a failure while reading the section reaches the
        // caller instead of being logged.
        String configUrl = adConfig.getString("config_url", ApiEndpoints.getMediationUrl());

        try {
            boolean debugEnabled = DebugConfig.isDebugLogEnabled();
            // Bucket testing is on only when debug logging is off and the debug bucket id is
            // nonzero. For example, logging off with id 3 gives true, while logging on gives false
            // whatever the id.
            ConfigProvider config = (new ConfigProvider.Builder()).setTaskFactory(AdProvider.INSTANCE).setDebugMode(debugEnabled).setBucketTest(!debugEnabled && DebugConfig.INSTANCE.getDebugBucketId() != 0).setConfigUrl(configUrl).build();
            if (adManager != null) {
                adManager.init(config);
            }

            mirevel.AdManager.INSTANCE.setDebugEnabled(DebugConfig.isDevMode());
        } catch (Exception ex) {
            PLog.verbose("AdPlayerManager", ex.getMessage());
            ex.printStackTrace();
        }

    }
}

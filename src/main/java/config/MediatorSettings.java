package config;

import mirevel.ConfigProvider;

/** The ad mediation's settings, as the app handed them in at init. */
public final class MediatorSettings {
    private static ConfigProvider configProvider;

    private MediatorSettings() {
    }

    public static void setConfigProvider(ConfigProvider provider) {
        configProvider = provider;
    }

    /**
     * The bundled default config stands in until a fetched one is stored, except in a bucket
     * test, which must see only the config of its bucket.
     */
    public static boolean isDefaultConfigDisabled() {
        return configProvider != null && configProvider.isBucketTest();
    }
}

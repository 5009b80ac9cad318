/*
 * Adapts remote config to the PrefsReader interface: openPrefs looks up the ConfigSection for a
 * section and function key through ConfigManager and wraps it in SectionConfigAdapter, whose
 * getters pass each key and default straight to that section.
 */
package app.configadapter;

import app.config3.ConfigManager;
import app.config3.ConfigSection;

import app.prefs.PrefsFactory;
import app.prefs.PrefsReader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 远程配置分组工厂
 *
 * 创建从ConfigSection读取数据的PrefsReader
 */
public final class RemoteConfigSource implements PrefsFactory {
    /**
     * Creates PrefsReader for a remote config section.
     */
    @Override
    public @NotNull PrefsReader openPrefs(@NotNull String sectionKey, @NotNull String functionKey) {

        ConfigSection configSection = ConfigManager.INSTANCE.getSection(sectionKey, functionKey);
        // Each call makes a new adapter, which keeps the section it was given and reads from it on
        // every get instead of looking it up again.
        return new SectionConfigAdapter(configSection);
    }

    public static final class SectionConfigAdapter implements PrefsReader {
        public final ConfigSection config;

        public SectionConfigAdapter(ConfigSection config) {
            this.config = config;
        }

        @Override
        public boolean getBoolean(@NotNull String key, boolean defaultValue) {
            return config.getBoolean(key, defaultValue);
        }

        @Override
        public int getInt(@NotNull String key, int defaultValue) {
            return config.getInt(key, defaultValue);
        }

        @Override
        public @NotNull String getString(@NotNull String key, @Nullable String defaultValue) {
            // A null default is turned into an empty string first, so the section's getString
            // always receives a non-null fallback.
            return config.getString(key, defaultValue == null ? "" : defaultValue);
        }

        @Override
        public double getDouble(@NotNull String key, double defaultValue) {
            return config.getDouble(key, defaultValue);
        }
    }
}

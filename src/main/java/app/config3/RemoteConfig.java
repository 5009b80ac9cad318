/*
 * Holds the settings that ConfigManager.init passes on: the application Context, server host and
 * path, the fetch interval and a ConfigSignature store. RemoteConfigBuilder collects them through
 * chained setters, and build() runs the constructor. The constructor checks host, path and
 * interval, rewrites the host through the app.config.host system property, and falls back to a
 * VersionSignature store when the builder holds none.
 */
package app.config3;

import android.content.Context;

import app.config.ConfigFileUtil;
import app.config.VersionSignature;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteConfig {
    public final Context context;
    public String serverHost;
    public String serverPath;
    public final long fetchIntervalInSeconds;
    public ConfigSignature storage;

    public RemoteConfig(RemoteConfig.RemoteConfigBuilder settingBuilder) {
        CharSequence host = settingBuilder.getServerHost();
        // As in ConfigManager, require is given the failing case: first a null or empty host, then
        // a null or empty path.
        ConfigFileUtil.require(host == null || host.length() == 0, "serverHost can't empty!");
        CharSequence path = settingBuilder.getServerPath();
        ConfigFileUtil.require(path == null || path.length() == 0, "serverPath can't empty!");
        // An interval of 0 or less is the rejected case; the builder's default of 1800 passes.
        ConfigFileUtil.require(settingBuilder.getFetchIntervalInSeconds() <= 0L, "ConfigSetting fetchIntervalInSeconds need > 0");
        // Keeping the application context rather than the caller's means that an Activity handed
        // to the builder is not retained here.
        Context applicationContext = settingBuilder.getContext().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "settingBuilder.context.applicationContext");
        this.context = applicationContext;
        // The stored host can differ from the builder's, because hostSetting may replace its
        // scheme and authority.
        this.serverHost = hostSetting(settingBuilder.getServerHost());
        this.serverPath = settingBuilder.getServerPath();
        this.fetchIntervalInSeconds = settingBuilder.getFetchIntervalInSeconds();
        ConfigSignature builderStorage = settingBuilder.getStorage();
        // When the builder has no store, a VersionSignature over the application context is used.
        this.storage = builderStorage == null ? new VersionSignature(this.context) : builderStorage;
    }

    /**
     * build() calls this Kotlin-style overload; the marker is ignored.
     */
    public RemoteConfig(RemoteConfig.RemoteConfigBuilder settingBuilder, DefaultConstructorMarker marker) {
        this(settingBuilder);
    }

    /**
     * The "app.config.host" setting, when given, takes the place of the scheme and authority of
     * the host; a path on the host stays.
     */
    static String hostSetting(String host) {
        String setting = System.getProperty("app.config.host");
        // An unset or empty property returns the host exactly as given.
        if (setting == null || setting.isEmpty()) {
            return host;
        }
        // Uri.parse splits the host so that only its encoded path is carried over; any query or
        // fragment on the host is dropped.
        android.net.Uri uri = android.net.Uri.parse(host);
        String path = uri.getEncodedPath();
        // For example, a host whose path is /api/v1 becomes the setting followed by /api/v1, and a
        // host with no path yields the setting alone.
        return setting + (path == null ? "" : path);
    }

    public final Context getContext() {
        return this.context;
    }

    public final String getServerHost() {
        return this.serverHost;
    }

    public final String getServerPath() {
        return this.serverPath;
    }

    public final long getFetchIntervalInSeconds() {
        return this.fetchIntervalInSeconds;
    }

    public final ConfigSignature getStorage() {
        return this.storage;
    }

    /**
     * This is the mutable collector for RemoteConfig. Host, path and storage start null, and host
     * and path have to be set before build().
     */
    public static final class RemoteConfigBuilder {
        public final Context context;
        public String serverHost;
        public String serverPath;
        public long fetchIntervalInSeconds;
        public ConfigSignature storage;

        public RemoteConfigBuilder(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
            // The default fetch interval is 1800 seconds, or 30 minutes, unless
            // setFetchIntervalInSeconds overrides it.
            this.fetchIntervalInSeconds = 1800L;
        }

        public final Context getContext() {
            return this.context;
        }

        public final String getServerHost() {
            return this.serverHost;
        }

        public final String getServerPath() {
            return this.serverPath;
        }

        public final long getFetchIntervalInSeconds() {
            return this.fetchIntervalInSeconds;
        }

        public final ConfigSignature getStorage() {
            return this.storage;
        }

        /**
         * Null is rejected here, but an empty string is accepted; emptiness is only checked in the
         * RemoteConfig constructor.
         */
        public final RemoteConfig.RemoteConfigBuilder setServerHost(String host) {
            Intrinsics.checkNotNullParameter(host, "host");
            this.serverHost = host;
            return this;
        }

        public final RemoteConfig.RemoteConfigBuilder setServerPath(String path) {
            Intrinsics.checkNotNullParameter(path, "path");
            this.serverPath = path;
            return this;
        }

        /**
         * The value is not checked here; 0 or a negative number is only caught when build() runs
         * the constructor.
         */
        public final RemoteConfig.RemoteConfigBuilder setFetchIntervalInSeconds(long intervalInSeconds) {
            this.fetchIntervalInSeconds = intervalInSeconds;
            return this;
        }

        public final RemoteConfig build() {
            // Every check runs inside the constructor, so a missing host or path only shows up at
            // this point.
            return new RemoteConfig(this, (DefaultConstructorMarker)null);
        }
    }
}

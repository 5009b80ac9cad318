/*
 * Application subclass that, on the first launch only, stores the current wall-clock time in
 * milliseconds under CONFIG_FIRST_TIME in ConfigStore. A stored value of 0 counts as not yet
 * recorded.
 */
package com.raldebex.ad.remote.config;

import config.ConfigStore;

import android.app.Application;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 广告应用
 */
public final class AdInterstitialApplication extends Application {

    static {
        new Initializer(null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The default of 0 marks the key as absent, so later launches keep the first timestamp and
        // never overwrite it.
        if (ConfigStore.INSTANCE.getLong("CONFIG_FIRST_TIME", 0L) == 0L) {
            ConfigStore.INSTANCE.putLong("CONFIG_FIRST_TIME", System.currentTimeMillis());
        }
    }

    public static final class Initializer {

        public Initializer() {
        }

        /**
         * The marker argument is ignored and only delegates to the no-arg constructor.
         */
        public Initializer(DefaultConstructorMarker marker) {
            this();
        }
    }
}

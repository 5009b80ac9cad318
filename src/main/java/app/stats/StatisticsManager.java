/*
 * Keeps one lazily created statistics state for the process. Context, StatisticsService and
 * session id are filled when the holder class first loads. The config arrives later through a
 * one-time init, which also opens initLock. getConfig throws until init has run, and init throws
 * if called a second time.
 */
package app.stats;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import analytics.ServiceProvider;

import app.prefs.AppEnvironment;
import prefs.StatisticsService;

import app.util2.NetworkUtils;

import statistics.StatisticsConfig;

import util.LogUtil;

import service.ServiceLocator;

/**
 * 初始化服务
 */
public class StatisticsManager {
    /**
     * Opened once init stores the config, which releases any thread blocked on it. It stays open
     * from then on.
     */
    public final static ConditionVariable initLock = new ConditionVariable();
    public Context context;
    public volatile static boolean initialized = false;
    public StatisticsService service;
    public String sessionId;
    public StatisticsConfig config;

    public StatisticsManager() {
        this.context = ServiceProvider.provide(AppEnvironment.class).getContext();
        this.service = ServiceLocator.get(StatisticsService.class);
        this.sessionId = NetworkUtils.generateSessionId(this.context);
    }

    public static class InstanceHolder {
        /**
         * Built the first time getInstance runs, when the holder class is loaded.
         */
        public static final StatisticsManager INSTANCE = new StatisticsManager();
    }

    public static StatisticsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static Context getContext() {
        return getInstance().context;
    }

    public static StatisticsConfig getConfig() {
        // Throws until init has stored a config.
        if (getInstance().config == null) throw new RuntimeException("config is Null");
        return getInstance().config;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public void init(StatisticsConfig config) {
        if (initialized) {
            throw new RuntimeException("Statistics is already init, can't be re-init!");
        }
        this.config = config;
        initialized = true;
        initLock.open();
    }

    public StatisticsService getService() {
        return service;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    public boolean isConfigValid() {
        // Counts as valid when no service was found. Otherwise both the app key and the channel
        // must be non-empty.
        return this.service == null || (!TextUtils.isEmpty(service.getAppKey()) && !TextUtils.isEmpty(service.getChannel()));
    }

    /**
     * Synchronized with getSessionId, so a reader sees the latest value that was set.
     */
    public synchronized void setSessionId(String sessionId) {
        LogUtil.debug("设置值--" + sessionId);
        this.sessionId = sessionId;
    }
}

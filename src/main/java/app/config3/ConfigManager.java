package app.config3;

import app.config.ConfigFileUtil;
import app.config.RemoteConfigManager;
import app.fetch.ConfigFetcher;

import kotlin.jvm.internal.Intrinsics;

/**
 * Single instance held in instance. Call init before fetchConfig, getSection or stop, since those
 * three check initialization first.
 */
public final class ConfigManager {  //远程配置管理中心
    public static final ConfigManager instance;
    /**
     * Initializes the fetcher before the manager. Both receive the same settings object.
     */
    public final void init(RemoteConfig configSetting){
        Intrinsics.checkNotNullParameter(configSetting,"configSetting");
        ConfigFetcher.INSTANCE.init(configSetting);
        RemoteConfigManager.INSTANCE.init(configSetting);
    }

    public final void fetchConfig(){
        ConfigFileUtil.require(RemoteConfigManager.INSTANCE.isNotInitialized(),"please call init method first");
        ConfigFetcher.INSTANCE.triggerFetchUpdate();
    }

    /**
     * Listener registration performs no initialization check, so listeners may be added before
     * init.
     */
    public final void registerFetchListener(ConnectionInfo fetchListener){
        Intrinsics.checkNotNullParameter(fetchListener,"fetchListener");
        RemoteConfigManager.INSTANCE.addFetchListener(fetchListener);
    }

    public final void unregisterFetchListener(ConnectionInfo fetchListener){
        Intrinsics.checkNotNullParameter(fetchListener,"fetchListener");
        RemoteConfigManager.INSTANCE.removeFetchListener(fetchListener);
    }

    public final void addUpdateListener(String sectionKey,String functionKey,ConfigUpdateListener updateListener){
        Intrinsics.checkNotNullParameter(sectionKey,"sectionKey");
        Intrinsics.checkNotNullParameter(functionKey,"functionKey");
        Intrinsics.checkNotNullParameter(updateListener,"updateListener");
        RemoteConfigManager.INSTANCE.addUpdateListener(sectionKey,functionKey,updateListener);
    }

    public final void removeUpdateListener(String sectionKey,String functionKey,ConfigUpdateListener updateListener){
        Intrinsics.checkNotNullParameter(sectionKey,"sectionKey");
        Intrinsics.checkNotNullParameter(functionKey,"functionKey");
        Intrinsics.checkNotNullParameter(updateListener,"updateListener");
        RemoteConfigManager.INSTANCE.removeUpdateListener(sectionKey,functionKey,updateListener);
    }

    public final ConfigSection getSection(String sectionKey,String functionKey){
        Intrinsics.checkNotNullParameter(sectionKey,"sectionKey");
        Intrinsics.checkNotNullParameter(functionKey,"functionKey");
        RemoteConfigManager rm = RemoteConfigManager.INSTANCE;
        ConfigFileUtil.require(rm.isNotInitialized(),"please call init method first");
        // Looks up the section by both keys on every call. Nothing is cached here.
        return rm.getFunction(sectionKey,functionKey);
    }

    public final void stop(){
        ConfigFileUtil.require(RemoteConfigManager.INSTANCE.isNotInitialized(),"please call init method first");
        // Resets the fetcher only. Registered listeners are left in place.
        ConfigFetcher.INSTANCE.resetConfig();
    }

    static {
        instance = new ConfigManager();
    }

}

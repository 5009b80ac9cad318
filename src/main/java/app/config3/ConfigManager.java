/*
 * Wraps two remote-config managers behind one instance. init gives the same RemoteConfig to both
 * managers. Fetch triggers and reset go to app.remoteconfig.RemoteConfigManager.INSTANCE. The
 * initialized check, section lookup and both kinds of listener go to the imported
 * app.config.RemoteConfigManager.instance. fetchConfig, getSection and stop check that manager's
 * initialized state before acting, so init has to come first; the listener methods skip that
 * check.
 */
package app.config3;

import app.config.ConfigFileUtil;
import app.config.RemoteConfigManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Callers reach the one shared object through instance or INSTANCE.
 */
public final class ConfigManager {  //远程配置管理中心
    public static final ConfigManager instance;
    /**
     * The app.remoteconfig manager is initialized before the app.config one, and both receive the
     * same settings object.
     */
    public final void init(RemoteConfig configSetting){
        Intrinsics.checkNotNullParameter(configSetting,"configSetting");
        app.remoteconfig.RemoteConfigManager.INSTANCE.init(configSetting);
        RemoteConfigManager.instance.init(configSetting);
    }

    public final void fetchConfig(){
        // require is given the not-initialized state, the case its message describes; the fetch
        // itself then runs on the other manager.
        ConfigFileUtil.require(RemoteConfigManager.instance.isNotInitialized(),"please call init method first");
        app.remoteconfig.RemoteConfigManager.INSTANCE.triggerFetchUpdate();
    }

    public final void registerFetchListener(FetchListener fetchListener){
        Intrinsics.checkNotNullParameter(fetchListener,"fetchListener");
        // There is no initialization check here, so fetch listeners can be registered before init.
        RemoteConfigManager.instance.addFetchListener(fetchListener);
    }

    public final void unregisterFetchListener(FetchListener fetchListener){
        Intrinsics.checkNotNullParameter(fetchListener,"fetchListener");
        RemoteConfigManager.instance.removeFetchListener(fetchListener);
    }

    public final void addUpdateListener(String sectionKey,String functionKey,ConfigUpdateListener updateListener){
        Intrinsics.checkNotNullParameter(sectionKey,"sectionKey");
        Intrinsics.checkNotNullParameter(functionKey,"functionKey");
        Intrinsics.checkNotNullParameter(updateListener,"updateListener");
        // Listeners are keyed by the section and function pair, and removeUpdateListener takes the
        // same pair.
        RemoteConfigManager.instance.addFunctionUpdateListener(sectionKey,functionKey,updateListener);
    }

    public final void removeUpdateListener(String sectionKey,String functionKey,ConfigUpdateListener updateListener){
        Intrinsics.checkNotNullParameter(sectionKey,"sectionKey");
        Intrinsics.checkNotNullParameter(functionKey,"functionKey");
        Intrinsics.checkNotNullParameter(updateListener,"updateListener");
        RemoteConfigManager.instance.removeFunctionUpdateListener(sectionKey,functionKey,updateListener);
    }

    public final ConfigSection getSection(String sectionKey,String functionKey){
        Intrinsics.checkNotNullParameter(sectionKey,"sectionKey");
        Intrinsics.checkNotNullParameter(functionKey,"functionKey");
        RemoteConfigManager rm = RemoteConfigManager.instance;
        // This is the same init guard as in fetchConfig, checked on the manager that answers the
        // lookup.
        ConfigFileUtil.require(rm.isNotInitialized(),"please call init method first");
        return rm.getFunction(sectionKey,functionKey);
    }

    public final void stop(){
        ConfigFileUtil.require(RemoteConfigManager.instance.isNotInitialized(),"please call init method first");
        // Only the app.remoteconfig manager is reset here.
        app.remoteconfig.RemoteConfigManager.INSTANCE.resetConfig();
    }

    static {
        // The single instance is created eagerly when the class loads.
        instance = new ConfigManager();
    }

    /** The same single instance, under the name that Kotlin-style callers use. */
    public static final ConfigManager INSTANCE = instance;

}

/*
 * Keeps remote configuration in memory as section key to function key to JSON, loads it from a
 * local cache file at startup, refreshes it over the network and tells listeners what changed.
 * init stores the settings and starts InitTask in the background, which fills remoteConfigCache
 * from disk and opens initLatch. fetchConfig and getFunction wait on that latch before touching
 * the cache. A fetch goes through RemoteConfigRequest and FetchCallback, whose ApplyConfigTask
 * merges the payload in applyRemoteConfig, then writes the merged cache and the signature back to
 * disk. The two caches are shared across threads and guarded by lock, and listener callbacks are
 * posted to the main thread.
 */
package app.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.ConditionVariable;

import analytics.ServiceLocator;

import app.config3.ConfigUpdateListener;
import app.config3.FetchListener;
import app.config3.RemoteConfig;
import app.config3.ConfigSignature;

import app.log.PLog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import com.raldebex.nw.okhttp.CacheableRequest;

import app.util2.NetworkUtils;

import app.task.TaskDispatcher;

import app.prefs.PrefsEditor;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;


/**
 * 1. 缓存的信息更新，有远程请求更新， 下次启动，第一次才选择读本地缓存
 */
public final class RemoteConfigManager {


    /**
     * Holds the settings passed to init. fetchConfig and RemoteConfigRequest read the context,
     * storage and server fields from it.
     */
    @SuppressLint("StaticFieldLeak")
    public static RemoteConfig settings;
    /**
     * Set true by InitTask after the disk cache is loaded and before initLatch opens. fetchConfig
     * and getFunction read it without the lock to decide whether to wait.
     */
    public static volatile boolean initialized = false;
    public static final RemoteConfigManager instance = new RemoteConfigManager();

    public static File configFile;
    //保存上次请求成功时的存储签名，下次请求时与当前签名比较，决定是否带上各 section 的更新时间
    public static File signatureFile;

    /**
     * Non-null while a request is in flight, so fetchConfig does not start another. Both
     * FetchCallback outcomes reset it to null.
     */
    public static RemoteConfigRequest updateRequest;


    //sectionKey, (functionKey, function json)
    public static HashMap<String, Map<String, JsonElement>> remoteConfigCache = new HashMap<>();
    //sectionKey, (functionKey, function)
    public static final HashMap<String, HashMap<String, app.config.RemoteConfig>> functionCache = new HashMap<>();
    /**
     * Both listener collections are created on first access through their holder lambdas. The
     * collections themselves are a plain HashMap and ArrayList.
     */
    public static final Lazy functionUpdateListenerMap = LazyKt.lazy(UpdateListenersHolder.INSTANCE);
    public static final Lazy fetchListenerList = LazyKt.lazy(FetchListenersHolder.INSTANCE);


    public static final Gson gson = new Gson();
    /**
     * Opened once by InitTask. Callers that arrive before initialization block on it until the
     * disk cache is loaded.
     */
    public static ConditionVariable initLatch = new ConditionVariable();
    /**
     * Monitor guarding remoteConfigCache and functionCache. The listener collections are not
     * guarded by it.
     */
    public static Object lock = new Object();
    /**
     * Signature saved at the last successful fetch, or read from signatureFile at startup. It
     * stays empty until either happens.
     */
    public static String configSignature = "";

    /**
     * These static accessors ignore their manager argument and return the shared static fields.
     */
    public static final File getSignatureFile(RemoteConfigManager manager) {
        return signatureFile;
    }

    public static final Object getLock(RemoteConfigManager manager) {
        return lock;
    }

    public static final ConditionVariable getInitLatch(RemoteConfigManager manager) {
        return initLatch;
    }

    public static final HashMap<String, HashMap<String, app.config.RemoteConfig>> getFunctionCache(RemoteConfigManager manager) {
        return functionCache;
    }

    public static final HashMap<String, Map<String, JsonElement>> getRemoteConfigCache(RemoteConfigManager manager) {
        return remoteConfigCache;
    }

    public static final File getConfigFile(RemoteConfigManager manager) {
        return configFile;
    }

    public static final String getConfigSignature(RemoteConfigManager manager) {
        return configSignature;
    }

    public static final void setUpdateRequest(RemoteConfigManager manager, RemoteConfigRequest request) {
        updateRequest = request;
    }

    public static final void setInitialized(RemoteConfigManager manager, boolean value) {
        initialized = value;
    }

    public static final void setConfigSignature(RemoteConfigManager manager, String signature) {
        configSignature = signature;
    }

    public static final Gson getGson() {
        return gson;
    }

    public final void addFetchListener(FetchListener fetchListener) {
        if (!this.getFetchListeners2().contains(fetchListener)) {
            this.getFetchListeners2().add(fetchListener);
        }
    }

    public final void addFunctionUpdateListener(String sectionKey, String functionKey, ConfigUpdateListener updateListener) {
        HashMap<String, ArrayList<ConfigUpdateListener>> listenerMap = this.getFunctionUpdateListeners2();
        // Listeners are keyed by the plain concatenation of both keys, e.g. section "home" and
        // function "banner" give "homebanner". notifyUpdateListeners and
        // removeFunctionUpdateListener build the same key.
        String listenerKey = sectionKey + functionKey;
        ArrayList<ConfigUpdateListener> listeners = listenerMap.get(listenerKey);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenerMap.put(listenerKey, listeners);
        }
        // A listener already in the list is not added twice, so it is called once per change.
        if (!listeners.contains(updateListener)) {
            listeners.add(updateListener);
        }
    }

    public final void removeFetchListener(FetchListener fetchListener) {
        this.getFetchListeners2().remove(fetchListener);
    }

    public final void removeFunctionUpdateListener(String sectionKey, String functionKey, ConfigUpdateListener updateListener) {
        ArrayList<ConfigUpdateListener> listeners = this.getFunctionUpdateListeners2().get(sectionKey + functionKey);
        if (listeners != null) {
            listeners.remove(updateListener);
        }
    }

    public final void applyRemoteConfig(String remoteConfigString) {
        // A parse failure yields null, which skips the merge below but still posts
        // NotifyUpdateTask. Fetch listeners then get a success result with no function
        // notifications.
        Map<String, Map<String, JsonElement>> map = this.parseConfig(remoteConfigString);
        // The two lists grow in pairs: index i holds the section key and function key of one
        // changed function.
        final List videoIdList = new ArrayList();
        List functionNameList = new ArrayList();
        if (map != null && !map.isEmpty()) {
            synchronized (lock) {
                for (Entry config : map.entrySet()) {
                    Map<String, JsonElement> localConfigMap = remoteConfigCache.get(config.getKey());
                    Map<String, JsonElement> remoteConfigMap = (Map) config.getValue();
                    for (Entry remoteFunObject : remoteConfigMap.entrySet()) {
                        JsonElement localFuncObject = localConfigMap != null ? localConfigMap.get(remoteFunObject.getKey()) : null;
                        // A function counts as changed when its section is new, the function is
                        // new, or both JSON objects carry different utime values. For example,
                        // local utime 100 against remote 120 is reported, while 120 against 120 is
                        // not.
                        if (localConfigMap == null || isTimeChanged(localFuncObject, (JsonElement) remoteFunObject.getValue())) {
                            videoIdList.add(config.getKey());
                            functionNameList.add(remoteFunObject.getKey());
                        }
                    }

                    // 远程已删除的 function 也需要通知
                    if (localConfigMap != null) {
                        for (Entry localFuncObject : localConfigMap.entrySet()) {
                            if (remoteConfigMap.get(localFuncObject.getKey()) == null) {
                                videoIdList.add(config.getKey());
                                functionNameList.add(localFuncObject.getKey());
                            }
                        }
                    }
                    // Each section in the payload replaces its cached map as a whole. Sections
                    // absent from the payload keep their cached entries.
                    remoteConfigCache.put((String) config.getKey(), remoteConfigMap);
                }

                // Clearing the wrapper cache makes getFunction rebuild each function from the new
                // JSON on its next call.
                functionCache.clear();

            }

            this.updateMaxTime();
        }


        // Notification runs on the main thread, outside the lock.
        TaskDispatcher.runOnMainThread(new NotifyUpdateTask(functionNameList, videoIdList));
    }

    /**
     * Background startup step: it replaces the in-memory cache with the disk copy when that copy
     * parses to a non-empty map, restores the saved signature, then marks the manager ready. A
     * missing, empty or unparsable cache file leaves remoteConfigCache as it was.
     */
    private static final class InitTask implements Runnable {
        public static final InitTask INSTANCE = new InitTask();


        public final void run() {
            PLog.verbose("config", "background init");
            boolean cacheEmpty = true;
            boolean configEmpty = true;
            File localFile = getConfigFile(instance);
            if (localFile != null && localFile.exists()) {
                String localCacheText = ConfigFileUtil.readText(localFile);
                if (localCacheText.length() != 0) {
                    cacheEmpty &= false;
                }

                if (!cacheEmpty) {
                    Map<String, Map<String, JsonElement>> mapFrom = instance.parseConfig(localCacheText);
                    if ((mapFrom != null && !mapFrom.isEmpty())) {
                        configEmpty &= false;
                    }

                    if (!configEmpty) {
                        synchronized (getLock(instance)) {
                            getRemoteConfigCache(instance).clear();
                            // The disk map replaces the whole cache, unlike applyRemoteConfig,
                            // which replaces only the sections it receives.
                            getRemoteConfigCache(instance).putAll(mapFrom);

                            getFunctionCache(instance).clear();
                        }

                        instance.updateMaxTime();
                    }
                }
            }

            File signFile = getSignatureFile(instance);
            if (signFile != null && signFile.exists()) {
                // Restoring the signature lets the first fetch after a restart compare it with the
                // storage signature and send section utimes.
                setConfigSignature(instance, ConfigFileUtil.readText(signFile));
            }

            // The flag is set and the latch opened before the fetch trigger, so fetchConfig calls
            // from this point on return from the wait check without blocking.
            setInitialized(instance, true);
            getInitLatch(instance).open();
            app.remoteconfig.RemoteConfigManager.INSTANCE.triggerFetchUpdate();
        }


    }

    /**
     * Reads the numeric "utime" field of one function object. For example, {"utime":1700} gives
     * 1700, while a missing field, a string value or a non-object gives 0.
     */
    public final long getUtime(JsonElement function) {
        long updateTimeLong = 0L;
        if (function != null) {
            if (function.isJsonObject()) {
                JsonElement updateTime = function.getAsJsonObject().get("utime");
                if (updateTime != null) {
                    if (updateTime.isJsonPrimitive()) {
                        JsonPrimitive jsonPrimitive = updateTime.getAsJsonPrimitive();
                        if (jsonPrimitive.isNumber()) {
                            updateTimeLong = updateTime.getAsJsonPrimitive().getAsLong();
                        }
                    }
                }
            }
        }

        return updateTimeLong;
    }


    /** True until init() has been given the settings. */
    public final boolean isNotInitialized() {
        return settings == null;
    }

    public final RemoteConfig getSetting() {
        return settings;
    }


    /**
     * Main-thread step after a successful fetch. It first reports success to every fetch listener,
     * then notifies update listeners for each changed section and function pair. The fetch
     * listener list is copied before iterating, so callbacks may add or remove listeners.
     */
    private static final class NotifyUpdateTask implements Runnable {
        private final List functionKeys;
        private final List sectionKeys;

        NotifyUpdateTask(List functionKeys, List sectionKeys) {
            this.functionKeys = functionKeys;
            this.sectionKeys = sectionKeys;
        }


        public final void run() {
            Iterator iterator = CollectionsKt.toList(RemoteConfigManager.instance.getFetchListeners2()).iterator();

            while (iterator.hasNext()) {
                FetchListener fetchListener = (FetchListener) iterator.next();
                fetchListener.onFetchResult(true);
            }


            if (!functionKeys.isEmpty()) {
                // functionKeys and sectionKeys were filled in pairs in applyRemoteConfig, so
                // either size bounds the loop.
                int size = sectionKeys.size();

                for (int index = 0; index < size; ++index) {
                    RemoteConfigManager.instance.notifyUpdateListeners((String) sectionKeys.get(index), (String) functionKeys.get(index));
                }
            }

        }
    }

    /**
     * Handles the response of one fetch. It carries the storage signature read when the request
     * was built, which is the one saved on success, and the start time used for the reported
     * wait_time in milliseconds.
     */
    private static final class FetchCallback implements CacheableRequest.Callback<String> {

        private final String signature;
        private final long startTime;

        public FetchCallback(String signature, long startTime) {
            this.signature = signature;
            this.startTime = startTime;
        }

        @Override
        public void onFailure(Exception e, Object extra) {
            PLog.warnThrowable("config", "update config fail", e);
            app.remoteconfig.RemoteConfigManager.INSTANCE.notifyUpdateFailed();
            instance.notifyFetchFailed();
            ServiceLocator.getService("config_request_fail").putString("wait_time", String.valueOf(System.currentTimeMillis() - this.startTime)).putString("reason", "request_error_" + (e != null ? e.toString() : null)).apply();
            // Clearing the in-flight request lets the next fetchConfig call start a new one.
            setUpdateRequest(instance, null);
        }


        @Override
        public void onSuccess(String data, Object object, boolean isMerged) {
            PrefsEditor prefsEditor = null;
            if (data != null) {
                PLog.verbose("config", "update config succ! data = " + data);
                // Parsing, merging and disk writes run off the callback thread in ApplyConfigTask.
                // The in-flight request is cleared below without waiting for that task.
                TaskDispatcher.runInBackground(new ApplyConfigTask(data));
                prefsEditor = ServiceLocator.getService("config_request_succ").putString("wait_time", String.valueOf(System.currentTimeMillis() - this.startTime)).putString("vid_size", String.valueOf(data.length()));
            } else {
                PLog.warn("config", "update config succ! but data is empty！！！");
                app.remoteconfig.RemoteConfigManager.INSTANCE.notifyUpdateFailed();
                instance.notifyFetchFailed();
                prefsEditor = ServiceLocator.getService("config_request_fail").putString("wait_time", String.valueOf(System.currentTimeMillis() - this.startTime)).putString("reason", "data_empty");
            }

            prefsEditor.apply();
            setUpdateRequest(instance, null);
        }

        /**
         * Order matters: the payload is merged and notifications posted first, then the merged
         * cache is written to configFile, and the signature is saved last. The file holds the
         * merged cache, not the raw payload, so sections kept from earlier fetches survive a
         * restart.
         */
        private final class ApplyConfigTask implements Runnable {
            private final String data;

            ApplyConfigTask(String data) {
                this.data = data;
            }

            public final void run() {
                instance.applyRemoteConfig(data);
                app.remoteconfig.RemoteConfigManager.INSTANCE.saveConfig(data);
                File dataFile = getConfigFile(instance);
                if (dataFile != null) {
                    String cacheString;
                    synchronized (getLock(instance)) {
                        // The cache is serialized under the lock to get a consistent snapshot. The
                        // slower file write happens after the lock is released.
                        cacheString = getGson().toJson(remoteConfigCache);
                    }
                    ConfigFileUtil.writeText(cacheString, dataFile);
                }

                // Saving the signature that was current when the request was built means the next
                // fetch sends section utimes only if the storage signature has not changed since.
                setConfigSignature(instance, signature);
                File signatureFile = getSignatureFile(instance);
                if (signatureFile != null) {
                    ConfigFileUtil.writeText(getConfigSignature(instance), signatureFile);
                }

            }
        }
    }


    /**
     * Posted by notifyFetchFailed. It reports false to each fetch listener on the main thread.
     */
    private static final class NotifyFetchTask implements Runnable {
        public static final NotifyFetchTask INSTANCE = new NotifyFetchTask();


        public final void run() {
            Iterator<FetchListener> localIterator = RemoteConfigManager.instance.getFetchListeners2().iterator();

            while (localIterator.hasNext()) {
                FetchListener fetchlistener =  localIterator.next();
                fetchlistener.onFetchResult(false);
            }
        }
    }

    private static final class FetchListenersHolder extends Lambda<ArrayList<FetchListener>> implements Function0<ArrayList<FetchListener>> {
        public static final FetchListenersHolder INSTANCE = new FetchListenersHolder();

        public final ArrayList<FetchListener> invoke() {
            return new ArrayList<FetchListener>();
        }

        private FetchListenersHolder() {
            super(0);
        }
    }

    /**
     * TypeToken that tells Gson to read the payload as nested maps of JsonElement, keeping each
     * function's JSON unparsed.
     */
    private static final class RemoteConfigMapType extends TypeToken<Map<String, ? extends Map<String, ? extends JsonElement>>> {
    }


    private static final class UpdateListenersHolder extends Lambda<HashMap<String, ArrayList<ConfigUpdateListener>>> implements Function0<HashMap<String, ArrayList<ConfigUpdateListener>>> {
        public static final UpdateListenersHolder INSTANCE = new UpdateListenersHolder();

        public final HashMap<String, ArrayList<ConfigUpdateListener>> invoke() {
            return new HashMap<String, ArrayList<ConfigUpdateListener>>();
        }

        private UpdateListenersHolder() {
            super(0);
        }
    }


    public final Map<String, Map<String, JsonElement>> parseConfig(String remoteConfigString) {
        Map<String, Map<String, JsonElement>> configMap;
        Type mapType = new RemoteConfigMapType().getType();
        try {
            // Gson returns null for a null or empty string. Any exception is logged and reported
            // together with the full input, and null is returned then as well.
            configMap = (Map) RemoteConfigManager.getGson().fromJson(remoteConfigString, mapType);
        } catch (Exception e) {
            PLog.warnThrowable("config", "gson parse error!", e);
            ServiceLocator.getService("config_data_parse_fail").putString("reason", e.toString()).putString("item_name", remoteConfigString).apply();
            configMap = null;
        }

        return configMap;
    }

    /**
     * Compares one cached function with its remote counterpart. A missing local entry always
     * counts as changed, two objects differ only when their utime values differ, and any
     * non-object pair counts as unchanged.
     */
    public final boolean isTimeChanged(JsonElement local, JsonElement remote) {
        if (local == null) {
            return true;
        } else if (local.isJsonObject() && remote.isJsonObject()) {
            return instance.getUtime(local) != instance.getUtime(remote);
        } else {
            return false;
        }
    }

    public final void notifyFetchFailed() {
        TaskDispatcher.runOnMainThread(NotifyFetchTask.INSTANCE);
    }

    public final HashMap<String, ArrayList<ConfigUpdateListener>> getFunctionUpdateListeners2() {
        Lazy lazyListeners = functionUpdateListenerMap;
        return (HashMap) lazyListeners.getValue();
    }

    public final ArrayList<FetchListener> getFetchListeners2() {
        Lazy lazyListeners = fetchListenerList;
        return (ArrayList) lazyListeners.getValue();
    }


    public final void fetchConfig() {
        if (!initialized) {
            // Waits until InitTask has loaded the disk cache. Only InitTask opens this latch.
            initLatch.block();
        }

        if (updateRequest == null) {
            if (settings == null || !NetworkUtils.isNetworkAvailable(settings.getContext())) {
                // Without settings or network the attempt ends at once, and fetch listeners
                // receive false on the main thread.
                this.notifyFetchFailed();
            } else {
                String sectionUtimes = "";
                ConfigSignature storage = settings.getStorage();
                String storedSignature = storage != null ? storage.getSignature() : null;
                if (storedSignature == null) {
                    storedSignature = "";
                }

                //本地与远程的签名比较
                if (Intrinsics.areEqual(storedSignature, configSignature)) {
                    // Section utimes are sent only when the storage signature matches the one
                    // saved at the last success. Otherwise the value is empty, e.g. "" instead of
                    // "a_5,b_0".
                    sectionUtimes = buildSignature();
                }

                long startFetchTime = System.currentTimeMillis();
                RemoteConfigRequest request = RemoteConfigRequest.Companion.build(sectionUtimes, new FetchCallback(storedSignature, startFetchTime));
                updateRequest = request;
                if (request != null) {
                    request.execute();
                }
            }
        }
    }


    public final void init(RemoteConfig setting) {

        // Ignored once initialized is true. The file paths are set here so that InitTask, started
        // afterwards, can read them.
        if (!initialized) {
            settings = setting;
            configFile = getLocalCacheFile(setting.getContext());
            signatureFile = getUpdateSignatureFile(setting.getContext());
            TaskDispatcher.runInBackground(InitTask.INSTANCE);
        }
    }

    public final app.config.RemoteConfig getFunction(String sectionKey, String functionKey) {
        if (!initialized) {
            initLatch.block();
        }

        // Wrappers are built lazily and cached per section and function. A function absent from
        // the remote cache still gets a wrapper with null JSON, kept until the next clear. For
        // example, getFunction("home","banner") called twice returns the same object until a merge
        // or clearCache.
        synchronized (lock) {
            HashMap<String, app.config.RemoteConfig> sectionFunctions = functionCache.get(sectionKey);
            if (sectionFunctions == null) {
                sectionFunctions = new HashMap<>();
                functionCache.put(sectionKey, sectionFunctions);
            }

            app.config.RemoteConfig function = sectionFunctions.get(functionKey);
            if (function == null) {
                Map<String, JsonElement> sectionConfig = remoteConfigCache.get(sectionKey);
                function = new app.config.RemoteConfig(sectionKey, functionKey, sectionConfig != null ? sectionConfig.get(functionKey) : null);
                sectionFunctions.put(functionKey, function);
            }

            return function;
        }
    }

    public final void updateMaxTime() {
        synchronized (lock) {
            long maxTime = -1L;

            for (Entry local : remoteConfigCache.entrySet()) {
                long tmp = this.getMapUtime((Map) local.getValue());
                maxTime = Math.max(tmp, maxTime);
            }

        }
    }


    public static final File getLocalCacheFile(Context context) {
        File fileDir = null;
        try {
            // Prefers the app's external files directory and falls back to internal storage when
            // that is unavailable or throws. The config subdirectory is created on demand.
            fileDir = context.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fileDir == null) {
            fileDir = context.getFilesDir();
        }
        File fileDirectory = new File(fileDir, "config");
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
        return new File(fileDirectory, "remote_local_cache.conf");
    }


    public static final File getUpdateSignatureFile(Context context) {
        File externalDir = null;
        try {
            // Uses the same directory choice as getLocalCacheFile, so both files sit in one config
            // folder.
            externalDir = context.getExternalFilesDir((String) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        File fileDir = externalDir;
        if (externalDir == null) {
            fileDir = context.getFilesDir();
        }

        File outputFile = new File(fileDir, "config");
        if (!outputFile.exists()) {
            outputFile.mkdirs();
        }

        return new File(outputFile, "conf_update_signature");
    }


    /**
     * Deletes both files at once, so a later launch does not reload the cleared data.
     */
    public final void clearCache() {
        // Both maps are emptied inside one lock, so getFunction cannot cache a wrapper from old
        // JSON between the two clears.
        synchronized (lock) {
            functionCache.clear();
            remoteConfigCache.clear();
            Unit unit = Unit.INSTANCE;
        }
        File cacheFile = signatureFile;
        if (cacheFile != null) {
            cacheFile.delete();
        }

        cacheFile = configFile;
        if (cacheFile != null) {
            cacheFile.delete();
        }

    }

    public final void notifyUpdateListeners(String sectionKey, String functionKey) {
        ArrayList<ConfigUpdateListener> functionListeners = this.getFunctionUpdateListeners2().get(sectionKey + functionKey);
        if (functionListeners != null) {
            // The wrapper is fetched only when someone listens. Because a merge clears
            // functionCache, it is rebuilt from the new JSON, or with null JSON for a removed
            // function.
            app.config.RemoteConfig function = instance.getFunction(sectionKey, functionKey);
            // Iterates a copy so a listener can unregister itself during its callback.
            Iterator iterator = CollectionsKt.toList(functionListeners).iterator();

            while (iterator.hasNext()) {
                ConfigUpdateListener listener = (ConfigUpdateListener) iterator.next();
                listener.onConfigUpdated(sectionKey, functionKey, function);
            }
        }
    }


    /**
     * Unlike getUtime, this reads "utime" as a key of the section map itself. For example, a
     * section {"utime": 42, ...} gives 42, and a null map or a non-numeric value gives 0.
     */
    public final long getMapUtime(Map<String, ? extends JsonElement> localMap) {
        long updateTimeLong = 0L;
        if (localMap == null) {
            return updateTimeLong;
        } else {
            JsonElement updateTime = (JsonElement) localMap.get("utime");
            if (updateTime != null) {
                if (updateTime.isJsonPrimitive()) {
                    JsonPrimitive jsonPrimitive = updateTime.getAsJsonPrimitive();
                    if (jsonPrimitive.isNumber()) {
                        updateTimeLong = updateTime.getAsJsonPrimitive().getAsLong();
                    }
                }
            }

            return updateTimeLong;
        }
    }


    // 生成 "sectionKey_utime" 以逗号连接的字符串
    public final String buildSignature() {
        List<String> strList = new ArrayList<>();
        synchronized (lock) {
            for (Entry<String, Map<String, JsonElement>> stringMapEntry : remoteConfigCache.entrySet()) {
                String sectionKey = stringMapEntry.getKey();
                Map<String, JsonElement> section = stringMapEntry.getValue();
                String devUtime = sectionKey + "_" + instance.getMapUtime(section);
                strList.add(devUtime);
            }

            Unit unit = Unit.INSTANCE;
        }
        // Order follows HashMap iteration. For example, section a with utime 5 and section b
        // without one give "a_5,b_0", and an empty cache gives "". A limit of -1 means no
        // truncation, so every section appears.
        return strList.isEmpty() ? "" : CollectionsKt.joinToString(strList, ",", "", "", -1, "...", null);
    }


}

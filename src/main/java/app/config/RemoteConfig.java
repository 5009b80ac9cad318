/*
 * Serves typed settings from one remotely supplied JSON element and caches a ConfigReader wrapper
 * for each key looked up. Every typed getter goes through findValue and falls back to the caller's
 * default when no reader is found. The cache is a HashMap created lazily on first access and
 * reused afterwards. Every read or write of the map is done while holding the map itself as the
 * lock. getAll fills the cache with every top-level key and returns a copy of it.
 */
package app.config;

import kotlin.LazyKt;

import kotlin.collections.MapsKt;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.log.PLog;

import app.config3.ConfigReader;
import app.config3.ConfigSection;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import kotlin.reflect.KProperty;

public final class RemoteConfig implements ConfigSection {
    /**
     * Kotlin reflection metadata for the delegated valueCache property; getValueCache indexes slot
     * 0.
     */
    public static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RemoteConfig.class), "valueCache", "getValueCache()Ljava/util/HashMap;"))};
    public final JsonElement remoteJsonElement;
    /**
     * Built with LazyKt.lazy in its default synchronized mode, so every thread gets the same map
     * instance, which is what lets that map serve as the lock.
     */
    public final kotlin.Lazy valueCache$delegate;

    public RemoteConfig(String sectionKey, String functionKey, JsonElement remoteJsonElement2) {
        this.remoteJsonElement = remoteJsonElement2;
        // A null element is accepted; every later lookup then misses, and getAll returns null.
        if (this.remoteJsonElement == null) {
            PLog.verbose("config", "sectionKey=" + sectionKey + ", functionKey=" + functionKey + ", remoteJsonElement is empty!");
        }
        this.valueCache$delegate = LazyKt.lazy(ValueCacheFactory.INSTANCE);
    }

    public final HashMap<String, ConfigReader> getValueCache() {
        kotlin.Lazy lazy = this.valueCache$delegate;
        KProperty kProperty = $$delegatedProperties[0];
        return (HashMap) lazy.getValue();
    }

    // Returns the cached reader for the key, parsing it from the remote JSON on first access.
    public final ConfigReader findValue(String key) {
        ConfigReader result;
        ConfigReader configReader = null;
        // Cache hits are read under the lock; a miss then takes the synchronized path below.
        synchronized (getValueCache()) {
            if (getValueCache().containsKey(key)) {
                ConfigReader cached = getValueCache().get(key);
                if (cached != null) {
                    configReader = cached;
                }
                // A cached key returns immediately without touching the JSON again.
                return configReader;
            }
        }
        synchronized (getValueCache()) {
            JsonElement element = this.remoteJsonElement;
            // Only an object root can hold keys; an array or primitive root makes every lookup a
            // miss.
            if (element != null && element.isJsonObject() && this.remoteJsonElement.getAsJsonObject().has(key)) {
                JsonElement value = this.remoteJsonElement.getAsJsonObject().get(key);
                JsonConfigValue jsonConfigValue = new JsonConfigValue(value);
                // Only hits are stored, so a missing key is looked up and logged again on every
                // call. For example, with root {"a":1}, findValue("a") caches a reader wrapping 1,
                // while findValue("b") returns null each time.
                getValueCache().put(key, jsonConfigValue);
                result = jsonConfigValue;
            } else {
                PLog.verbose("config", "can not find the value by " + key + "!");
                result = null;
            }
        }
        return result;
    }

    @Override
    public int getInt(String key, int i) {
        ConfigReader findValue = findValue(key);
        return findValue != null ? findValue.getInt() : i;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        ConfigReader findValue = findValue(key);
        return findValue != null ? findValue.getBoolean() : defaultValue;
    }

    @Override
    public String getString(String key, String str) {
        ConfigReader findValue = findValue(key);
        if (findValue != null) {
            String value = findValue.getString();
            // A reader whose string is null still yields the caller's default.
            if (value != null) {
                str = value;
            }
        }
        return str;
    }

    @Override
    public long getLong(String key, long j) {
        ConfigReader findValue = findValue(key);
        return findValue != null ? findValue.getLong() : j;
    }

    @Override
    public double getDouble(String key, double d) {
        ConfigReader findValue = findValue(key);
        return findValue != null ? findValue.getDouble() : d;
    }

    @Override
    public <T> T getObject(String key, Class<T> classType, T defaultObj) {
        T typed;
        ConfigReader findValue = findValue(key);
        // The default is used both when the key is missing and when the reader cannot produce an
        // instance of classType.
        return (findValue == null || (typed = findValue.getTyped(classType)) == null) ? defaultObj : typed;
    }

    @Override
    public <T> T getObjectOfType(String key, Type type, T defaultObj) {
        T object;
        ConfigReader findValue = findValue(key);
        // Same fallback as getObject, but by reflective Type, so generic types such as lists can
        // be requested.
        return (findValue == null || (object = (T) findValue.getObject(type)) == null) ? defaultObj : object;
    }

    @Override
    public Map<String, ConfigReader> getAll() {
        JsonElement element = this.remoteJsonElement;
        // Null here means no usable remote data, unlike an empty map.
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        synchronized (getValueCache()) {
            for (Map.Entry<String, JsonElement> entry : this.remoteJsonElement.getAsJsonObject().entrySet()) {
                // Readers that are already cached are kept, so objects handed out earlier by
                // findValue stay in the map.
                if (!getValueCache().containsKey(entry.getKey())) {
                    HashMap<String, ConfigReader> valueCache = getValueCache();
                    String key = entry.getKey();
                    JsonElement value = entry.getValue();
                    valueCache.put(key, new JsonConfigValue(value));
                }
            }
        }
        // MapsKt.toMap returns a new read-only map, so callers cannot change the cache through the
        // result.
        return MapsKt.toMap(getValueCache());
    }
}

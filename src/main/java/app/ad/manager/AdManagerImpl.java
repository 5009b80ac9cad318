/*
 * Holds the mediation placement config and builds ad loaders for placement ids found in it. init
 * stores the ConfigProvider, loads the config cached in SharedPreferences, or a bundled asset
 * unless that fallback is disabled, and then asks for a fresh copy through updateConfig. A good
 * response is sorted, cached, installed as the config and pushed through resetPlacementInfo2 to
 * loaders already created for matching placement ids. A network failure triggers up to two delayed
 * retries. config, configLoading and retryCount are shared between the request path and its
 * asynchronous callbacks.
 */
package app.ad.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import analytics.ServiceProvider;

import callback.ApiCallback;

import com.raldebex.ad.mediator.entity.AdPlacement;
import com.raldebex.ad.mediator.entity.PlacementListEntity;
import com.raldebex.ad.mediator.util.NetworkStateHelper;
import com.raldebex.bs.entity.BaseRequestEntity;

import config.MediatorSettings;

import app.context.AppContext;

import core.AdError2;
import loader.AdLoaderContract;
import core.AdManager;
import mirevel.ConfigProvider;

import app.prefs.AppEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.JsonUtils;

import network.ApiClient;

import prefs.PrefsFactory;

import retrofit2.Call;
import retrofit2.Response;

import app.download.task.TaskFactory;

import app.util3.AdReporter;
import app.util3.AssetUtils;
import app.util3.MediatorLog;

public class AdManagerImpl implements AdManager {

    /**
     * Latest loader created for each placement id; creating another loader for the same id
     * replaces the entry, and saveConfig uses this map to push config updates.
     */
    public final ArrayMap<String, AdLoaderContract> adLoaderMap = new ArrayMap<>();
    public final SharedPreferences preferences;
    public PlacementListEntity config;
    public ConfigProvider settings;
    /**
     * Failed network attempts in the current series, from 0 to 2; any response resets it to 0, and
     * so does the third failure.
     */
    public int retryCount;
    /**
     * True while a config request is in flight; overlapping requestConfig calls report "loading"
     * and return without sending a request.
     */
    public boolean configLoading;

    public AdManagerImpl() {
        this.preferences = PrefsFactory.getPreferences(ServiceProvider.provide(AppEnvironment.class).getContext(), "ad_sp");
    }

    @Override
    public void init(ConfigProvider settings) {
        this.settings = settings;
        MediatorSettings.setConfigProvider(settings);
        Context context = ServiceProvider.provide(AppEnvironment.class).getContext();
        // The local copy is loaded first, so findPlacement can work before the network answer
        // arrives.
        loadLocalConfig(context);
        updateConfig();
    }

    @Override
    public boolean isPlacementAvailable(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }
        if (config == null) {
            // Loads the cached or bundled copy on demand when no config has been loaded yet.
            loadLocalConfig(AppContext.getContext());
        }
        AdPlacement adPlacement = findPlacement(placementId);
        return adPlacement != null;
    }

    /**
     * Returns null when the context, id or settings are missing, or when the id is not in the
     * config. A parallel count above 1, such as 2, yields a ParallelAdLoader; otherwise an
     * AdLoader gets a clone of the placement, so later config changes reach it only through
     * resetPlacementInfo2.
     */
    @Override
    public synchronized AdLoaderContract createAdLoader(Context context, String placementId) {
        if (null == context || TextUtils.isEmpty(placementId) || settings == null) {
            return null;
        }
        AdPlacement adPlacement = findPlacement(placementId);
        if (adPlacement == null) {
            return null;
        }
        TaskFactory provider = settings.getTaskFactory();
        AdLoaderContract loader;
        // config is non-null here, because findPlacement returned a placement.
        String versionCode = config.getVersioncode();
        if (adPlacement.getParallelCount() > 1) {
            loader = new ParallelAdLoader(adPlacement, provider, versionCode);
        } else {
            loader = new AdLoader(context, adPlacement.clone(), provider, versionCode);
        }
        this.adLoaderMap.put(placementId, loader);
        return loader;
    }

    /**
     * Linear scan that returns the first placement whose non-empty id equals the given one;
     * entries that are null or have no id are skipped.
     */
    public final AdPlacement findPlacement(String id) {
        if (config == null || config.getAdPlacements() == null || config.getAdPlacements().isEmpty()) {
            return null;
        }
        for (int i = 0; i < config.getAdPlacements().size(); i++) {
            AdPlacement placement = config.getAdPlacements().get(i);
            if (placement != null && !TextUtils.isEmpty(placement.getId()) && placement.getId().equals(id)) {
                return placement;
            }
        }
        return null;
    }

    public final void loadLocalConfig(Context context) {
        // A config cached under "ad_config_key" takes priority. Otherwise the bundled asset text
        // is used, unless the default is disabled, in which case the empty default leaves config
        // unchanged.
        String data = preferences.getString("ad_config_key", MediatorSettings.isDefaultConfigDisabled() ? "" : readDefaultConfig(context));
        if (!TextUtils.isEmpty(data)) {
            config = JsonUtils.fromJson(data, PlacementListEntity.class);
            // Sorts each placement's requests, which fixes the order AdLoader walks through them
            // by retryIndex.
            sortAdRequests(config);
        }
    }

    /**
     * The failure is reported only when some config is already loaded, since the report carries
     * its version code.
     */
    public void onConfigError(AdError2 error2) {
        if (error2 == null) {
            return;
        }
        if (config != null) {
            AdReporter.reportConfigStatus("fail", config.getVersioncode(), error2.getCode());
        }
    }

    public void requestConfig(boolean isTestUrl) {
        MediatorLog.logLong("ad-manager", "reqConfig:" + isTestUrl);
        String baseUrl;
        // A base URL supplied by the settings overrides the choice between the test and production
        // endpoints.
        if (settings != null && !TextUtils.isEmpty(settings.getBaseUrl())) {
            baseUrl = settings.getBaseUrl();
        } else {
            baseUrl = isTestUrl ? "https://api.test.example/api/adrerver/mediation/get/" : "https://api.apk.example/api/adrerver/mediation/get/";
        }
        if (config != null) {
            // The first attempt of a series is reported as "start", and retries as "restart".
            AdReporter.reportConfigStatus(retryCount == 0 ? "start" : "restart", config.getVersioncode(), 0);
        }
        if (configLoading) {
            if (config != null) {
                AdReporter.reportConfigStatus("loading", config.getVersioncode(), 101);
            }
            return;
        }
        configLoading = true;
        MediatorLog.logLong("ad-manager", "reqConfig, start load");
        // Only a base for the client; the @Url argument of fetchConfig carries the full endpoint,
        // which Retrofit uses in place of this base.
        String host = "https://api.test.example/";
        ApiClient c = new ApiClient(host);
        ConfigApi fetch = c.create(ConfigApi.class);
        Map<String, String> params = new HashMap<>();
        Call<BaseRequestEntity<PlacementListEntity>> call = fetch.fetchConfig(baseUrl, params);
        call.enqueue(new ApiCallback<BaseRequestEntity<PlacementListEntity>>() {
            @Override
            public void onFailure(@NonNull Call<BaseRequestEntity<PlacementListEntity>> call, @NonNull Throwable t) {
                configLoading = false;
                MediatorLog.logError("AdManagerImp", "init config failed:" + t.getMessage());
                onConfigError(new AdError2(2, "network error"));
                // Retry up to two times, one second apart.
                if (retryCount < 2) {
                    retryCount++;
                    // Posted to the main looper so the retry runs one second later, on the main
                    // thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateConfig();
                        }
                    }, 1000);
                } else {
                    // After the third failed attempt the counter resets, so a later updateConfig
                    // starts a new series of up to three attempts.
                    retryCount = 0;
                }
            }

            @Override
            public void onResponse(@NonNull Call<BaseRequestEntity<PlacementListEntity>> call, @NonNull Response<BaseRequestEntity<PlacementListEntity>> response) {
                configLoading = false;
                retryCount = 0;
                // The new config is accepted only with an HTTP success, a body status of 1 and
                // non-null data; otherwise error 4 is reported and the previous config stays in
                // place.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1 && response.body().getData() != null) {
                    PlacementListEntity list = response.body().getData();
                    sortAdRequests(list);
                    AdReporter.reportConfigStatus("suc", list.getVersioncode(), 0);
                    // Saving also pushes the new placements to existing loaders before config is
                    // swapped to the new list.
                    saveConfig(list);
                    config = list;
                    MediatorLog.logLong("AdManagerImp", "init config success:" + JsonUtils.toJson(config));
                } else {
                    MediatorLog.logError("AdManagerImp", "init config onResponse failed:");
                    onConfigError(new AdError2(4, "response error"));
                }
            }
        });
    }

    public final String readDefaultConfig(Context context) {
        return AssetUtils.readAssetText(context, "ad_mediation_default_config");
    }

    public void saveConfig(PlacementListEntity data) {
        if (data == null || preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ad_config_key", JsonUtils.toJson(data));
        editor.apply();
        // The config is persisted even when no loaders exist yet.
        if (adLoaderMap.isEmpty() || data.getAdPlacements() == null) {
            return;
        }
        for (AdPlacement placement : data.getAdPlacements()) {
            AdLoaderContract adLoader = placement == null ? null : adLoaderMap.get(placement.getId());
            if (adLoader != null) {
                MediatorLog.logLong("ad-manager", "resetPlacementInfo: " + placement.getId());
                // Each loader receives the new placement object and version; AdLoader defers
                // applying them while a load is running.
                adLoader.resetPlacementInfo2(placement, data.getVersioncode());
            }
        }
    }

    public void sortAdRequests(PlacementListEntity config) {
        if (config == null || config.getAdPlacements() == null || config.getAdPlacements().isEmpty()) {
            return;
        }
        List<AdPlacement> adPlacements = config.getAdPlacements();
        for (int i = 0; i < adPlacements.size(); i++) {
            AdPlacement adPlacement = adPlacements.get(i);
            if (adPlacement != null) {
                // Sorts in place using the natural ordering of AdRequest.
                Collections.sort(adPlacement.getAdRequests());
            }
        }
    }

    public void updateConfig() {
        MediatorLog.logLong("ad-manager", "update-config");
        NetworkStateHelper.a(AppContext.getContext(), new Runnable() {
            @Override
            public void run() {
                MediatorLog.logLong("ad-manager", "onNetworkConnected");
                ConfigProvider s = settings;
                // The test endpoint is used when no settings exist yet or when the settings report
                // a test environment.
                boolean test = s == null || s.isTestEnv();
                requestConfig(test);
            }
        });
    }
}

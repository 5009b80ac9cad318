/*
 * Keeps one process-wide skin manager that holds view-creation hooks, colour and drawable
 * overrides, feature flags and a table of skin-loading strategies keyed by type. init creates the
 * instance once, with the application context and the default strategies, and initialises
 * SkinPreference on every call; initWithApplication also sets up SkinAppLifecycle. loadSkinAsync
 * looks up a strategy and runs a SkinLoadTask, which reads the skin in the background, saves the
 * result to SkinPreference and notifies observers. A shared lock and flag make these loads run one
 * after another.
 */
package skin;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.drawable.SkinPreference;

import skin.app.SkinAppLifecycle;
import skin.app.SkinViewFactory;

import skin.loader.AssetSkinResolver;
import skin.loader.EmptySkinResolver;
import skin.loader.ResourceNameSkinResolver;
import skin.loader.ResourceSkinResolver;

import skin.observe.SkinObservable;

import colors.ColorUtils;

/**
 * Function: 皮肤管理器，整个皮肤资源应用的入口
 */
public class SkinManager extends SkinObservable {

    /**
     * volatile so that the double-checked locking in init publishes a fully built instance;
     * getInstance returns null until init has run.
     */
    public static volatile SkinManager sInstance;

    public final Context context;

    public List<SkinViewFactory> inflateHooks = new ArrayList<>();
    public List<SkinViewFactory> preInflateHooks = new ArrayList<>();
    public List<SkinViewFactory> postInflateHooks = new ArrayList<>();

    /**
     * Keyed by SkinStrategy.getType(); addStrategy replaces any strategy of the same type, the
     * defaults included.
     */
    public SparseArray<SkinStrategy> strategies = new SparseArray<>();

    /** Colours and drawable files a skin package or the custom skin sets for app resource ids. */
    public final SparseArray<ColorStateList> userColors = new SparseArray<>();
    public final SparseArray<String> userDrawables = new SparseArray<>();

    /**
     * 换肤是否开启
     **/
    public boolean skinEnabled = true;
    /**
     * 动态属性是否开启
     **/
    public boolean dynamicEnabled = false;
    /**
     * 皮肤缓存是否开启
     **/
    public boolean cacheEnabled = true;
    /**
     * 是否开启详细报告
     **/
    public boolean verboseEnabled = false;

    public SkinManager(Context context) {
        // The application context is kept, so the manager does not hold on to an activity.
        this.context = context.getApplicationContext();
        registerDefaultStrategies();
    }

    public static SkinManager getInstance() {
        return sInstance;
    }

    /**
     * SkinPreference.init runs on every call, even when the instance already exists.
     */
    public static SkinManager init(Context context) {
        if (sInstance == null) {
            synchronized (SkinManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinManager(context);
                }
            }
        }
        SkinPreference.init(context);
        return sInstance;
    }

    public static SkinManager initWithApplication(Application app) {
        init(app);
        SkinAppLifecycle.init(app);
        return sInstance;
    }

    public SkinManager addPreInflateHook(SkinViewFactory hook) {
        preInflateHooks.add(hook);
        return this;
    }

    public SkinManager addInflateHook(SkinViewFactory hook) {
        inflateHooks.add(hook);
        return this;
    }

    public SkinManager addStrategy(SkinStrategy strategy) {
        strategies.put(strategy.getType(), strategy);
        return this;
    }

    public List<SkinViewFactory> getPostInflateHooks() {
        return postInflateHooks;
    }

    public Context getContext() {
        return context;
    }

    public List<SkinViewFactory> getPreInflateHooks() {
        return preInflateHooks;
    }

    public List<SkinViewFactory> getInflateHooks() {
        return inflateHooks;
    }

    public String getArchivePackageName(String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES).packageName;
    }

    /**
     * Points the archive's application info at the file so PackageManager builds resources from
     * it. It then wraps those assets with this app's display metrics and configuration, so density
     * and locale qualifiers match the host. Any failure, including an unreadable file for which
     * getPackageArchiveInfo returns null, is printed and gives null.
     */
    @Nullable
    public Resources loadResourcesFromApk(String path) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            info.applicationInfo.sourceDir = path;
            info.applicationInfo.publicSourceDir = path;
            Resources res = pm.getResourcesForApplication(info.applicationInfo);
            Resources superRes = context.getResources();
            res = new Resources(res.getAssets(), superRes.getDisplayMetrics(), superRes.getConfiguration());
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public SparseArray<SkinStrategy> getStrategies() {
        return strategies;
    }

    /**
     * Types -1 to 2 map to the empty, asset, resource and resource-name resolvers; -1 is also the
     * type saved when a load fails.
     */
    public final void registerDefaultStrategies() {
        strategies.put(-1, new EmptySkinResolver());

        strategies.put(0, new AssetSkinResolver());

        strategies.put(1, new ResourceSkinResolver());

        strategies.put(2, new ResourceNameSkinResolver());
    }

    /**
     * Ignores a zero id or a null string; otherwise parses with Color.parseColor, so "#FF0000"
     * becomes a single-colour list and an unparsable string throws IllegalArgumentException.
     */
    public void putColor(int resId, String color) {
        if (resId != 0 && color != null) {
            userColors.put(resId, ColorStateList.valueOf(android.graphics.Color.parseColor(color)));
        }
    }

    public void putDrawable(int resId, String path) {
        if (resId != 0 && path != null) {
            userDrawables.put(resId, path);
        }
    }

    // 以下是皮肤管理器的相关配置

    public boolean isVerboseEnabled() {
        return verboseEnabled;
    }

    public SkinManager setVerboseEnabled(boolean verboseEnabled) {
        this.verboseEnabled = verboseEnabled;
        return this;
    }

    public boolean isSkinEnabled() {
        return skinEnabled;
    }

    public boolean isDynamicEnabled() {
        return dynamicEnabled;
    }

    public SkinManager setDynamicEnabled(boolean dynamicEnabled) {
        this.dynamicEnabled = dynamicEnabled;
        return this;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public SkinManager setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    // 以下是皮肤资源异步加载源码

    public interface SkinLoadCallback {
        /**
         * 加载开始
         */
        void onStart();

        /**
         * 加载成功
         */
        void onSuccess();

        /**
         * 加载失败
         */
        void onError(String errMsg);
    }

    /**
     * Returns null without calling the callback when no strategy has that type. Otherwise the task
     * runs on the shared thread pool, so several tasks may start together and the lock puts them
     * in sequence.
     */
    public AsyncTask loadSkinAsync(String skinName, SkinLoadCallback callback, int strategy) {
        SkinStrategy skinStrategy = strategies.get(strategy);
        if (skinStrategy == null) {
            return null;
        }
        return new SkinLoadTask(callback, skinStrategy).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, skinName);
    }

    /**
     * 异步资源加载器
     */
    public static class SkinLoadTask extends AsyncTask<String, Void, String> {

        /**
         * The lock and the loading flag are shared by all tasks, so only one skin load runs at a
         * time.
         */
        public static final Object lock = new Object();
        public final SkinLoadCallback callback;//回调
        public final SkinStrategy strategy;//皮肤加载策略
        public static boolean loading = false;

        public SkinLoadTask(@Nullable SkinLoadCallback callback, @NonNull SkinStrategy strategy) {
            this.callback = callback;
            this.strategy = strategy;
        }

        /**
         * Runs on the main thread before the background work, so onStart comes before any wait for
         * an earlier load.
         */
        @Override
        public void onPreExecute() {
            if (callback != null)
                callback.onStart();
        }

        /**
         * Blocks until no other load is in progress, then sets the flag and reads outside the
         * lock. Exactly one skin name is expected. An empty read resets only this strategy in
         * ColorUtils and still returns the name as success. A wrong argument count or any
         * exception resets ColorUtils fully and returns null.
         */
        @Override
        public String doInBackground(String... params) {
            synchronized (lock) {
                // check loading
                while (loading) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // start loading
                loading = true;
            }

            try {
                if (params.length == 1) {
                    String skin = params[0];
                    String loaded = strategy.readSkinFile(SkinManager.getInstance().context, skin);
                    if (TextUtils.isEmpty(loaded)) {
                        ColorUtils.getInstance().resetStrategy(strategy);
                    }
                    return skin;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ColorUtils.getInstance().reset();
            return null;
        }

        /**
         * Runs on the main thread. A name result saves that name and the strategy type and
         * notifies observers before onSuccess; null clears the saved name and stores type -1
         * before onError. The flag is cleared and waiters woken last, so the next load starts only
         * after this one is saved.
         */
        @Override
        public void onPostExecute(String result) {
            synchronized (lock) {
                if (result != null) {
                    SkinPreference.getInstance().setSkinName(result).setSkinType(strategy.getType()).commit();
                    SkinManager.getInstance().notifyUpdateSkin();
                    if (callback != null)
                        callback.onSuccess();
                } else {
                    SkinPreference.getInstance().setSkinName("").setSkinType(-1).commit();
                    if (callback != null)
                        callback.onError("皮肤资源获取失败");
                }

                // end loading
                loading = false;
                lock.notifyAll();
            }
        }
    }

    /**
     * A loader for one skin source; getType is its key in the strategy table and in the saved
     * preference.
     */
    public interface SkinStrategy {

        int getType();

        ColorStateList getColorStateList(Context context, String skinPkgName, int resourceId);

        ColorStateList getColorStateListFromFile(Context context, String skinPkgPath, int resourceId);

        Drawable getDrawable(Context context, String skinPkgName, int resourceId);

        String getStringValue(Context context, String skinPkgName, int resourceId);

        String readSkinFile(Context context, String skinPkgPath) throws IOException;
    }

}

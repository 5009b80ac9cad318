/*
 * Keeps a remote configuration cache in step across processes by using content-provider URIs and a
 * ContentObserver. init must run first: it stores the RemoteConfig, picks the cache file and
 * registers the observer once for the success, failure and reset URIs. saveConfig writes the cache
 * file and notifies updateSuccUri; the observer then reads the file back on a background task and
 * applies it to the app.config manager. notifyUpdateFailed and resetConfig notify the other two
 * URIs. triggerFetchUpdate asks the provider for a fetch through an insert, and when the insert
 * and the delete both fail in the main process it switches to local mode and fetches directly.
 */
package app.remoteconfig

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import analytics.ServiceLocator
import androidx.annotation.WorkerThread
import app.config.ConfigFileUtil
import app.config.RemoteConfigManager as ConfigManager
import app.config.RefreshTimer
import app.config3.RemoteConfig
import app.task.TaskDispatcher
import java.io.File

object RemoteConfigManager {

    @SuppressLint("StaticFieldLeak")
    var setting: RemoteConfig? = null

    /**
     * Prevents a second registration of the observer when init is called again.
     */
    private var observerRegistered = false
    private var configCacheFile: File? = null

    /**
     * Null until enableLocalFallback creates it, so the schedule call inside init does nothing
     * unless the fallback already ran.
     */
    private var deviceInfoSource: RefreshTimer? = null

    //初始化过，避免重复
    var configInitialized = false

    /**
     * When true, triggerFetchUpdate skips the provider and fetches in this process.
     */
    var localMode = false

    val fetchUpdateUri: Uri by lazy { buildProviderUri("fetch_update") }

    val updateSuccUri: Uri by lazy { buildProviderUri("update_succ") }

    val updateFailUri: Uri by lazy { buildProviderUri("update_fail") }

    val resetConfigUri: Uri by lazy { buildProviderUri("reset_config") }

    /**
     * Observer callbacks are delivered on ConfigFileUtil's handler.
     */
    private val observer: ContentObserver = ConfigUriObserver(ConfigFileUtil.getHandler())

    class ConfigUriObserver : ContentObserver {
        constructor(handler: Handler?) : super(handler) {}

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            // Changes flagged as self changes are ignored; only the three URIs below lead to work,
            // matched by Uri equality.
            if (selfChange) return
            when (uri) {
                RemoteConfigManager.updateSuccUri -> {
                    //更新ConfigManager
                    TaskDispatcher.runBackground {
                        // The file is read on a background task; a null cache file or null text
                        // skips the apply.
                        val json = configCacheFile?.let { ConfigFileUtil.readText(it) }
                        if (json != null) {
                            ConfigManager.instance.applyRemoteConfig(json)
                        }
                    }
                }
                RemoteConfigManager.updateFailUri -> {
                    //通知ConfigManager
                    ConfigManager.instance.notifyFetchFailed()
                }
                RemoteConfigManager.resetConfigUri -> {
                    ConfigManager.instance.clearCache()
                }
            }
        }
    }

    private fun buildProviderUri(path: String): Uri {
        if (setting == null) {
            ConfigFileUtil.require(true, "please call init first!")
        }
        return Uri.parse("content://" + setting!!.context.packageName + ".RemoteConfigProvider/" + path)
    }

    fun init(setting: RemoteConfig) {
        this.setting = setting

        val ctx: Context = setting.context
        // 初始化本地缓存文件
        configCacheFile = getConfigCacheFile(ctx)

        // 注册ContentObserver
        if (!observerRegistered) {
            observerRegistered = true
            // Registering with descendants true also matches URIs below each path.
            ctx.contentResolver.registerContentObserver(updateSuccUri, true, observer)
            ctx.contentResolver.registerContentObserver(updateFailUri, true, observer)
            ctx.contentResolver.registerContentObserver(resetConfigUri, true, observer)
            //开始请求
            deviceInfoSource?.schedule(setting.fetchIntervalInSeconds)
        }
    }

    private fun isMainProcess(ctx: Context): Boolean {
        try {
            // Only the process whose name equals the package name counts as main; an exception or
            // no match returns false.
            val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val pid = android.os.Process.myPid()
            val packageName = ctx.packageName
            val processInfos = am.runningAppProcesses
            for (info in processInfos) {
                if (info.pid == pid && packageName == info.processName) {
                    return true
                }
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
        return false
    }


    fun notifyUpdateFailed() {
        // Before init there is no context, so nothing is notified.
        val ctx: Context = setting?.context ?: return
        TaskDispatcher.runNotify {
            try {
                ctx.contentResolver.notifyChange(updateFailUri, observer)
            } catch (ignored: Exception) {
            }
        }
    }

    //清空配置
    fun resetConfig() {
        //内存的也清除
        ConfigManager.instance.clearCache()
        // The in-memory cache above is cleared even before init; only the cross-process
        // notification needs the context.
        val ctx: Context = setting?.context ?: return
        TaskDispatcher.runNotify {
            try {
                ctx.contentResolver.notifyChange(resetConfigUri, observer)
            } catch (ignored: Exception) {
            }
        }
    }

    fun triggerFetchUpdate() {
        if (localMode) {
            ConfigManager.instance.fetchConfig()
            return
        }
        val ctx: Context = setting?.context ?: return
        try {
            // An insert with empty values is the fetch request sent to the provider.
            ctx.contentResolver.insert(fetchUpdateUri, ContentValues())
        } catch (ex: Exception) {
            ServiceLocator.getService("config_ipc_exception")
                .putString("item_type", "ipc_insert")
                .putString("reason", ex.toString())
                .apply()
            // The delete on the same URI is tried as a second route to the provider.
            try { //插入失败后尝试删除
                ctx.contentResolver.delete(fetchUpdateUri, null, null)
            } catch (ex2: Exception) {
                // Only the main process falls back to local fetching; other processes just report
                // the failure.
                if (isMainProcess(ctx)) {
                    enableLocalFallback()
                    ConfigManager.instance.fetchConfig()
                }
                ServiceLocator.getService("config_ipc_exception")
                    .putString("item_type", "ipc_delete")
                    .putString("reason", ex2.toString())
                    .apply()
            }
        }
    }

    fun enableLocalFallback() {
        // This runs once: later calls return at once, so local mode and the timer are set up only
        // one time.
        if (configInitialized) return
        configInitialized = true
        localMode = true
        deviceInfoSource = RefreshTimer()
        val s = setting
        if (s != null) {
            deviceInfoSource?.schedule(s.fetchIntervalInSeconds)
        }
    }

    @WorkerThread
    fun saveConfig(data: String) {
        // The file is written before the notification so the observer reads the new data.
        configCacheFile?.let { ConfigFileUtil.writeText(data, it) }
        val ctx: Context = setting?.context ?: return
        TaskDispatcher.runNotify {
            try {
                ctx.contentResolver.notifyChange(updateSuccUri, observer)
            } catch (ignored: Exception) {
            }
        }
    }

}


/**
 * Prefers the app-specific external files directory and falls back to internal filesDir when that
 * is null or throws. It creates a config subdirectory if needed and returns conf_ipc_update_cache
 * inside it.
 */
private fun getConfigCacheFile(ctx: Context): File {
    var file: File? = null
    try {
        file = ctx.getExternalFilesDir(null)
    } catch (ignored: java.lang.Exception) {
        ignored.printStackTrace()
    }
    if (file == null) {
        file = ctx.filesDir // 取不到SD卡就只能放到私有文件夹
    }
    file = File(file, "config")
    if (!file.exists()) {
        file.mkdirs()
    }
    return File(file, "conf_ipc_update_cache")
}

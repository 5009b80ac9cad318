/*
 * Sets up the process-wide application object. attachBaseContext starts a launch-time tracker and
 * gives each non-main process its own WebView directory. onCreate then publishes the instance and
 * runs shared module setup, with extra UI, media and ad setup only in the main process. It blocks
 * until the startup jobs finish and then reports how long launch took. Activity lifecycle
 * callbacks keep ActivityStack's list and current activity in step with the screens, while
 * configuration and memory callbacks go to Glide and ServiceLocator.
 */
package com.raldebex.player

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.webkit.WebView
import adprovider.FeedbackInitializer
import app.ads.AdManager
import app.ads.AppStartLogger
import app.ads.ImageLoadUtil
import app.ads.ProcessNameHelper
import app.ads.PullUpTracker
import app.ads.PullUpTrackerProvider
import app.ads.StatsReporter
import app.context.AppContext
import app.audioplayer.ActivityCallbacks
import app.audioplayer.ActivityStack
import app.audioplayer.ForegroundTracker
import app.audioplayer.LocaleUtils
import app.audioplayer.TimeMonitorManager
import app.billing.BillingManager
import cast.manager.CastManager
import com.bumptech.glide.Glide
import com.bytedance.boost_multidex.BoostMultiDex
import com.raldebex.filehelper.ExtFileHelper
import com.raldebex.player.ad.OpenAdManager
import com.raldebex.player.ui.activity.SplashActivity
import compat.CompatHelper
import app.config2.DebugCrashCatchHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import service.ServiceLocator
import app.log.PLog
import app.logging.LogcatLogger
import logging.LogCallback
import logging.LogManager
import modules.ModuleInitializer
import app.navigation.SimpleArrayMapCacheTuner
import app.media.sync.ActivationTask
import app.media.sync.DownloadTask
import app.media.sync.FileLogTask
import app.media.sync.MediaScanTask
import app.media.sync.NativeLibraryLoader
import app.media.sync.NetworkTask
import app.media.sync.RemoteConfigTask
import app.media.sync.ReportTask
import app.media.sync.SkinTask
import app.media.sync.ViewBindingTask

open class IsOnApplication : Application() {
    /**
     * Last orientation seen, seeded from the base context in attachBaseContext;
     * onConfigurationChanged compares against it to tell rotations from other configuration
     * changes.
     */
    private var orientation = 0
    /**
     * Starts true; the foreground listener reports app_back only while it is false.
     */
    var isForeground = true
    /**
     * Joined in onCreate alongside the local billing job; when it is null the join is skipped.
     */
    var startupJob: Job? = null

    fun initExtra() {}

    /**
     * Runs before onCreate; the tracker is registered and started first so its timing covers
     * everything below as well as the rest of startup.
     */
    override fun attachBaseContext(base: Context) {
        val tracker = PullUpTracker()
        tracker.setNeedsReport(true)
        TimeMonitorManager.getInstance().register(tracker)
        tracker.start()
        orientation = base.getResources().getConfiguration().orientation
        // super.attachBaseContext must come before BoostMultiDex.install and ServiceLocator so the
        // application's base context is already attached when they run.
        super.attachBaseContext(base)
        BoostMultiDex.install(base)
        if (Build.VERSION.SDK_INT >= 28) {
            CompatHelper.setup("L")
        }

        // On Android 9 and later each process that uses WebView needs its own data directory, so
        // secondary processes get a suffix from their process name; this must happen before any
        // WebView is created in that process.
        if (Build.VERSION.SDK_INT >= 28 && !ProcessNameHelper.isMainProcess()) {
            WebView.setDataDirectorySuffix(ProcessNameHelper.getProcessName())
        }
        ServiceLocator.get().onAttachBaseContext(base)
    }

    fun initCoreServices() {
        ActivityStack.getInstance().finishAll()
        CastManager.INSTANCE.start(this)
    }

    fun registerAppBackListener() {
        ForegroundTracker.getInstance()
            .register(this, object : ForegroundTracker.ForegroundListener {
                override fun onForeground() {
                    // Reports only when isForeground is false; while it keeps its initial true
                    // value no event is sent.
                    if (!isForeground) {
                        StatsReporter.getInstance().reportEvent("app_back", "from", "in")
                    }
                }

                override fun onBackground() {
                }
            })
    }

    fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(ActivityLifecycleLogger())
    }

    /**
     * Task setup runs in a fixed order: the calls before the process check run in every process,
     * while view binding, placeholders, skin, storage receiver, downloads, media scan and
     * cached-log upload run only in the main process. ExtFileHelper gets a LogPrinter so its
     * messages go through PLog.
     */
    fun initModules() {
        FileLogTask().execute()
        ModuleInitializer.initialize()
        NetworkTask().execute()
        ReportTask().execute()
        ActivationTask().execute()
        LogcatLogger.init()
        DebugCrashCatchHandler.install()
        RemoteConfigTask().execute()
        if (ProcessNameHelper.isMainProcess()) {
            ViewBindingTask().execute()
            ImageLoadUtil.reloadPlaceholder()
            SkinTask(this).execute()
            ExtFileHelper.initMediaMountedReceiver(this)
            ExtFileHelper.setLogCallback(LogPrinter())
            DownloadTask().run()
            MediaScanTask().scanMedia()
            FeedbackInitializer.uploadCachedLog(this)
        }
    }

    /** Leaves the app: every open activity is finished. */
    fun exitApp() {
        ActivityStack.getInstance().finishAll()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        PLog.debug("AdvApplication", "onConfigurationChanged $newConfig")
        // An unchanged orientation means some other setting changed, so the configuration passed
        // up comes from LocaleUtils.applyLocaleIfNeeded instead of newConfig. Example: portrait to
        // landscape stores landscape and passes newConfig as is; a later change while still
        // landscape takes this branch.
        if (orientation == newConfig.orientation) {
            PLog.debug("AdvApplication", "onConfigurationChanged updateContextIfNeed")
            super.onConfigurationChanged(
                LocaleUtils.applyLocaleIfNeeded(this).getResources().getConfiguration()
            )
        } else {
            orientation = newConfig.orientation
            super.onConfigurationChanged(newConfig)
        }
        // ServiceLocator always gets the raw newConfig, whichever branch ran.
        ServiceLocator.get().onConfigurationChanged(newConfig)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so getInstance, getContext and getApplication work for every initializer
        // below; before this line they throw because instance is lateinit.
        instance = this
        AppContext.init(this, false)
        // Local job that shadows the field of the same name; it holds the BillingManager job only
        // in the main process.
        var startupJob: Job? = null
        if (ProcessNameHelper.isMainProcess()) {
            startupJob = BillingManager.init()
        }
        initModules()
        initExtra()
        SimpleArrayMapCacheTuner.INSTANCE.init()
        // Passes the time captured when this class was initialized, which is before the instance
        // and attachBaseContext, so StatsReporter's timings cover the whole launch.
        StatsReporter.getInstance().startTime = startTimeMillis
        registerAppBackListener()
        registerLifecycleCallbacks()
        if (ProcessNameHelper.isMainProcess()) {
            OpenAdManager.init()
        }
        NativeLibraryLoader.load(this)
        val finalStartupJob = startupJob
        // Blocks until the startup jobs have finished
        runBlocking {
            this@IsOnApplication.startupJob?.join()
            finalStartupJob?.join()
        }
        AppStartLogger.logTimeMark("Application onCreate end")
        PLog.debug(
            "AdvApplication",
            "Application onCreate cast time = %d",
            System.currentTimeMillis() - startTimeMillis
        )
        // Records the application_created step and reports it as a pull_up_time event carrying the
        // recorded content and duration.
        PullUpTrackerProvider.getPullUpTracker()
            .record("application_created", false) { _, content, duration ->
                StatsReporter.getInstance().reportEventArgs(
                    "pull_up_time",
                    "item_type", content,
                    "item_status", "1",
                    "duration", duration.toString()
                )
            }
        ServiceLocator.get().onCreate()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        PLog.debug("AdvApplication", "Application onLowMemory")
        // Drops Glide's in-memory caches before other services react to low memory.
        Glide.get(this).clearMemory()
        ServiceLocator.get().onLowMemory()
    }

    override fun onTerminate() {
        PLog.debug("AdvApplication", "Application onTerminate")
        // Pending log output is written out before the process may end.
        LogManager.flush() // flush log when terminate
        super.onTerminate()
        ServiceLocator.get().onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        PLog.debug("AdvApplication", "Application onTrimMemory %d", level)
        Glide.get(this).onTrimMemory(level)
        ServiceLocator.get().onTrimMemory(level)
    }

    /**
     * Forwards each LogCallback level to the matching PLog method, passing tag, message and
     * throwable through unchanged.
     */
    class LogPrinter : LogCallback {
        override fun warnThrowable(tag: String, message: String, throwable: Throwable?) {
            PLog.warnThrowable(tag, message, throwable)
        }

        override fun warn(tag: String, message: String) {
            PLog.warn(tag, message)
        }

        override fun verbose(tag: String, message: String) {
            PLog.verbose(tag, message)
        }

        override fun debug(tag: String, message: String) {
            PLog.debug(tag, message)
        }
    }

    /**
     * Keeps ActivityStack in step with the lifecycle: an activity is pushed on create and removed
     * on destroy, and the current activity is set on resume and cleared on pause. Between a pause
     * and the next resume the current activity is null. SplashActivity.trackActivity gets true on
     * resume and false on pause.
     */
    private class ActivityLifecycleLogger : ActivityCallbacks() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            ActivityStack.getInstance().pushActivity(activity)
            PLog.debug(activity.javaClass.simpleName, "onCreate")
        }

        override fun onActivityDestroyed(activity: Activity) {
            PLog.debug(activity.javaClass.simpleName, "onDestroy")
            ActivityStack.getInstance().removeActivity(activity)
            AdManager.attach(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            PLog.debug(activity.javaClass.simpleName, "onPause")
            ActivityStack.getInstance().setCurrentActivity(null)
            SplashActivity.trackActivity(activity, false)
        }

        override fun onActivityResumed(activity: Activity) {
            PLog.debug(activity.javaClass.simpleName, "onResume")
            ActivityStack.getInstance().setCurrentActivity(activity)
            SplashActivity.trackActivity(activity, true)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            PLog.debug(activity.javaClass.simpleName, "onSaveInstanceState")
        }

        override fun onActivityStarted(activity: Activity) {
            PLog.debug(activity.javaClass.simpleName, "onStart")
        }

        override fun onActivityStopped(activity: Activity) {
            PLog.debug(activity.javaClass.simpleName, "onStop")
        }
    }

    companion object {
        /**
         * Set once when the class is initialized, before the instance exists; onCreate subtracts
         * it from the current time to log startup cost in milliseconds.
         */
        val startTimeMillis: Long = System.currentTimeMillis()

        @Suppress("DEPRECATION")
        var mainHandler: Handler = Handler()

        /**
         * JvmName renames the generated getter so it does not clash with the explicit getInstance
         * below for Java callers.
         */
        @get:JvmName("instanceValue")
        lateinit var instance: IsOnApplication

        /** The main-thread handler (same as mainHandler). */
        val handler: Handler
            get() = mainHandler

        @JvmStatic
        fun getInstance(): IsOnApplication = instance

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun getStartTime(): Long = startTimeMillis

        @Suppress("STATIC_FIELD_LEAK")
        @JvmStatic
        fun getApplication(): IsOnApplication {
            return instance
        }
    }
}

/*
 * Drives the splash screen's startup: it works out how the app was opened from the launching
 * intent, checks storage permissions, and then moves on to the next page. initOpenSource sets
 * openSource, which is mirrored into OpenAdManager, and fires a loading event. checkPermissions
 * either fires "request_permission" for the UI or continues through allPermissionsGranted. For
 * launcher and download sources, startup waits up to ten seconds for the video data manager to
 * report DONE before startNextPage launches the source or finishes the activity. openSource must
 * be set before the permission callbacks run, because several paths dereference it with !!.
 */
package com.raldebex.player.ui.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.ads.AppStartLogger
import app.ads.IdUtil
import app.ads.PermissionChecker
import app.ads.PullUpTracker
import app.ads.StatsReporter
import app.audioplayer.ActivityStack
import app.audioplayer.ForegroundTracker
import app.audioplayer.SharedPrefs
import app.audioplayer.TimeMonitorManager
import app.audioplayer.ToastUtils
import app.launch.OpenSourceLauncher
import app.launch.OpenSourceResolver
import app.log.PLog
import app.video.VideoListHolder
import com.raldebex.app.R
import com.raldebex.player.IsOnApplication
import com.raldebex.player.ad.OpenAdManager
import com.raldebex.player.utils.ext.findActivity
import com.lib.mvvm.vm.AndroidViewModel
import media.RefreshStatus
import media2.MediaManager

open class SplashViewModel(context: Context) : AndroidViewModel(context) {

    /**
     * Only this class can assign it, and every assignment, including a restore from a Bundle, also
     * updates OpenAdManager.openSource.
     */
    var openSource: OpenSourceLauncher? = null
        private set(value) {
            field = value
            /**
             * set OpenSource for [OpenAdManager]
             */
            OpenAdManager.openSource = value
        }
    private val mChecker: PermissionChecker
    /**
     * Captured when the view model is built, and sent to reportAppStart only on the path where the
     * IsOnApplication foreground flag is true.
     */
    private var mStartTime: Long = System.currentTimeMillis()
    private var mStatusObserver: Observer<RefreshStatus>? = null
    /**
     * Runs if the status has not reached DONE within the delay. It detaches the pending observer
     * so a late DONE cannot call startNextPage a second time.
     */
    val timeOutRunnable = Runnable {
        mStatusObserver?.let { MediaManager.getVideoDataManager().status().removeObserver(it) }
        mStatusObserver = null
        startNextPage()
    }

    /**
     * 已获取全部权限后继续启动流程
     */
    @SuppressLint("CheckResult")
    private fun allPermissionsGranted(owner: LifecycleOwner) {
        AppStartLogger.logTimeMark("allPermissionsGranted")
        PullUpTracker.reset()
        saveVersionCode()
        val list = arrayOf("launcher", "deeplink_download", "bt_download")
        // Only these three source types wait for the video list, and any other type goes straight
        // to startNextPage. This line throws if openSource was never set.
        if (list.contains(openSource!!.openSourceType)) {
            VideoListHolder.initialize()
            MediaManager.getVideoDataManager().setAutoStart(true)
            // If loading is already DONE there is nothing to wait for, so control falls through to
            // startNextPage below.
            if (MediaManager.getVideoDataManager().status().value != RefreshStatus.DONE) {
                // The timeout and the observer race each other. Whichever fires first cancels the
                // other, so startNextPage runs once.
                IsOnApplication.handler.postDelayed(timeOutRunnable, 10000L)
                MediaManager.getVideoDataManager().status()
                    .observe(owner, object : Observer<RefreshStatus> {
                        override fun onChanged(value: RefreshStatus) {
                            // The observer removes itself as well as the timeout, so later status
                            // changes are ignored.
                            if (value == RefreshStatus.DONE) {
                                IsOnApplication.handler.removeCallbacks(timeOutRunnable)
                                MediaManager.getVideoDataManager().status().removeObserver(this)
                                AppStartLogger.logTimeMark("startNextPage before")
                                startNextPage()
                            }
                        }
                    }.also { mStatusObserver = it })
                // Returning here stops the synchronous startNextPage call below, which would
                // otherwise run before loading finishes.
                return
            }
        }
        startNextPage()
    }

    /**
     * 当前是否有全部权限
     */
    private fun hadAllPermission(): Boolean {
        // True only when none of the entries in PERMISSIONS is reported as denied.
        return !mChecker.anyPermissionDenied(*PERMISSIONS)
    }

    // showLoading为true且不是从启动器打开时显示加载
    fun initOpenSource(intent: Intent, showLoading: Boolean = true) {
        // Pull-up timing starts only when the app is not flagged foreground. Any earlier "pull_up"
        // monitor is unregistered first, so just one is registered.
        if (!IsOnApplication.instance.isForeground) {
            val currentStartTime = System.currentTimeMillis()
            StatsReporter.getInstance().startTime = currentStartTime
            TimeMonitorManager.getInstance().unregister("pull_up")
            val pullupTimeMonitor = PullUpTracker()
            pullupTimeMonitor.start()
            TimeMonitorManager.getInstance().register(pullupTimeMonitor)
        }

        openSource = OpenSourceResolver.instance.value.resolve(intent)

        // An unresolvable intent finishes the activity and shows a toast, and no loading event is
        // fired.
        if (openSource!!.openSourceType == "error") {
            (context as? Activity)?.finish()
            val msg = context.getString(R.string.player_unknow_error)
            ToastUtils.showTextWithDefaults(msg)
            return
        }
        AppStartLogger.instance.setOpenSource(openSource!!.openSourceType)

        // A launcher start always hides loading. Other sources show it unless the caller passes
        // showLoading = false.
        fireEvent(
            if (openSource!!.openSourceType == "launcher") {
                "hide_loading"
            } else {
                if (showLoading) {
                    "show_loading"
                } else {
                    "hide_loading"
                }
            }
        )
    }

    private fun saveVersionCode() {
        // Example: on a first run the stored value is 0, so both keys become the current code, say
        // 12. After an upgrade to 13, last_vc becomes 12 and current_vc becomes 13. With an
        // unchanged version nothing is written.
        val lastVc = SharedPrefs.getInt2("current_vc", 0)
        val currentVc = IdUtil.getVersionCode(context)
        if (lastVc == 0) {
            SharedPrefs.putInt2("current_vc", currentVc)
            SharedPrefs.putInt2("last_vc", currentVc)
        } else if (lastVc != currentVc) {
            SharedPrefs.putInt2("last_vc", lastVc)
            SharedPrefs.putInt2("current_vc", currentVc)
        }
    }

    private fun startAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // Opens this app's details page in the system settings, then finishes the splash
            // activity.
            data = Uri.parse("package:${context.packageName}")
        }
        context.startActivity(intent)
        context.findActivity()?.finish()
    }

    fun authFail(isFirst: Boolean) {
        // "first" separates the first permission result from later retries in the reported event.
        var status: String = "follow"
        if (isFirst) {
            status = "first"
        }
        StatsReporter.getInstance().reportEvent("auth_fail", "time", status)
    }

    fun authSuccess(isFirst: Boolean, owner: LifecycleOwner) {
        // Startup continues before the success event is reported.
        allPermissionsGranted(owner)
        var status: String = "follow"
        if (isFirst) {
            status = "first"
        }
        StatsReporter.getInstance().reportEvent("auth_succ", "time", status)
    }

    fun checkPermissions(owner: LifecycleOwner) {
        AppStartLogger.logTimeMark("SplashViewModel check and request Permissions")
        if (!hadAllPermission()) {
            fireEvent("request_permission")
        } else {
            allPermissionsGranted(owner)
        }
    }

    fun enterCancelAndExit() {
        StatsReporter.getInstance().reportEvent("auth_guide", "act", "cancel")
        ActivityStack.getInstance().finishAll()
    }

    fun enterSettingConfirm() {
        StatsReporter.getInstance().reportEvent("auth_guide", "act", "set")
        startAppSettings()
    }

    fun missPermissionConfirm(owner: LifecycleOwner) {
        StatsReporter.getInstance().reportEvent("auth_guide", "act", "OK")
        checkPermissions(owner)
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Restores the launcher written by onSaveInstanceState, and the setter also refreshes
        // OpenAdManager.
        openSource = savedInstanceState.getSerializable("open_source") as OpenSourceLauncher
    }

    fun onSaveInstanceState(outState: Bundle) {
        // The key is written only once a source exists.
        if (openSource != null) {
            outState.putSerializable("open_source", openSource)
        }
    }

    /**
     * Returns an intent for a new activity when the source produces one. Otherwise it launches the
     * source directly and returns null. Without all permissions it does nothing and returns null.
     */
    fun parseIntent(intent: Intent): Intent? {
        var newActivityIntent: Intent? = null
        if (hadAllPermission()) {
            initOpenSource(intent)
            context.findActivity()?.run {
                newActivityIntent = openSource?.generateNewIntent(this)
                if (newActivityIntent == null) {
                    openSource?.launch(this)
                }
            }
        }
        return newActivityIntent
    }

    fun startNextPage() {
        // Logged with a throwable and ignored rather than crashing the splash flow.
        if (openSource == null) {
            PLog.warnThrowable("SplashViewModel", "OpenSource is null", NullPointerException())
            return
        }
        // When the tracker reports foreground, the splash only finishes and no source is launched.
        if (ForegroundTracker.getInstance().isForeground) {
            // 退出应用
            context.findActivity()?.finish()
            return
        } else {
            context.findActivity()?.run {
                openSource!!.launch(this)
            }
        }

        // The flag is cleared after the first report, so later calls report false with a start
        // time of 0.
        if (IsOnApplication.instance.isForeground) {
            IsOnApplication.instance.isForeground = false
            StatsReporter.getInstance().reportAppStart(openSource!!.openSourceType.toString(), true, mStartTime)
        } else {
            StatsReporter.getInstance().reportAppStart(openSource!!.openSourceType.toString(), false, 0L)
        }
    }

    companion object {
        /**
         * The permission set checked by hadAllPermission on every check and intent parse.
         */
        val PERMISSIONS: Array<String> = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }

    init {
        // The checker is built on the application instance, not this view model's context.
        mChecker = PermissionChecker(IsOnApplication.instance)
    }
}

/*
 * Closes interstitial ad activities early, driven by remote config plus show and click counts kept
 * in the "ad_sp" preferences. recordShow and recordClick raise those counts, and recordClick also
 * stores the click time and the caller's click count. While the object is registered as lifecycle
 * callbacks, a resumed AdActivity is tracked and pausing it cancels any pending close job.
 * autoCloseIfNeed asks shouldAutoClose and schedules a delayed finish. Separately, an ad put in
 * the background within five seconds of a matching click is finished at once.
 */
package ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.adconfig.AdCtrControl
import app.config3.ConfigManager
import app.context.AppContext
import prefs.PrefsFactory
import app.util3.AdReporter
import app.util3.MediatorLog
import com.google.android.gms.ads.AdActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AdCtrControlHelper : Application.ActivityLifecycleCallbacks {

//    auto_close_time：插屏自动关闭时间（秒），不大于1时不自动关闭。
//    probability_to_close：关闭概率，大于0时按该概率关闭
//    min_click_count：插屏点击次数不小于这个值，才参与计算。0，-1表示忽略
//    high_ctr_value：插屏点击比不小于时 关闭概率为1
//    close_after_click：插屏点击多少次后自动关闭，如果点击后快速切后台点返回键回到前台，插屏会自动关闭。0，-1表示忽略

    private val configLazy = lazy { ConfigManager.instance.getSection("ad_ctr_control","interstitial_auto_close") }
    val config get() = configLazy.value

    /**
     * Read once and cached for the life of the process, so later config changes are not seen.
     */
    private val autoCloseTimeLazy = lazy { config.getInt("auto_close_time",0)}
    val autoCloseTime get() = autoCloseTimeLazy.value

    private val prefsLazy = lazy { PrefsFactory.getPreferences(AppContext.context,"ad_sp") }
    val prefs get() = prefsLazy.value

    private var lastClickTime = 0L
    // 当前插屏的点击次数，由调用方传入，插屏创建时清零
    private var clickCountSnapshot = 0
    private var currentAdActivity: AdActivity? = null

    @JvmStatic
    fun recordClick(count: Int) {
        // This count is cumulative across all interstitials and restarts, and shouldAutoClose
        // divides it by show_count to get the click rate.
        var clickCount = prefs.getInt("click_count", 0)
        prefs.edit().putInt("click_count", ++clickCount).apply()
        lastClickTime = System.currentTimeMillis()
        clickCountSnapshot = count
        MediatorLog.logLong("AdCtrControl", "recordClick -> count: $clickCountSnapshot")
    }

    @JvmStatic
    fun recordShow() {
        var showCount = prefs.getInt("show_count", 0)
        prefs.edit().putInt("show_count", ++showCount).apply()
    }

    override fun onActivityPaused(activity: Activity) {
        // Only the tracked ad clears state, so pausing any other activity leaves a pending close
        // job running.
        if(currentAdActivity == activity) {
            currentAdActivity = null
            autoCloseJob?.let {
                MediatorLog.logLong("AdCtrControl", "cancel autoClose task")
                it.cancel()
                autoCloseJob = null
            }
        }
    }

    private var autoCloseJob: Job? = null

    override fun onActivityResumed(activity: Activity) {
        if(activity !is AdActivity) return
        currentAdActivity = activity
    }

    @JvmStatic
    fun autoCloseIfNeed() {
        if(shouldAutoClose()) {
            // A value of 0 or 1 disables the timer even after shouldAutoClose returned true and
            // reported its event.
            if (autoCloseTime <= 1) {
                return
            }
            // With auto_close_time 5 the job waits 5000 ms. It then finishes whatever ad is
            // tracked at that moment, so nothing happens if a pause cleared it.
            autoCloseJob = MainScope().launch {
                MediatorLog.logLong("AdCtrControl", "autoCloseIfNeed -> autoCloseAfter $autoCloseTime second")
                delay(autoCloseTime * 1000L)
                currentAdActivity?.apply {
                    finish()
                    MediatorLog.logLong("AdCtrControl", "autoCloseIfNeed -> autoClose")
                }
            }
        }
    }


    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        if(activity !is AdActivity) return
        // Only saves within 5000 ms of the last recordClick count as a click followed by leaving
        // the app.
        if(System.currentTimeMillis() - lastClickTime < 1000 * 5) {
            val closeAfterClick = config.getInt("close_after_click", AdCtrControl.defaultCloseAfterClick)
            // Equality, not at-least: with close_after_click 2, only a snapshot of exactly 2
            // triggers. Zero or negative never does.
            if(closeAfterClick > 0 && closeAfterClick == clickCountSnapshot) {
                activity.finish()
                AdReporter.instance.logEvent("auto_close") { it.put("from", "after_click") }
                MediatorLog.logLong("AdCtrControl", "autoCloseAfterClick")
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if(activity is AdActivity) {
            // A new ad activity starts its per-ad click count from zero.
            clickCountSnapshot = 0
        }
    }
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}

    @JvmStatic
    fun shouldAutoClose() : Boolean {
        val probabilityToClose = config.getDouble("probability_to_close",0.0)
        // For example, 0.3 returns true when Math.random() falls in [0, 0.3). That is about 30% of
        // calls, with a fresh draw each time.
        if(probabilityToClose > 0) {
            val random = Math.random()
            MediatorLog.logLong("AdCtrControl", "shouldAutoClose -> probabilityToClose:$probabilityToClose, random:$random")
            if (random < probabilityToClose) {
                MediatorLog.logLong("AdCtrControl", "shouldAutoClose by probability")

                AdReporter.instance.logEvent("auto_close") { it.put("from", "probability") }

                return true
            }
        }
        val showCount = prefs.getInt("show_count", 0)
        val clickCount = prefs.getInt("click_count", 0)
        val minClickCount = config.getInt("min_click_count", -1)
        // With 3 clicks over 10 shows the rate is 0.3, which returns true when high_ctr_value is
        // 0.25. A min_click_count of 0 or -1 skips this check.
        if(0 < minClickCount && clickCount >= minClickCount) {
            val ctr = clickCount / showCount.toDouble()
            val highCtrValue = config.getDouble("high_ctr_value", 1.0)
            MediatorLog.logLong("AdCtrControl", "shouldAutoClose -> showCount: $showCount, clickCount: $clickCount, ctr: $ctr, configMinClick: $minClickCount, configCtr: $highCtrValue")
            if(ctr >= highCtrValue) {
                MediatorLog.logLong("AdCtrControl", "shouldAutoClose by ctr more than config")
                AdReporter.instance.logEvent("auto_close") { it.put("from", "high_ctr") }
                return true
            }
        }

        return false
    }

}

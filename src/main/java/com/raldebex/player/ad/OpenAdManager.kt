/*
 * Decides, each time the whole app process returns to the foreground, whether to show an ad and
 * which kind. init registers the object as a process lifecycle observer. onStop preloads a
 * deep-link or normal open ad while a HomeActivity is on top. onStart waits for the resumed state,
 * then takes either the deep-link path (showDeepLinkOpenAd) or the back path (showBackAd). Both
 * paths try an interstitial and an open ad in some order, under daily caps, cooldowns kept as
 * elapsed-realtime stamps, and skip flags set by the skipShowOpenAd methods. State is shared
 * across calls through the object's fields: onStop resets openSource, showBackAd clears
 * isDeepLinkPlayBack, and onStart clears skipShowOpenAd.
 */
package com.raldebex.player.ad

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.text.format.DateUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.coroutineScope
import app.ads.AdManager
import app.exitad.ExitAdLoader as MireVelManager
import adplayer.NativeAdManager
import app.audioplayer.ActivityStack
import app.audioplayer.SharedPrefs
import app.billing.BillingManager
import app.config3.ConfigManager
import app.config3.ConfigSection
import app.context.AppContext
import app.decoder.VideoPlayerPresenter
import app.download2.DeeplinkBean
import app.download2.disableAds
import app.download2.enableAds
import app.download2.hasInterstitialAd
import app.download2.reportAction
import app.feature.PlayerAdImpl
import app.feature.PlayerSpeedUpImpl
import app.launch.DeepLinkVideoHandler
import app.launch.OpenSourceLauncher
import app.log.PLog
import com.raldebex.player.IsOnApplication
import com.raldebex.player.ui.activity.HomeActivity
import com.raldebex.player.ui.activity.OpenAdActivity
import com.raldebex.player.ui.activity.SplashActivity

/**
 * 启动广告管理器
 */
object OpenAdManager: LifecycleObserver {

    /**
     * Starts false, so the first resumed foreground after the process starts only sets it to true
     * in onStart. Later foregrounds may show an ad.
     */
    @JvmField
    var isRestart = false

    /**
     * When true, the next foreground on the normal-launch path reports a skip instead of showing
     * an ad, then resets this to false.
     */
    @JvmField
    var skipShowOpenAd = false
    /**
     * Reason label sent with the skip report, either "click_ad" or "jump".
     */
    @JvmField
    var skipType = ""
    /**
     * Elapsed-realtime stamp of when the skip was set; onStart reports the time since then as the
     * duration.
     */
    @JvmField
    var skipTime = 0L
    /**
     * Intent actions that make skipShowOpenAdByJumpIfNeed mark the next return to the foreground
     * to be skipped.
     */
    private val SKIP_INTERN_ACTION = listOf(
        Intent.ACTION_VIEW,
        Intent.ACTION_PICK,
        "com.android.camera.action.CROP",
        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Intent.ACTION_OPEN_DOCUMENT_TREE
    )

    /**
     * Elapsed-realtime stamps that both start at 0, so the cooldown checks pass once device uptime
     * exceeds the interval.
     */
    private var showDeepLinkAdTime: Long = 0
    private var showVideoExitAdTime: Long = 0

    /**
     * Config seconds turned into milliseconds and read once on first use, e.g. show_cd 30 gives
     * 30000 ms. Later config changes are not seen by this object.
     */
    private val deeplinkAdInterval by lazy { openAdConfig.getLong("show_cd", 30L) *1000  }
    private val exitOpenInterval  by lazy { openAdConfig.getLong("exit_open_cd", 30L)  *1000 }

    /**
     * Each flag is true only when its config value is exactly 1, and the default of 0 keeps it
     * off.
     */
    private val showBackAd by lazy { ConfigManager.INSTANCE.getSection("app_ad_control", "ad_open_native").getInt("back_ad_switch",0) == 1 }
    private val showWhenPlaying  by lazy { ConfigManager.INSTANCE.getSection("app_ad_control", "app_back_interstitial").getInt("back_playing_show_status", 0 ) == 1 }

    val openAdConfig: ConfigSection by lazy { ConfigManager.INSTANCE.getSection("app_ad_control", "app_open_ad") }

    /**
     * Slash-separated rule matched in delayWithSplash against an ad platform name, where "all"
     * matches any platform.
     */
    private val enterSplashRule by lazy { ConfigManager.INSTANCE.getSection("app_ad_control", "ad_legitimate").getString("app_back_startpage", "all").orEmpty() }
    val exitSplashRule by lazy { ConfigManager.INSTANCE.getSection("app_ad_control", "ad_legitimate").getString("out_interstitial_exitpage", "all").orEmpty() }

    /**
     * A null value or a "launcher" type counts as a normal launch. onStop clears this after noting
     * a deep-link session in isDeepLinkPlayBack.
     */
    var openSource: OpenSourceLauncher? = null

    /**
     * Carries the deep-link fact past onStop's reset of openSource, so the next showBackAd can
     * report "deeplink_play_back".
     */
    private var isDeepLinkPlayBack = false

    @JvmStatic
    fun init() {
        // Observing the process lifecycle means onStart and onStop fire when the app as a whole
        // enters or leaves the foreground, not for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun canShowNormalOpenAd(): Boolean {
        var result = openAdConfig.getInt("show_status", 0)
        return result == 1
    }

    /**
     * The count is kept per day. If the stored stamp is not today, the stored count is ignored and
     * 0 is returned, so the cap resets daily without clearing prefs; e.g. a count of 5 stamped
     * yesterday gives 0.
     */
    private fun getOpenAdShowCount(): Int {
        var date  = SharedPrefs.getLong2("open_ad_show_time")
        var showCount = SharedPrefs.getInt2("open_ad_show_count", 0)
        var result = if(DateUtils.isToday(date)) {
            showCount
        } else {
            0
        }
        return result
    }

    /**
     * Preloads for the current deep-link video, preferring its interstitial placement over its
     * open ad placement. Returns false when there is no video or neither placement exists, so
     * onStop falls back to the normal open ad.
     */
    private fun loadDeeplinkOpenAd(): Boolean {
        PlayerAdImpl.currentVideo?.let {
            val adnId = it.getPlacementId("app_back_interstitial")
            if(adnId != null) {
                AdManager.prepareWithParams(adnId, it.getRequestParams())
                return true
            }

            val openAdId = it.getPlacementId("deeplink_app_open_ad")
            if(openAdId != null) {
                NativeAdManager.loadNativeAd(openAdId, it.getRequestParams())
                return true
            }
        }
        return false
    }

    /**
     * Checks the config switch first, then the daily cap (show_max, default 5). Only a successful
     * launch raises the count and stamps the time; with max 5 and count 4, one more show is
     * allowed and the next is refused.
     */
    private fun showOpenAd(activity: Activity, source: String): Boolean {
        if (!canShowNormalOpenAd()) {
            PLog.verbose("OpenAdManager", "show open ad fail by switch close")
            return false
        }

        val actShowCount = getOpenAdShowCount()
        val openAdConfigCount = openAdConfig.getInt("show_max", 5)

        PLog.verbose("OpenAdManager", "open ad config count: $openAdConfigCount, act show count: $actShowCount")
        if (actShowCount >= openAdConfigCount) {
            PLog.verbose("OpenAdManager", "show open ad fail by show more than max")
            return false
        }

        val result = OpenAdActivity.launchAd(activity)

        if (result) {
            SharedPrefs.putInt2( "open_ad_show_count", actShowCount + 1)
            SharedPrefs.putLong2("open_ad_show_time", System.currentTimeMillis())
            reportAction(
                "open_ad", "act" to "show", "from" to source, "type" to "open_ad"
            )
        }

        return result
    }

    /**
     * Refused within deeplinkAdInterval of the last deep-link ad or within exitOpenInterval of the
     * last video exit ad, and each block is reported with its reason. E.g. with a 30 s cooldown,
     * an ad shown 10 s ago blocks.
     */
    fun canShowDeepLinkAd(): Boolean {
        var currentTime = SystemClock.elapsedRealtime()

        if (currentTime - showDeepLinkAdTime < deeplinkAdInterval) {
            reportAction(
                "deeplink_open_ad", "act" to "block",
                getDeepLinkFrom(),
                "result" to "open_cd")
            return false
        }

        if (currentTime - showVideoExitAdTime < exitOpenInterval) {
            reportAction(
                "deeplink_open_ad", "act" to "block",
                getDeepLinkFrom(),
                "result" to "open_exit_cd")
            return false
        }

        return true
    }

    /**
     * Compares the last deep-link ad stamp, not the video exit stamp, against exitOpenInterval.
     */
    fun canShowExitAd(): Boolean {
        var currentTime = SystemClock.elapsedRealtime()

        if (currentTime - showDeepLinkAdTime < exitOpenInterval) {
            return false
        }
        return true
    }

    /**
     * Matches when any "/"-separated part of rule is "all" or equals source; e.g. "x/y" matches
     * source "y". On a match with a HomeActivity on top, it shows that activity's splash and
     * suspends one second before the caller shows the ad.
     */
    suspend fun delayWithSplash(source: String, rule: String) {
        val list = rule.split("/")
        val skipShowSplash = list.any { it == "all" || it == source }
        if (skipShowSplash) {
            val top = ActivityStack.getInstance().topActivity
            if(top is HomeActivity) {
                top.showSplash()
                kotlinx.coroutines.delay(1000)
            }
        }
    }

    /**
     * Gives "deeplink_open" when openSource shows a non-launcher pull-up and "deeplink_back"
     * otherwise.
     */
    fun getDeepLinkFrom() = "from" to (if (isNotDeepLinkPullUp()) "deeplink_back" else "deeplink_open")

    /**
     * Only HomeActivity may host foreground ads; any other top screen, or null, blocks them.
     */
    fun isActivityToShowAd(activity: Activity?): Boolean {
        return when (activity) {
            is HomeActivity -> true
            else -> {
                false
            }
        }
     }

    fun isNotDeepLinkPullUp(): Boolean {
        return openSource == null || openSource?.getOpenSourceType() == "launcher"
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        PLog.debug("OpenAdManager", "onStart -> isRestart=${isRestart}, isPullUp=${!isNotDeepLinkPullUp()}, skipAd=${skipShowOpenAd}")
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        // Suspends the block until the process lifecycle reaches RESUMED, so an activity is in
        // front before an ad is chosen.
        lifecycle.coroutineScope.launchWhenResumed {
            PLog.debug("OpenAdManager", "onResume -> isRestart=${isRestart}, isPullUp=${!isNotDeepLinkPullUp()}, skipAd=${skipShowOpenAd}")
            // Runs before the isRestart check, so even the first pass after launch consumes
            // PlayerAdImpl.exitPullUp.
            if (shouldBlockOpenAdBySpeedUpDialog()) {
                PLog.verbose("OpenAdManager", "intercept open ad by speed up")
                return@launchWhenResumed
            }

            // 进程起来后，Resume两次才显示Open
            if (isRestart == false) {
                isRestart = true
                return@launchWhenResumed
            }

            // A current deep-link video with an interstitial takes over, and the back path below
            // is skipped even when the top screen or a cooldown stops the deep-link ad.
            PlayerAdImpl.currentVideo?.let {
                if(hasInterstitialAd(it)) {
                    reportAction(
                        "deeplink_open_ad", "act" to "start", getDeepLinkFrom(),
                    )

                    var current = ActivityStack.getInstance().topActivity
                    if(current != null && isActivityToShowAd(current) && canShowDeepLinkAd()) {
                        showDeepLinkOpenAd(current, it)
                    }
                    return@launchWhenResumed
                }
            }

            // Back ads run only for normal launches. A pending skip flag is used up here instead
            // of showing an ad.
            if (isNotDeepLinkPullUp()) {
                if (skipShowOpenAd == false) {
                    var current = ActivityStack.getInstance().topActivity
                    if(current != null && isActivityToShowAd(current)) {
                        showBackAd(current)
                    }
                } else {
                    reportAction(
                        "open_ad", "act" to "skip_by_user_behavior", "type" to skipType, "duration" to "${SystemClock.elapsedRealtime() - skipTime}"
                    )
                    skipShowOpenAd = false
                }
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Preloads as the app leaves the foreground, so an ad may be ready on return. Nothing is
        // preloaded when another screen is on top.
        val top = ActivityStack.getInstance().topActivity
        top?.let {
            if(isActivityToShowAd(top)) {
                PLog.verbose("OpenAdManager", "load open ad")
                val loaded = loadDeeplinkOpenAd()
                if(!loaded) {
                    if (canShowNormalOpenAd()) {
                        NativeAdManager.loadNativeAd("app_open_ad")
                    }
                }
            }
        }

        // Clearing openSource makes the next foreground count as a normal launch, while
        // isDeepLinkPlayBack keeps the deep-link fact for showBackAd's report.
        if(openSource != null) {
            isDeepLinkPlayBack = true
        }
        openSource = null
    }

    fun shouldBlockOpenAdBySpeedUpDialog(): Boolean {
        // Returns true only when openSource is a DeepLinkVideoHandler with an eligible URL and
        // exitPullUp was set. Any call that gets past the URL check resets exitPullUp, so a second
        // call in a row returns false.
        val deeplinkUrl = (openSource as? DeepLinkVideoHandler)?.getDeepLinkUrl() ?: return false
        val canAutoShowDialog = PlayerSpeedUpImpl.isEligiblePath(deeplinkUrl)

        val blockOpenAd = PlayerAdImpl.exitPullUp
        PlayerAdImpl.exitPullUp = false
        PLog.verbose("OpenAdManager", "shouldBlockOpenAd -> canAutoShowDialog:${canAutoShowDialog}, blockOpenAd:${blockOpenAd}")
        return canAutoShowDialog && blockOpenAd
    }

    /**
     * Asks for a load if none is loaded, then at once asks for an available ad; source is null
     * when none is available. The close callback releases the splash instance, and a fresh load is
     * requested whatever the result.
     */
    suspend fun showAppBackInterstitial(placement: String): Boolean {
        if(!AdManager.isLoaded("app_back_interstitial")) {
            AdManager.loadAd("app_back_interstitial")
        }

        val isLoaded = MireVelManager.isAdAvailable("app_back_interstitial")
        val showParams = MireVelManager.getAdForShow("app_back_interstitial")
        val source = showParams.first
        if(isLoaded && source != null) {
            val source =  source.adPlatform
            OpenAdManager.delayWithSplash(source, enterSplashRule)
            PLog.verbose("delayWithSplash", "showAppBackInterstitial source: $source, passRule: $enterSplashRule")
        }

        MireVelManager.setCloseCallback("app_back_interstitial") {
            SplashActivity.releaseInstance()
        }

        val top = ActivityStack.getInstance().topActivity

        val result = MireVelManager.showAdObject(source, adsId = "app_back_interstitial", context = top ?: AppContext.getContext(), extra = showParams.second)

        // Once an ad is shown, ads are enabled again 500 ms later unless a presenter exists and is
        // audio-only.
        if(result) {
            val presenter = VideoPlayerPresenter.getInstance()
            if (presenter == null || !presenter.isAudioOnly) {
                IsOnApplication.mainHandler.postDelayed({
                    enableAds()
                }, 500)
            }

            reportAction(
                "open_ad",
                "act" to "show",
                "from" to placement, "type" to "interstitial"
            )
        }
        AdManager.loadAd("app_back_interstitial")

        return result
    }

    suspend fun showBackAd(activity: Activity) {
        // Read and cleared before any check, so the deep-link label applies to one back attempt
        // only, even when a switch skips it.
        val isPullUp = isDeepLinkPlayBack
        val from = if(isPullUp) "deeplink_play_back" else "back"
        isDeepLinkPlayBack = false

        reportAction("open_ad", "act" to "touch", "from" to from)

        // Entitled users, or a back_ad_switch other than 1, skip every back ad.
        if (BillingManager.isEntitled() || showBackAd == false) {
            reportAction(
                "open_ad", "act" to "skip_by_switch",
                "from" to from
            )
            PLog.verbose("OpenAdManager", "showBackAd -> skip by switch")
            return
        }

        // While a player exists, a back ad shows only if back_playing_show_status is 1.
        if (PlayerAdImpl.playerCreated == true && showWhenPlaying == false) {
            reportAction(
                "open_ad", "act" to "skip_by_playing",
                "from" to from
            )
            PLog.verbose("OpenAdManager", "showBackAd -> skip by playing")
            return
        }

        // Picks which kind is tried first, and the other is tried only when the first returns
        // false. E.g. with 0 the interstitial goes first, and the open ad follows on failure,
        // still limited by the daily cap.
        var showOpenAdFirst = openAdConfig.getInt("show_open_ad_first", 0) == 1

        if (showOpenAdFirst) {
            PLog.verbose("OpenAdManager", "show open ad first")
            val openShown = showOpenAd(activity, from)
            if (openShown == false) {
                PLog.verbose("OpenAdManager", "show open ad fail then show interstitial")
                showAppBackInterstitial(from)
            }
        } else {
            PLog.verbose("OpenAdManager", "show interstitial first")
            val interShown = showAppBackInterstitial(from)
            if (interShown == false) {
                PLog.verbose("OpenAdManager", "show interstitial fail then show open ad")
                showOpenAd(activity, from)
            }
        }
    }

    /**
     * Tries the bean's interstitial placement first, then its deep-link open ad placement if the
     * first is missing or not shown. Only a success stamps showDeepLinkAdTime, which starts the
     * cooldown in canShowDeepLinkAd.
     */
    suspend fun showDeepLinkOpenAd(activity: Activity, bean: DeeplinkBean) {
        reportAction(
            "deeplink_open_ad",
            "act" to "act_start",
            getDeepLinkFrom()
        )

        // Passed only to the open ad launch, where it disables ads and reports the close.
        val closeCallback = {
            disableAds()
            reportAction(
                "deeplink_open_ad", "act" to "close",
                getDeepLinkFrom())
        }

        // Pairs success with the ad type used in the success report.
        var result = false to ""

        var adnid = bean.getPlacementId("app_back_interstitial")
        if (adnid != null) {
            if(!AdManager.isLoaded(adnid)) {
                AdManager.loadAd(adnid)
            }

            val isLoaded = MireVelManager.isAdAvailable(adnid)
            val showParams = MireVelManager.getAdForShow(adnid)
            val source = showParams.first
            if(isLoaded && source != null) {
                val source =  source.adPlatform
                OpenAdManager.delayWithSplash(source, enterSplashRule)
                PLog.verbose("delayWithSplash", "showDeepLinkOpenAd source: $source, passRule: $enterSplashRule")
            }

            MireVelManager.setCloseCallback(adnid) {
                SplashActivity.releaseInstance()
            }

            val top = ActivityStack.getInstance().topActivity
            var shown = MireVelManager.showAdObject(source, adnid, top ?: AppContext.getContext(), extra = showParams.second)

            if(shown) {
                result = true to "interstitial"
            }

            PLog.verbose("OpenAdManager", "showDeepLinkOpenAd by interstitial:$adnid, result:${result.first}")
        }

        if (result.first == false) {
            adnid = bean.getPlacementId("deeplink_app_open_ad")
            if (adnid != null) {
                val shown = OpenAdActivity.launchAd(activity, adnid, closeCallback)
                result = shown to "open_ad"
                PLog.verbose("OpenAdManager", "showDeepLinkOpenAd by open_ad:$adnid, result:${result.first}")
            }
        }

        if(result.first) {
            enableAds()
            showDeepLinkAdTime = SystemClock.elapsedRealtime()

            reportAction(
                "deeplink_open_ad",
                "act" to "suc",
                getDeepLinkFrom(),
                "type" to result.second
            )
        } else {
            reportAction("deeplink_open_ad", "act" to "fail", getDeepLinkFrom())
        }
    }

    /**
     * Makes the next normal-launch foreground skip its ad and stamps the time for the duration
     * report.
     */
    fun skipShowOpenAdByClickAd() {
        skipShowOpenAd = true
        skipTime = SystemClock.elapsedRealtime()
        skipType = "click_ad"
    }

    fun skipShowOpenAdByJumpIfNeed(intent: Intent?) {
        // Reported on every call, even for a null intent. Only actions in SKIP_INTERN_ACTION set
        // the flag, and each matching call overwrites skipTime.
        reportAction("start_for_result", "act" to intent?.action, "object" to intent?.toString())
        intent?.let {
            val action = intent.action ?: return
            if(action !in SKIP_INTERN_ACTION) return
            skipShowOpenAd = true
            skipTime = SystemClock.elapsedRealtime()
            skipType = "jump"
        }
    }

    fun updateVideoExitAdTime() {
        // Starts the exitOpenInterval cooldown that canShowDeepLinkAd checks.
        showVideoExitAdTime = SystemClock.elapsedRealtime()
    }
}

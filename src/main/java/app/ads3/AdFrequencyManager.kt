/*
 * Decides whether an ad placement may show. It checks a global daily cap and cooldown first, then
 * the placement's own daily cap, cooldown and touch allowance, and it stores counts of shows,
 * clicks and touches in a persistent key-value store. Limits are read per section and placement
 * through PrefsFactory, with separate new-user and old-user keys picked by the isNewUser flag.
 * updateConfig refreshes that flag and the global limits at most once a day, and it runs first in
 * canShow, canShowAd and isMoreThanMaxCount. A stored counter counts as zero when the timestamp
 * saved beside it is not from today, so counts reset each day without being cleared.
 */
package app.ads3

import ads.core.FrequencyConfig
import analytics.ServiceProvider
import app.prefs.PrefsFactory
import app.prefs.PrefsReader
import tracking.AdEventTracker
import config.ConfigStore as InterceptorChain
import utils.LogUtils
import utils.TimeUtils

object AdFrequencyManager {

    /**
     * Time in millis of the last refresh. The day check on this value limits updateConfig to one
     * refresh per day.
     */
    private var lastConfigTime: Long = 0
    /**
     * Starts true, so until the first refresh the new-user keys are chosen.
     */
    private var isNewUser: Boolean = true
    /**
     * The global cooldown in seconds and the global daily cap, filled by updateConfig. Both stay
     * zero until the first refresh.
     */
    private var totalCdSeconds: Int = 0
    private var totalMax: Int = 0
    /**
     * The builder's defaults are the fallbacks used whenever a config key is absent.
     */
    private var adConfig = FrequencyConfig.Builder().build()

    fun updateConfig() {
        if (TimeUtils.isToday(lastConfigTime)) return
        // The timestamp is written before any config is read, so the refresh is not repeated later
        // the same day.
        lastConfigTime = System.currentTimeMillis()

        val firstTimeLong = InterceptorChain.getLong("CONFIG_FIRST_TIME")
        val installToNow = TimeUtils.daysSince(firstTimeLong)
        val durationConfig = getAdConfig(KEY_APP_AD_CONTROL, "is_new_duration")
        // With the default day=1, a user 0 days past first launch is new and a user 1 day past is
        // old; with day=3, days 0 to 2 count as new.
        isNewUser =
            installToNow < durationConfig.getInt("day", 1)

        val totalConfig = getAdConfig(KEY_APP_AD_CONTROL, "app_interstitial")
        // The key depends on the flag just computed, so isNewUser must be set before these reads.
        totalMax = totalConfig.getInt(
            if (isNewUserFlag()) KEY_MAX_NEW else KEY_MAX_OLD,
            adConfig.totalMax
        )
        totalCdSeconds = totalConfig.getInt(
            if (isNewUserFlag()) KEY_CD_NEW else KEY_CD_OLD,
            adConfig.totalCD
        )

        LogUtils.log(
            "updateConfig -> isNewUser:${isNewUserFlag()}, totalMax:$totalMax, totalCD:$totalCdSeconds"
        )
    }

    fun getAdConfig(key: String, placementId: String): AdConfig {
        // A new reader is built on each call and nothing is cached, so config changes show up on
        // the next lookup.
        val factory = ServiceProvider.provide(PrefsFactory::class.java)
        return AdConfig(factory.openPrefs(key, placementId))
    }

    /**
     * Raises a cap when today's click rate is at or below low_ctr_value. Example: origin 5 and
     * max_multi 3, with 2 clicks over 40 shows, gives a ctr of 0.05; if that is at or below 0.1
     * the result is 15.
     */
    private fun adjustMaxValue(id: String, origin: Int): Int {
        val lowCtrConfig = getAdConfig(KEY_AD_CTR_CONTROL, "ad_ctr_to_show_more")
        val maxMulti = lowCtrConfig.getInt("max_multi", 1)
        if (maxMulti > 1) {
            // max 为 1 没必要在计算 低ctr 是否要多展示
            val lowCtrValue = lowCtrConfig.getDouble("low_ctr_value")
            val showCount = getTotalShowCount()
            val clickCount = getTodayClickCount()
            val ctr = clickCount * 1.0 / showCount
            // The detailed log is written for placement ids only, not for the global cap id.
            if (id != "app_interstitial") {
                LogUtils.log(
                    "changeMaxValue -> id:$id, showCount: $showCount, clickCount: $clickCount, ctr: $ctr, lowCtrValue: $lowCtrValue, maxMulti: $maxMulti"
                )
            }
            if (ctr <= lowCtrValue) {
                val result = origin * maxMulti
                LogUtils.log("changeMaxValue -> id:$id, origin:${origin}, result:${result}")
                return result
            }
        }
        return origin
    }

    /**
     * Returns true only when today's clicks reach clicks and the rate reaches ctr. A clicks value
     * of 0 or an absent one turns the check off. Example: clicks 3 and ctr 0.1 with 4 clicks over
     * 20 shows gives true; 2 clicks gives false whatever the rate.
     */
    fun isClickRateHigh(): Boolean {
        val config = getAdConfig(KEY_AD_CTR_CONTROL, "ad_ctr_control_value")
        val configClick = config.getInt("clicks")
        if (configClick == 0) {
            return false
        }
        val configCtr = config.getDouble("ctr")
        val showCount = getTotalShowCount()
        val clickCount = getTodayClickCount()
        val ctr = clickCount * 1f / showCount
        val result = clickCount >= configClick && ctr >= configCtr
        if (result) {
            LogUtils.log(
                "showCount: $showCount, clickCount: $clickCount, ctr: $ctr, configClick: $configClick, configCtr: $configCtr"
            )
        }
        return result
    }

    /**
     * skip_master_cd=1 in the placement's section frees it from the global cooldown. Any other
     * value, or none, keeps the cooldown.
     */
    private fun isMasterCdEnabled(id: String): Boolean {
        val config = getAdConfig("app_ad_control", id)
        return config.getInt("skip_master_cd", 0) != 1
    }

    /**
     * skip_master_max=1 frees the placement from the global daily cap. Any other value keeps the
     * cap.
     */
    private fun isMasterMaxEnabled(id: String): Boolean {
        val config = getAdConfig("app_ad_control", id)
        return config.getInt("skip_master_max", 0) != 1
    }

    /**
     * Checks the caps only, because withCd is false. The global check runs first and && stops
     * early, so a global block records no sub-placement event.
     */
    fun canShow(placementId: String, fromWhere: String?): Boolean {
        updateConfig()
        return canShowMaster(placementId, fromWhere, false) && canShowSubPlacement(
            placementId, fromWhere, false
        )
    }

    /**
     * Also enforces both cooldowns. touch counts the current touch toward the allowance without
     * storing it.
     */
    fun canShowAd(
        placementId: String, fromWhere: String? = null, touch: Boolean = false
    ): Boolean {
        // 取广告前先更新下配置
        updateConfig()
        return canShowMaster(placementId, fromWhere, true) && canShowSubPlacement(
            placementId, fromWhere, true, touch
        )
    }

    /** canShowAd with Kotlin's defaults: the mask's bits 2 and 4 leave fromWhere and touch out. */
    @JvmStatic
    fun canShowAdDefault(manager: AdFrequencyManager, placementId: String, fromWhere: String?, touch: Boolean, mask: Int, marker: Any?): Boolean =
        manager.canShowAd(placementId, if (mask and 2 != 0) null else fromWhere, if (mask and 4 != 0) false else touch)

    private fun canShowSubPlacement(
        placementId: String, fromWhere: String?, withCd: Boolean, addTouch: Boolean = false
    ): Boolean {
        val config = getAdConfig("app_ad_control", placementId)
        val currentShowCount = getSubShowCount(placementId)
        val configMax = config.getInt(
            if (isNewUserFlag()) KEY_MAX_NEW else KEY_MAX_OLD, adConfig.subMax
        )
        // The placement cap after the low-CTR multiplier from adjustMaxValue.
        val max = adjustMaxValue(placementId, configMax)
        if (currentShowCount >= max) {
            if (!fromWhere.isNullOrEmpty()) {
                AdEventTracker.track(fromWhere, "block", placementId, "sub_max")
            }
            LogUtils.log("sub_max block -> config:${max}, current: $currentShowCount")
            return false
        }
        if (withCd) {
            // A default of 0 means the placement never showed, so diff is large and the cooldown
            // does not block.
            val lastAdShowTime = InterceptorChain.getLong("${placementId}_cd", 0L)
            val touchCount =
                InterceptorChain.getInt("${placementId}_touch", 0) + if (addTouch) 1 else 0
            val configCd = config.getInt(
                if (isNewUserFlag()) KEY_CD_NEW else KEY_CD_OLD, adConfig.subCD
            )
            val configFre = config.getInt(
                if (isNewUserFlag()) KEY_FRE_NEW else KEY_FRE_OLD, adConfig.subFre
            )
            val diff = System.currentTimeMillis() - lastAdShowTime
            // Blocks only while inside the cooldown and below the touch allowance. Example: cd 30
            // and fre 3, last shown 10 s ago (diff 10000 in 1..29999); touchCount 2 blocks, but a
            // third touch makes 3 and lets the ad through. A diff of 0 or less never blocks.
            if (diff in 1..<(configCd * 1000) && touchCount < configFre) {
                if (!fromWhere.isNullOrEmpty()) {
                    AdEventTracker.track(fromWhere, "block", placementId, "sub_cd")
                }
                LogUtils.log(
                    "sub_cd block -> configCd:${configCd}, lastShow:${TimeUtils.formatTime(lastAdShowTime)}, configFre:$configFre, touchCount:$touchCount"
                )
                return false
            }
        }
        return true
    }

    private fun canShowMaster(
        placementId: String, fromWhere: String?, withCd: Boolean
    ): Boolean {
        val currentShowCount = getTotalShowCount()
        // The same multiplier, applied to the global cap under the global id.
        val max = adjustMaxValue("app_interstitial", totalMax)
        if (isMasterMaxEnabled(placementId) && currentShowCount >= max) {
            if (!fromWhere.isNullOrEmpty()) {
                AdEventTracker.track(fromWhere, "block", placementId, "master_max")
            }
            LogUtils.log("master_max block -> config:${max}, current: $currentShowCount")
            return false
        }
        if (withCd) {
            if (isMasterCdEnabled(placementId)) {
                // recordAdShow writes config_cd on every show, so any placement's show starts this
                // shared cooldown.
                val lastAdShowTime = InterceptorChain.getLong("config_cd")
                val diff = System.currentTimeMillis() - lastAdShowTime
                // Example: totalCdSeconds 60 blocks at diff 59999 and passes at 60000.
                if (diff in 1..<(totalCdSeconds * 1000)) {
                    if (!fromWhere.isNullOrEmpty()) {
                        AdEventTracker.track(fromWhere, "block", placementId, "master_cd")
                    }
                    LogUtils.log("master_cd block -> configCd:${totalCdSeconds}, lastShow:${TimeUtils.formatTime(lastAdShowTime)}")
                    return false
                }
            }
        }
        return true
    }

    fun getFillOrder(): List<String> {
        val fillString = getAdConfig(KEY_AD_PLACEMENT_CONTROL, "ad_default_fillorder").getString("order")
        return if (fillString.isNotEmpty()) {
            // "a, b ,c" becomes ["a","b","c"]. An empty string gives an empty list, not a list
            // holding one blank entry.
            fillString.split(",").map { it.trim() }
        } else {
            emptyList()
        }
    }

    fun getDefaultPlacement(): String {
        return getAdConfig(KEY_AD_PLACEMENT_CONTROL, "ad_default_placement").getString("placement")
    }

    fun isDefaultPlacement(placementId: String): Boolean {
        return getAdConfig("app_ad_control", placementId).getBoolean("is_default")
    }

    /**
     * Call once for each actual show. Counts are read with the today check, so the first show of a
     * new day stores 1 rather than yesterday's total plus 1.
     */
    fun recordAdShow(placementId: String) {
        val newTotalCount = getTotalShowCount() + 1
        InterceptorChain.putInt("${KEY_TOTAL_COUNT}", newTotalCount)
        val newCount = getSubShowCount(placementId) + 1
        InterceptorChain.putInt("${placementId}_count", newCount)
        // Clearing touches makes the touch allowance start over after each show. The timestamps
        // written next also mark both counts as today's.
        InterceptorChain.putInt("${placementId}_touch", 0)
        val time = System.currentTimeMillis()
        InterceptorChain.putLong("${placementId}_cd", time)
        InterceptorChain.putLong("config_cd", time)
        LogUtils.log("recodeAdShow -> $placementId  totalCount:$newTotalCount, subCount:$newCount")
    }

    fun addClickCount() {
        // Read before the new time is written: if the last click was not today the count restarts
        // at 1.
        val click = getTodayClickCount() + 1
        val timeLong = InterceptorChain.getLong(KEY_FINAL_CLICK_TIME)
        LogUtils.log("addClickCount -> click count: ${click}, lastTime: ${TimeUtils.formatTime(timeLong)}")
        InterceptorChain.putInt(KEY_TODAY_CLICK_COUNT, click)
        InterceptorChain.putLong(KEY_FINAL_CLICK_TIME, System.currentTimeMillis())
    }

    /**
     * Only recordAdShow clears this count; it has no daily reset of its own.
     */
    fun addTouchCount(placementId: String) {
        val count = InterceptorChain.getInt("${placementId}_touch", 0) + 1
        InterceptorChain.putInt("${placementId}_touch", count)
    }

    fun isNewUserFlag(): Boolean {
        return isNewUser
    }

    fun getTotalShowCount(): Int {
        val count = InterceptorChain.getInt(KEY_TOTAL_COUNT)
        // recordAdShow writes total_count and config_cd together, so the day of config_cd tells
        // whether the count is still valid.
        val time = InterceptorChain.getLong("config_cd")
        return if (TimeUtils.isToday(time)) {
            count
        } else {
            0
        }
    }

    /**
     * Uses the same global cap as canShowMaster but ignores skip_master_max and the cooldown.
     */
    fun isMoreThanMaxCount(): Boolean {
        updateConfig()
        val currentShowCount = getTotalShowCount()
        val max = adjustMaxValue("app_interstitial", totalMax)
        LogUtils.log(
            "isMoreThanMaxCount -> configMax: $max, showCount: $currentShowCount"
        )
        return currentShowCount >= max
    }

    fun getSubShowCount(placementId: String): Int {
        val count = InterceptorChain.getInt("${placementId}_count", 0)
        val time = InterceptorChain.getLong("${placementId}_cd", 0L)
        return if (TimeUtils.isToday(time)) {
            count
        } else {
            0
        }
    }

    private fun getTodayClickCount(): Int {
        val click = InterceptorChain.getInt(KEY_TODAY_CLICK_COUNT)
        val clickFinal = InterceptorChain.getLong(KEY_FINAL_CLICK_TIME)
        return if (TimeUtils.isToday(clickFinal)) click else 0
    }

    /**
     * Wraps a PrefsReader to add default values. getString turns a null result into the default.
     */
    class AdConfig(private val config: PrefsReader) {

        fun getInt(key: String, defaultInt: Int = 0): Int {
            return config.getInt(key, defaultInt)
        }

        fun getBoolean(key: String, defaultBoolean: Boolean = false): Boolean {
            return config.getBoolean(key, defaultBoolean)
        }

        fun getString(key: String, default: String = ""): String {
            return config.getString(key, default) ?: default
        }

        fun getDouble(key: String, defaultDouble: Double = 0.0): Double {
            return config.getDouble(key, defaultDouble)
        }
    }

    /**
     * True only when the switch is on, the load time is positive, and the whole minutes elapsed
     * exceed int_timeout_min. Example: timeout 60 and loaded 61.5 minutes ago gives timeDiff 61,
     * so true; 60.9 minutes gives 60, so false.
     */
    fun isCacheTimeOut(loadSuccessTime: Long): Boolean {
        if (loadSuccessTime <= 0) {
            LogUtils.log("isCacheTimeOut: loadSuccessTime:${loadSuccessTime}")
            return false
        }
        val config = getAdConfig("ad_cache_control", "ad_cache_control_value")

        val timeOutMin = config.getInt("int_timeout_min", 60)
        val switch = config.getBoolean("switch", false)

        if (!switch) {
            LogUtils.log("isCacheTimeOut: switch:${switch}")
            return false
        }

        // 单位分钟
        val timeDiff = (System.currentTimeMillis() - loadSuccessTime) / 60_000L
        LogUtils.log("isCacheTimeOut: timeDiff:${timeDiff} switch:${switch} timeOutMin:${timeOutMin}")
        // Under a minute, or a load time in the future, counts as not timed out.
        if (timeDiff <= 0) {
            return false
        }
        return timeDiff > timeOutMin
    }

    private const val KEY_TOTAL_COUNT = "total_count"

    private const val KEY_AD_CTR_CONTROL = "ad_ctr_control"
    private const val KEY_APP_AD_CONTROL = "app_ad_control"
    private const val KEY_AD_PLACEMENT_CONTROL = "ad_placement_control"

    /**
     * Each limit has an old-user and a new-user key, picked by isNewUserFlag.
     */
    private const val KEY_MAX_OLD = "max_old"
    private const val KEY_MAX_NEW = "max_new"

    private const val KEY_CD_OLD = "cd_old"
    private const val KEY_CD_NEW = "cd_new"

    private const val KEY_FRE_OLD = "fre_old"
    private const val KEY_FRE_NEW = "fre_new"

    private const val KEY_TODAY_CLICK_COUNT = "today_click_count"
    private const val KEY_FINAL_CLICK_TIME = "final_click_time"
}

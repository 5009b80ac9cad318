/*
 * Runs a lucky-spin wheel screen. It picks which of eight 45-degree sectors a spin lands on,
 * either from a fixed sequence for early spins or from configured percentage weights. It keeps
 * daily spin counts, extra spins, check-in streaks, invite rewards and the coin balance in
 * SharedPrefs, and reports changes through fireEvent with the keys "net_finish",
 * "event_credits_change" and "event_rotate_change". getConfigRotation and getTargetAddRotation
 * both read total_rotate_count, which only recordRotate increments, so the fixed sequence covers
 * the first rewardConfig.size spins. The lucky_spin_interstitial ad is limited by a per-day count
 * and a cooldown, both kept in prefs.
 */
package com.raldebex.player.turntable.viewmodel

import android.content.Context
import android.text.format.DateUtils
import androidx.lifecycle.viewModelScope
import app.ads3.AdFrequencyManager
import adplayer.AdManager
import app.ads.StatsReporter
import coins.CoinsHelper
import com.lib.mvvm.vm.AndroidViewModel
import app.download2.DateTimeUtils
import app.download2.recordTimestamp
import app.download2.reportAction as reportActionEvent
import app.config3.ConfigManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.PLog
import app.audioplayer.SharedPrefs
import app.redeem.RedeemRepository
import adplayer.AdManager as RewardAdManager
import app.util2.JsonUtils
import app.util2.ToastUtils

open class TurntableViewModel(context: Context) : AndroidViewModel(context) {
    companion object {
        private const val TAG = "TurntableViewModel"
    }

    /**
     * Reward-video placement; getTargetAddRotation checks whether it is ready before granting a
     * lucky-bag spin or the index-6 shift.
     */
    val adReward = "lucky_spin_rewardvideo"
    /**
     * Reset to 0 before each invite fetch and set only on success; verifyTime falls back to it.
     */
    var serverTime = 0L

    //转盘转动时间
    val rotateDuration by lazy {
        // Milliseconds. getRotationInfo turns it into whole seconds plus 2 full turns, so the
        // default 10000 gives 12 turns.
        ConfigManager.INSTANCE.getSection("turntable", "rotate_info")
            .getLong("rotate_duration", 10000)
    }

    //针对新用户先固定几次概率
    private val rewardConfig by lazy {
        // Each entry is a sector index for the spin whose total count equals its position. The
        // default makes spins 1 to 5 land on 2,5,7,2,3, which pay 100,50,20,100,30. Unparsable
        // entries become 1.
        ConfigManager.INSTANCE.getSection("turntable", "switch")
            .getString("new_user_coins", "2,5,7,2,3").orEmpty().split(",").map {
                it.toIntOrNull() ?: 1
            }.apply {
                PLog.verbose(TAG, "rewardConfig = $this")
            }
    }

    //转盘上的概率
    private val wheelConfig by lazy {
        // Percent weights per sector, in the same order as rewardInfo. A list whose size is not
        // exactly 8 falls back to the default, which sums to 100. Unparsable entries count as 0.
        val value = ConfigManager.INSTANCE.getSection("turntable", "probability")
            .getString("probability_value").orEmpty()
        value.split(",").map {
            it.toFloatOrNull() ?: 0f
        }.let {
            if (it.isEmpty() || it.size != 8) {
                listOf(1f, 10f, 17f, 31f, 1f, 30f, 0f, 10f)
            } else it
        }.apply {
            PLog.verbose(TAG, "wheelConfig = $this")
        }
    }

    //抽奖大礼包
    private val luckyBagConfig by lazy {
        // Pair(first, second): a lucky-bag spin happens when (spin number - first) is divisible by
        // second. The default 3,4 selects spins 3, 7, 11 and so on.
        val value = ConfigManager.INSTANCE.getSection("turntable", "rotate_info")
            .getString("lucky_bag", "3,4").orEmpty().split(",").map {
                it.toIntOrNull() ?: 5
            }.apply {
                PLog.verbose(TAG, "rewardConfig = $this")
            }
        Pair(value.getOrNull(0) ?: 3, value.getOrNull(1) ?: 4)
    }

    /**
     * Coins for each sector index, parallel to wheelConfig. Index 6 pays 0.
     */
    private val rewardInfo = listOf(500, 10, 100, 30, 200, 50, 0, 20)

    //是否可以展示转盘插屏广告
    private fun checkCanShowWheelAd(): Boolean {
        // The daily count only counts if the last show was today. The cooldown is in seconds, so a
        // cd of 30 blocks until 30000 ms after the last show.
        val adInfo = ConfigManager.INSTANCE.getSection("app_ad_control", "lucky_spin_interstitial")
        val isNew = AdFrequencyManager.isNewUserFlag()
        //检查最大次数
        val configMax = adInfo.getInt(if (isNew) "max_new" else "max_old", 15)
        //检查弹窗间隔
        val configCd = adInfo.getInt(if (isNew) "cd_new" else "cd_old", 30)

        val showCount = if (DateUtils.isToday(SharedPrefs.getLong2("wheel_ad_last_show_time"))) {
            SharedPrefs.getInt2("wheel_ad_show_count", 0)
        } else 0
        val showTime = SharedPrefs.getLong2("wheel_ad_last_show_time")
        PLog.verbose(
            TAG,
            "checkCanShowWheelAd -> configMax: $configMax, configCd: $configCd, showCount: $showCount, showTime: ${
                DateTimeUtils.formatDateTime(showTime)
            }"
        )

        // Each block is reported with status sub_max or sub_cd before returning.
        if (showCount >= configMax) {
            //最大次数限制
            PLog.verbose(TAG, "checkCanShowWheelAd -> block by subMax")
            logShowBlock("sub_max")
            return false
        }
        if (System.currentTimeMillis() < showTime + configCd * 1000) {
            //弹窗间隔限制
            PLog.verbose(TAG, "checkCanShowWheelAd -> block by subCd")
            logShowBlock("sub_cd")
            return false
        }
        return true
    }

    private fun logShowBlock(status: String, from: String = "lucky_spin_interstitial") {
        reportActionEvent(
            "ad_interstitial_show", "result" to "block", "from" to from, "status" to status
        )
    }

    private fun recordAdShow() {
        val count = SharedPrefs.getInt2("wheel_ad_show_count", 0)
        val time = SharedPrefs.getLong2("wheel_ad_last_show_time")
        // Restarts at 1 on the first show of a new day; otherwise adds one to today's count.
        val realCount = if (count == 0 || !DateUtils.isToday(time)) 1 else count + 1
        PLog.verbose(TAG, "recordAdShow -> showCount: $realCount")
        SharedPrefs.putInt2("wheel_ad_show_count", realCount)
        SharedPrefs.putLong2("wheel_ad_last_show_time", System.currentTimeMillis())
    }

    /**
     * Runs on IO. It credits any new invitees, then fires net_finish with the fetched invitee
     * count, or with the stored count if the request returned null.
     */
    fun getInviteList(): Job = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            serverTime = 0L
            val inviteInfo = RedeemRepository.getInviteStatus()
            if (inviteInfo != null) {
                serverTime = inviteInfo.serverTime
                checkInviteCount(inviteInfo.invitees?.size ?: 0)
                PLog.verbose(TAG, "getInviteList: ${JsonUtils.toJson(inviteInfo)}")
            }
            fireEvent("net_finish", inviteInfo?.invitees?.size ?: CoinsHelper.getInviteCount())
        }
    }

    /**
     * 获取最大转动次数，可以追加的
     */
    fun getMaxRotateCount(): Int {
        val maxCount =
            ConfigManager.INSTANCE.getSection("turntable", "rotate_info").getInt("rotate_max", 15)
        // Extra spins count only while extra_rotate_add_time passes DateTimeUtils.isValid.
        return maxCount + getRotateCountExtra()
    }

    //获取总转动次数和扇形角度
    fun getRotationInfo(): Triple<Float, Int, Int> {
        // A configured index is used while one exists and is in range; otherwise a weighted random
        // draw decides.
        val index = getConfigRotation().let {
            if (it < 0 || it >= wheelConfig.size) {
                //不走配置转动，概率计算吧
                //计算位置
                val proba = Math.random() * 100
                var probaIndex = 0
                var curProba = wheelConfig[0]
                while (curProba < proba && probaIndex < wheelConfig.size - 1) {
                    probaIndex++
                    curProba += wheelConfig[probaIndex]
                }
                return@let probaIndex
            }
            return@let it
        }
        // Returns (target rotation, sector offset, coins). For index 3 with the default duration,
        // 360*12 - 135 = 4185.
        val addRotation = 45 * index
        val targetRotate = 360 * (rotateDuration / 1000 + 2) - addRotation.toFloat()
        return Triple(targetRotate, addRotation, rewardInfo[index])
    }

    /**
     * Returns (extra rotation, coins). Shifted results pass through getActAddRotate. A -1 reward
     * comes with a full 360 turn, used during the fixed sequence or when an interstitial is
     * loaded.
     */
    fun getTargetAddRotation(addRotation: Int): Pair<Int, Int> {
        //返回增加的转动和本次的奖励数
        val totalRotate = SharedPrefs.getInt2("total_rotate_count", 0)
        PLog.verbose(TAG, "totalRotate: ${totalRotate + 1}, luckyBagConfig: $luckyBagConfig")
        // For example, total 2 means spin 3, and (3-3)%4 == 0, so the wheel is moved 90 degrees
        // off and the reward is 0.
        if ((totalRotate + 1 - luckyBagConfig.first) % luckyBagConfig.second == 0 &&
            RewardAdManager.isRewardReady(adReward)
        ) {
            return Pair(getActAddRotate(addRotation + 90), 0)
        }

        if (totalRotate < rewardConfig.size) {
            return Pair(360, -1)
        }

        // Only index 6 (270 + 90 = 360) matches. If no reward video is ready, the wheel moves 405
        // degrees, mapped to 45, and pays 30.
        return if ((addRotation + 90) % 360 == 0 && !RewardAdManager.isRewardReady(adReward)) {
            Pair(getActAddRotate(addRotation + 135), 30)
        } else if (haveTurntableAd()) {
            Pair(360, -1)
        } else {
            Pair(getActAddRotate(addRotation + 45), 20)
        }
    }

    private fun getActAddRotate(addRotation: Int): Int {
        // Subtracts 360 once, so offsets above 180 turn backwards. For example, 315 becomes -45.
        // Inputs here reach at most 450, which maps to 90.
        return if (addRotation > 180) {
            addRotation - 360
        } else addRotation
    }

    private fun getConfigRotation(): Int {
        val totalRotateCount = SharedPrefs.getInt2("total_rotate_count", 0)
        // Returns -1 once the fixed sequence is used up, which sends getRotationInfo to the random
        // path.
        return if (totalRotateCount < rewardConfig.size) {
            rewardConfig[totalRotateCount]
        } else -1
    }

    private fun haveTurntableAd(): Boolean {
        return AdManager.isLoaded("lucky_spin_admob_interstitial") || AdManager.isLoaded("lucky_spin_interstitial")
    }

    fun prepareTurntableAd() {
        AdManager.loadAdWithFlag("lucky_spin_admob_interstitial", false)
        AdManager.loadAdWithFlag("lucky_spin_interstitial", true)
    }

    /**
     * The admob placement is tried first and is not capped. Only the second placement passes
     * checkCanShowWheelAd and is counted by recordAdShow.
     */
    fun showTurntableAd(): Boolean {
        val isShow = AdManager.showOrLoad("lucky_spin_admob_interstitial", false)
        if (isShow) {
            return true
        }
        if (checkCanShowWheelAd()) {
            val show = AdManager.showOrLoad("lucky_spin_interstitial", true)
            if (show) {
                recordAdShow()
            }
            return show
        }
        return false
    }

    fun addCredits(credits: Int) {
        // Adds to the stored balance and fires the new total. A negative value subtracts.
        CoinsHelper.setCoins(CoinsHelper.getCoins() + credits)
        fireEvent("event_credits_change", CoinsHelper.getCoins())
    }

    fun checkInviteCount(count: Int) {
        PLog.verbose(
            TAG, "lastInviteCount = ${CoinsHelper.getInviteCount()}, lastCredits = ${CoinsHelper.getCoins()}"
        )
        if (count > CoinsHelper.getInviteCount()) {
            // Each invitee above the stored count is worth 1000 coins. For example, stored 2 and
            // fetched 5 gives +3000. Equal or smaller counts change nothing, so repeated fetches
            // do not pay twice.
            CoinsHelper.setCoins(CoinsHelper.getCoins() + (count - CoinsHelper.getInviteCount()) * 1000)
            CoinsHelper.setInviteCount(count)
            PLog.verbose(
                TAG, "newInviteCount = ${CoinsHelper.getInviteCount()}, newCredits = ${CoinsHelper.getCoins()}"
            )
            fireEvent("event_credits_change", CoinsHelper.getCoins())
        }
    }

    fun recordRotate() {
        // Builds on getTodayRotateCount, so the daily count restarts at 1 when the old timestamp
        // fails isValid. total_rotate_count never resets.
        SharedPrefs.putInt2("rotate_count", getTodayRotateCount() + 1)
        "last_rotate_time".recordTimestamp()
        fireEvent("event_rotate_change", SharedPrefs.getInt2("rotate_count", 0))
        SharedPrefs.putInt2("total_rotate_count", SharedPrefs.getInt2("total_rotate_count", 0) + 1)
    }

    fun addExtraRotateCount(count: Int) {
        // Extra spins pile up only while the previous add time still passes isValid; otherwise
        // they start again from 0. Each add refreshes the timestamp.
        val originExtra = if (DateTimeUtils.isValid(SharedPrefs.getLong2("extra_rotate_add_time"))) {
            SharedPrefs.getInt2("extra_rotate_count", 0)
        } else {
            0
        }
        SharedPrefs.putInt2("extra_rotate_count", originExtra + count)
        "extra_rotate_add_time".recordTimestamp()
    }

    private fun getRotateCountExtra(): Int {
        val time = SharedPrefs.getLong2("extra_rotate_add_time")
        return if (DateTimeUtils.isValid(time)) SharedPrefs.getInt2("extra_rotate_count", 0) else 0
    }

    fun getTodayRotateCount(): Int {
        val count = SharedPrefs.getInt2("rotate_count", 0)
        val time = SharedPrefs.getLong2("last_rotate_time")
        val realCount = if (DateTimeUtils.isValid(time)) count else 0
        return realCount
    }

    fun init() {
        // Pushes the stored values to listeners without a network call.
        fireEvent("net_finish", CoinsHelper.getInviteCount())
        fireEvent("event_credits_change", CoinsHelper.getCoins())
        fireEvent("event_rotate_change", getTodayRotateCount())
    }

    fun signIn() {
        // Extends the streak returned by getSignDays by one and stamps the check-in time.
        SharedPrefs.putInt2("check_in_day_count", getSignDays() + 1)
        "last_check_in_time".recordTimestamp()
    }

    fun getSignStatus(): Boolean {
        return DateTimeUtils.isValid(SharedPrefs.getLong2("last_check_in_time"))
    }

    fun getSignDays(): Int {
        val count = SharedPrefs.getInt2("check_in_day_count", 0)
        val time = SharedPrefs.getLong2("last_check_in_time")
        val yesterday = System.currentTimeMillis() - 86400000
        // The streak survives if the last check-in passes isValid or falls on the same day as 24
        // hours ago; otherwise it drops to 0.
        return if (DateTimeUtils.isValid(time) || DateTimeUtils.isSameDay(time, yesterday)) {
            count
        } else {
            0
        }
    }

    fun isShowGameIcon(): Boolean {
        val count = ConfigManager.INSTANCE.getSection("turntable", "game").getInt("game_control", 0)
        return count == 1
    }

    fun statistic(
        act: String,
        `object`: String,
        fromPage: String? = null,
        status: String? = null,
        count: Int? = null,
    ) {
        // Optional fields are added only when non-null; count is sent as a string.
        StatsReporter.getInstance().reportEventMap("lucky_spin_action", hashMapOf<String, String>().apply {
            put("act", act)
            put("object", `object`)
            fromPage?.let {
                put("page_from", it)
            }
            status?.let {
                put("status", it)
            }
            count?.let {
                put("count", it.toString())
            }
        })
    }

    fun forwardSignIn() {
        val time = SharedPrefs.getLong2("last_check_in_time")
        // Only acts when a check-in was ever recorded. It moves that timestamp and both sign-in
        // display timestamps back 86400000 ms, then shows a toast.
        if (time > 0L) {
            SharedPrefs.putLong2("last_check_in_time", time - 86400000)
            SharedPrefs.putLong2(
                "last_show_home_sign_in", SharedPrefs.getLong2("last_show_home_sign_in") - 86400000
            )
            SharedPrefs.putLong2(
                "last_show_page_sign_in", SharedPrefs.getLong2("last_show_page_sign_in") - 86400000
            )
            ToastUtils.showShortText(context, "record time change")
        }
    }

    /**
     * Uses the server time from verifyServerTime, or falls back to the last one from
     * getInviteList, which is 0 if that fetch failed or has not run.
     */
    suspend fun verifyTime(): Long = withContext(Dispatchers.IO) {
        val inviteInfo = RedeemRepository.verifyServerTime()
        inviteInfo?.serverTime ?: serverTime
    }
}

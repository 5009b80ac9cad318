/*
 * Runs a lucky-spin screen with a daily sign-in strip, a spinning wheel, a rewarded-video button,
 * sharing and a link to a redeem page, and feeds spin counts, credits and invite counts back into
 * the views through handlers bound to TurntableViewModel in onCreate. A user action first passes
 * guards (isRotating, network), then calls setHaveAction, then runs an animation or an ad, and
 * ends in a reward dialog whose callback calls handleWinReward to add credits and maybe show an
 * ad. isRotating is shared state that blocks every other action while the wheel turns, and
 * haveAction feeds the close statistic. onResume reads hadPlayGame and the companion gameLevel to
 * pay game rewards. onStart and onStop pair up: animators start and the sign-in strip refreshes on
 * start, while on stop animators are cancelled and the cached serverTime is zeroed.
 */
package com.raldebex.player.turntable.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import adplayer.AdManager
import adplayer.NativeAdManager
import adplayer.AdManager as AdsManager
import app.audioplayer.ActionTracker
import app.audioplayer.SharedPrefs
import app.audioplayer.StatusBarUtils
import app.billing.ShareManager
import app.config2.DebugConfig
import app.config3.ConfigManager
import app.download2.DateTimeUtils
import app.download2.ViewUtils
import navigation.navigateSafely
import ext.setStatusBarLight
import app.event.AppEvent
import app.log.PLog
import app.resource.RemoteResourceManager
import app.util2.NetworkUtils
import coins.CoinsHelper
import com.raldebex.app.R
import com.raldebex.player.turntable.widget.SVGAnimationView
import com.raldebex.player.base.BaseVMFragment
import com.raldebex.player.turntable.dialog.LuckyBagDialog
import com.raldebex.player.turntable.dialog.ReachLimitDialog
import com.raldebex.player.turntable.dialog.SignInDialog
import com.raldebex.player.turntable.dialog.TurntableLoadingDialog
import com.raldebex.player.turntable.dialog.TurntableNewRewardDialog
import com.raldebex.player.turntable.dialog.TurntableRewardDialog
import com.raldebex.player.turntable.dialog.TurntableStatusDialog
import com.raldebex.player.turntable.viewmodel.TurntableViewModel
import com.raldebex.player.turntable.widget.SignInLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import titlebar.TitleBarHelper
import java.util.Random
import java.util.TreeMap
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.truncate

/**
 * com.raldebex.player.turntable.fragment.TurntableFragment
 *
 * 主页
 */
class TurntableFragment : BaseVMFragment<TurntableViewModel>() {
    /**
     * Read once from the arguments and empty when absent; it is compared with "deeplink" and
     * "dialog" and passed to statistics as the entry source.
     */
    val from: String by lazy {
        arguments?.getString("from") ?: ""
    }
    /**
     * onResume checks this flag and resets it, so a game reward or interstitial is handled once
     * per return.
     */
    private var hadPlayGame: Boolean = false // 是否玩游戏了，玩了就需要展示提示弹窗

    /**
     * Keyframes 1,1,0,0 over 300 ms, reversed forever, make the ring hold visible, fade, and come
     * back. Being lazy, it binds to the view that exists when onStart first starts it.
     */
    private val ringAnimator: ValueAnimator by lazy {
        ObjectAnimator.ofFloat(view?.findViewById<View>(R.id.img_ring), "alpha", 1f, 1f, 0f, 0f).also {
            it.duration = 300
            it.repeatCount = ValueAnimator.INFINITE
            it.repeatMode = ValueAnimator.REVERSE
        }
    }
    /**
     * Pulses the pointer to 0.9 scale and back each second, forever, with an ease-in-out curve;
     * only showPointerAnimatorIfNeed starts it.
     */
    private val pointerAnimator: ValueAnimator by lazy {
        val holder1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1.0f)
        val holder2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1.0f)
        ObjectAnimator.ofPropertyValuesHolder(view?.findViewById<View>(R.id.btn_pointer), holder1, holder2).also {
            it.duration = 1000
            it.repeatCount = ObjectAnimator.INFINITE
            it.interpolator = PathInterpolatorCompat.create(0.42f, 0.10f, 0.58f, 0.90f)
        }
    }
    /**
     * True from the moment a spin starts until handleFinishRotate runs; sign-in, video, share,
     * redeem and spin all return early while it is set.
     */
    private var isRotating = false
    /**
     * Kept so onStop can cancel a spin that is still running.
     */
    private var rotateAnimator: ValueAnimator? = null
    /**
     * The running reward-video coroutine; setHaveAction cancels it when the user does something
     * else.
     */
    private var rewardVideoJob: Job? = null
    private var isGainRewardVideo = false // 是否已经领取视频奖励
    /**
     * Reported on close as "have_action" or "no_action".
     */
    private var haveAction = false

    /**
     * Cancelling can leave the pointer at a mid-pulse scale, so it is animated back to 1.
     */
    private fun cancelPointAnimator() {
        pointerAnimator.cancel()
        requireView().findViewById<AppCompatImageView>(R.id.btn_pointer).animate().scaleX(1f).scaleY(1f).start()
    }

    /**
     * 检测网络
     */
    private fun checkNetwork(source: String): Boolean {
        // When offline, this shows the network error dialog and logs it with the caller's source
        // before returning false, so callers only need to return.
        return if (NetworkUtils.isNetworkAvailable(context)) {
            true
        } else {
            // 无网络弹窗
            val dialog = TurntableStatusDialog()
            dialog.showNetError(childFragmentManager)
            vm().statistic("home_imp", "net_error_dialog", source)
            false
        }
    }

    /**
     * 点击签到
     *
     * @param dayIndex 签到第几天，0-6
     * @param from 签到入口
     */
    fun clickSignIn(dayIndex: Int, from: String) {
        // Offline callers have already seen the error dialog from checkNetwork.
        if (isRotating || !checkNetwork("check_in")) {
            return
        }
        // Any new action abandons a pending reward video and hides its spinner.
        setHaveAction(true)
        vm().statistic("home_click", "check_in_button", from)
        lifecycleScope.launch {
            // A positive serverTime is a time already held by the view model, so no network check
            // or loading dialog is needed; onStop sets it back to 0.
            val serverTime = vm().serverTime
            if (serverTime > 0) {
                // 没有网络请求，本地时间验签，不加载 loading
                handleSignIn(serverTime, dayIndex, from)
            } else {
                // 网络请求，验签前需要加载 loading
                val dialog = TurntableLoadingDialog()
                dialog.show(childFragmentManager) {
                    cancel()
                }
                // verifyTime suspends while the loading dialog is up; its result, valid or not,
                // goes to handleSignIn, which picks the error by the value's sign.
                val verifyTimeResult = vm().verifyTime()
                dialog.cancelLoading()
                handleSignIn(verifyTimeResult, dayIndex, from)
            }
        }
    }

    fun handleSignIn(timestamp: Long, dayIndex: Int, from: String) {
        // Only a timestamp accepted by DateTimeUtils leads to the animation and reward; anything
        // else shows an error dialog.
        if (DateTimeUtils.isValidTimestamp(timestamp)) {
            val signIn: SignInLayout = requireView().findViewById(R.id.sign_layout)
            // The callback gets the day's credits after the animation; a null activity means the
            // fragment left meanwhile, so nothing is recorded.
            signIn.signWithAnimator(dayIndex) loadingDone@{ rewardCredits ->
                if (activity == null) return@loadingDone
                // The sign-in is recorded only after the animation has finished.
                vm().signIn()

                // 签到成功弹窗
                val dialog = TurntableRewardDialog(rewardCredits, true)
                // The remind choice is stored as 1 or -1 under "remind_sign_in_status", and then
                // the credits are paid with an ad allowed.
                dialog.showSignSuc(childFragmentManager) { isRemind ->
                    val status = if (isRemind) {
                        vm().statistic("", "check_in_suc_dialog", status = "remind_check")
                        1
                    } else {
                        vm().statistic("", "check_in_suc_dialog", status = "no_remind")
                        -1
                    }
                    SharedPrefs.putInt2("remind_sign_in_status", status)

                    handleWinReward(rewardCredits, true, "check_in")
                } // end for showSignSuc
                // dayIndex is 0-based, so day 0 is reported as 1.
                vm().statistic("home_imp", "check_in_dialog", from, "success", dayIndex + 1)
            } // end for signWithAnimator
        } else {
            // 签到失败
            val msgId: Int
            // A positive but rejected timestamp means the time was obtained but failed the check,
            // so it is a time error; 0 or below, as after a failed verifyTime, counts as a network
            // error.
            when {
                timestamp > 0 -> {
                    msgId = R.string.sign_time_error
                    vm().statistic("home_imp", "check_in_dialog", from, "time_error")
                }

                else -> {
                    msgId = R.string.sign_net_error
                    vm().statistic("home_imp", "check_in_dialog", from, "net_error")
                }
            }

            // The failure dialog carries 0 credits and only the chosen message id.
            val dialog = TurntableRewardDialog(0, true)
            dialog.show(childFragmentManager, msgId)

        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_turntable

    override fun initEvent() {
        // Debounced listeners keep double taps from starting a spin, video or navigation twice.
        ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.btn_back)) {
            onBackPressed()
        }
        ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.layout_wallet)) {
            toRedeemPage("wallet_icon")
        }
        ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.img_shop)) {
            toRedeemPage("shop_icon")
        }
        ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.btn_pointer)) {
            showRotateAnimator()
        }
        ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.btn_watch_video)) {
            showRewardVideo()
        }
        ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.btn_invite_friend)) {
            shareApp()
        }

        // 开发者模式，签到直接领取
        if (DebugConfig.isDevMode()) {
            ViewUtils.setDebouncedClickListener(requireView().findViewById<View>(R.id.remain_count)) {
                vm().forwardSignIn()
            }
            requireView().findViewById<TextView>(R.id.remain_count).setOnClickListener {
                vm().addCredits(1000)
            }
            // A long press samples getRotationInfo on a background dispatcher and counts the
            // outcomes by reward value, showing the distribution in test_text.
            requireView().findViewById<AppCompatImageView>(R.id.btn_pointer).setOnLongClickListener {
                // Ascending comparator, so the printed map is ordered by reward value.
                val info = TreeMap<Int, Int> { a, b -> a - b }
                requireView().findViewById<TextView>(R.id.test_text).visibility = View.VISIBLE
                lifecycleScope.launch(Dispatchers.Default) {
                    // 0..10000 is inclusive, which gives 10001 samples; the text is refreshed on
                    // the main thread at counts 0, 100, …, 10000.
                    for (count in 0..10000) {
                        val rotateInfo = vm().getRotationInfo()
                        val key = (rotateInfo.third).toInt()
                        info[key] = (info[key] ?: 0) + 1
                        if (count % 100 == 0) {
                            withContext(Dispatchers.Main) {
                                requireView().findViewById<TextView>(R.id.test_text).text = info.toString()
                            }
                        }
                    }
                }
                // Returning true consumes the long press, so no click follows it.
                true
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 如果资源未准备好，关闭页面
        if (!RemoteResourceManager.isResourceReady("turntable")) {
            // Without the "turntable" remote resources the page cannot draw its wheel, so it
            // closes itself.
            findNavController().navigateUp()
            return
        }
        // The images load asynchronously after this returns.
        initRemoteResource()

        val backButton = requireView().findViewById<AppCompatImageView>(R.id.btn_back)
        val backButtonLp = backButton.layoutParams as ViewGroup.MarginLayoutParams
        // The top margin equals the status bar height so the back button sits below the status
        // bar.
        backButtonLp.topMargin = StatusBarUtils.getStatusBarHeight(requireContext())
        // The game icon's impression is logged only when the view model says to show it.
        val isShowGame = vm().isShowGameIcon()
        if (isShowGame) {
            vm().statistic("home_imp", "game_icon")
        }
        requireView().findViewById<View>(R.id.img_game).isVisible = isShowGame
        vm().statistic("home_imp", "homepage", from)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Any guarded action counts, because each one calls setHaveAction(true).
        val needShowAd = haveAction
        val v = if (needShowAd) {
            "have_action"
        } else {
            "no_action"
        }
        vm().statistic("close", "homepage", from, v, CoinsHelper.getCoins())
        // 投放广告结束事件
        if (from == "deeplink") {
            // Visits entered from a deeplink post an end event instead of the exit interstitial.
            EventBus.getDefault().post(AppEvent("win_coins_end"))
        } else {
            // The remote switch defaults to 0, and only a value of 1 shows the quit interstitial.
            val exit = ConfigManager.INSTANCE.getSection("buss", "ad")
                .getInt("lucky_spin_exit_interstitial_control", 0)
            PLog.verbose(TAG, "lucky_spin_exit_interstitial_control: $exit")
            if (exit == 1) {
                AdsManager.showAd("lucky_spin_quit_interstitial")
            }
        }
        // The coin state is flushed on every close path.
        CoinsHelper.flushCoinInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each creation of the fragment adds one to the visit counter.
        ActionTracker.track("enter_turntable_count")

        // 监听剩余抽奖次数
        vm().bindVmEventHandler(this, "event_rotate_change") { count: Any? ->
            requireView().findViewById<TextView>(R.id.remain_count).text = Html.fromHtml(
                requireContext().getString(
                    R.string.spin_chances, count.toString(), vm().getMaxRotateCount().toString()
                )
            )
        }

        // 监听金币变化
        vm().bindVmEventHandler(this, "event_credits_change") { credits: Int? ->
            showCreditsAddAnimator(credits ?: 0)
        }

        // 监听好友邀请
        vm().bindVmEventHandler(this, "net_finish") { count: Int? ->
            requireView().findViewById<TextView>(R.id.tv_success_invited).text = getString(
                R.string.successful_invited, count
            )
        }


        // 抽奖提前预热广告
        vm().prepareTurntableAd()
        // Preloads the interstitial shown on back press and the native ad used around rewards.
        AdsManager.loadAd("lucky_spin_quit_interstitial")
        NativeAdManager.loadNativeAd("lucky_spin_reward_interstitial")
        // handleWinReward repeats this prepare and cancelAd pair after each reward.
        AdManager.cancelAd(vm().adReward)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reward ad is released here, paired with the cancelAd calls made on create and after
        // rewards.
        AdManager.releaseAd(vm().adReward)
    }

    override fun onResume() {
        super.onResume()
        // The view model is refreshed on each resume, which covers returning from ads, the game
        // and the redeem page.
        vm().init()
        showPointerAnimatorIfNeed()

        // 从游戏返回，根据 levelId 计算金额
        if (hadPlayGame) {
            // Each game level is worth 50 credits, so level 3 gives 150 through the "play_game"
            // reward dialog; level 0 gives only the game interstitial.
            if (gameLevel > 0) {
                val credits = gameLevel * 50
                showRewardDialog(credits, "play_game")
            } else {
                AdsManager.showOrLoad("lucky_spin_game_interstitial", true)
            }
            // Both are reset so the same game result is never paid twice.
            gameLevel = 0
            hadPlayGame = false
        }
    }

    override fun onStart() {
        super.onStart()
        setStatusBarLight(this, true)
        vm().getInviteList()
        ringAnimator.start()
        // onStop cancels the wheel, and handleFinishRotate ignores a stopped fragment, so the flag
        // is cleared here instead.
        isRotating = false
        // Runs on every start so the strip reflects days signed while away.
        initSignInInfo()
    }

    override fun onStop() {
        setStatusBarLight(this, false)
        super.onStop()
        rotateAnimator?.cancel()
        ringAnimator.cancel()
        cancelPointAnimator()
        // Forces clickSignIn to verify the time over the network again after the page returns.
        vm().serverTime = 0
    }

    override fun onTitleRightViewClick(rightView: View, option: Int) {
        TitleBarHelper.onRightViewClick(this, rightView, option)
    }

    /**
     * 分享APP
     */
    fun shareApp() {
        // Sharing is blocked while the wheel turns.
        if (isRotating) return
        setHaveAction(true)
        ShareManager.INSTANCE.shareApp(requireActivity())
        vm().statistic("home_click", "invite_button")
    }

    /**
     * 签到Dialog
     *
     * @param signDay 签到第几天，0-6
     */
    fun showCheckInDialogIfNeed(signDay: Int) {
        // The dialog shows only when DateTimeUtils rejects the stored last-shown time, and that
        // time is set to now right after the dialog is shown.
        val lastNotify = DateTimeUtils.isValidTimestamp(SharedPrefs.getLong2("last_show_page_sign_in"))
        if (!lastNotify) {
            val dialog = SignInDialog()
            dialog.show(childFragmentManager) {
                clickSignIn(signDay, "spin_dialog")
            }
            SharedPrefs.putLong2("last_show_page_sign_in", System.currentTimeMillis())
        }
    }

    /**
     * 金币增加动画，包括三个动画：
     *
     * 1. 钱包圆圈，以该圆圈为中心缩放
     *
     * 2. 金币数字，向上滚动变大
     *
     * 3. 增加金币的浮动动画
     */
    fun showCreditsAddAnimator(credits: Int) {
        // If the shown text is not a number, or the credits did not go up, the text is set
        // directly with no animation.
        val oldCredits = requireView().findViewById<TextView>(R.id.tv_credits).text.toString().toIntOrNull()
        if (oldCredits == null || credits <= oldCredits) {
            requireView().findViewById<TextView>(R.id.tv_credits).text = credits.toString()
            return
        }

        // The floating label shows the difference; for example, 120 rising to 220 shows 100.
        requireView().findViewById<TextView>(R.id.credits_anim).text =
            getString(R.string.credits_add, (credits - oldCredits).toString())

        fun updateWalletScale(animator: ValueAnimator) {
            view?.findViewById<View>(R.id.layout_wallet)?.scaleX = animator.animatedValue as Float
            view?.findViewById<View>(R.id.layout_wallet)?.scaleY = animator.animatedValue as Float
        }

        fun updateCreditsText(animator: ValueAnimator) {
            val value = animator.animatedValue as Int
            view?.findViewById<TextView>(R.id.tv_credits)?.text = value.toString()
        }

        fun updateCreditsOffset(animator: ValueAnimator) {
            val animatedValue = animator.animatedValue as Float
            view?.findViewById<TextView>(R.id.credits_anim)?.translationY = animatedValue
            // 0.5 - |f - 0.5| rises from 0 to 0.5 and falls back, so alpha times 5 reaches 1 once
            // f is between 0.2 and 0.8: a fade in over the first fifth and a fade out over the
            // last.
            val alpha = 0.5f - abs(animator.animatedFraction - 0.5f)
            val showAlpha = alpha * 5
            view?.findViewById<TextView>(R.id.credits_anim)?.alpha = showAlpha
        }

        val animDelay = 100L
        // Runs only while resumed, after 100 ms. The wallet pulses from 0 to 650 ms, the number
        // counts up from 400 to 800 ms, and the label floats from 250 to 2250 ms.
        lifecycleScope.launchWhenResumed {
            delay(animDelay)
            val scaleAnimator = ValueAnimator.ofFloat(1f, 1.1f, 1f)
            scaleAnimator.addUpdateListener(::updateWalletScale)
            scaleAnimator.duration = 650
            scaleAnimator.start()

            val creditsAnim = ValueAnimator.ofInt(oldCredits, credits)
            creditsAnim.addUpdateListener(::updateCreditsText)
            creditsAnim.startDelay = 400
            creditsAnim.duration = 400
            creditsAnim.start()

            // A negative offset moves the label up.
            val maxHeight = resources.getDimension(R.dimen.qb_px_24).unaryMinus()
            // Seven evenly spaced keys split 2000 ms into sixths: the label rises during the first
            // sixth, holds through four, then climbs to twice the height during the last sixth
            // while fading.
            val addImg = ValueAnimator.ofFloat(
                0f, maxHeight, // 上浮
                maxHeight, maxHeight, // 停留
                maxHeight, maxHeight,
                maxHeight * 2/* 消失移除 */
            )
            addImg.addUpdateListener(::updateCreditsOffset)
            addImg.startDelay = 250
            addImg.duration = 2000
            addImg.start()
        }
    }

    /**
     * 显示加载转圈效果
     */
    fun showLoading() {
        // The reward text is swapped for a spinning loader until stopLoading.
        requireView().findViewById<View>(R.id.tv_watch_video_reward).isVisible = false
        requireView().findViewById<View>(R.id.video_loading).isVisible = true
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).run {
            val ani = AnimationUtils.loadAnimation(activity, R.anim.rotate_360)
            ani.interpolator = PathInterpolatorCompat.create(0.42f, 0.10f, 0.58f, 0.90f)
            startAnimation(ani)
        }
    }

    /**
     * 播放广告得金币
     */
    fun showRewardVideo() {
        if (isRotating || !checkNetwork("watch_a_video")) return
        // Stored so setHaveAction can cancel it; it runs only while the fragment is resumed.
        rewardVideoJob = lifecycleScope.launchWhenResumed {
            showLoading()

            // Suspends until the ad flow ends. The reward callback opens the 100-credit dialog in
            // its own resumed-only coroutine, so the dialog waits until the ad screen has
            // returned.
            AdManager.showRewardAndAwait(
                requireActivity(), vm().adReward, "spin_reward"
            ) {
                lifecycleScope.launchWhenResumed {
                    showRewardDialog(100, "watch_a_video")
                }
            }

            // Reached only if the job was not cancelled; a cancelled job has its spinner stopped
            // by setHaveAction.
            stopLoading()
            rewardVideoJob = null
        }

        // Logs whether the ad was ready when tapped, not whether it was watched.
        val status = when {
            AdManager.isRewardReady(vm().adReward) -> "show_suc"
            else -> "show_fail"
        }
        vm().statistic("home_click", "watch_button", status = status)
    }

    /**
     * 播放转盘动画
     */
    fun showRotateAnimator() {
        if (isRotating || !checkNetwork("lucky_spin")) return
        ActionTracker.track("use_turntable_count")
        setHaveAction(true)

        // 超过每日最大抽奖次数，显示提示弹窗
        if (vm().getTodayRotateCount() >= vm().getMaxRotateCount()) {
            // At the daily limit no spin starts; the dialog's callback can grant extra spins
            // through the view model.
            ReachLimitDialog().show(childFragmentManager) { count ->
                vm().addExtraRotateCount(count)
            }
            vm().statistic("home_imp", "limit_dialog")
            return
        }

        // 开始旋转转盘
        cancelPointAnimator()
        // Set before the animation so every other action is blocked until handleFinishRotate.
        isRotating = true
        // first is the target angle, second goes to getTargetAddRotation, and third is the reward
        // used when no extra result is computed.
        val rotationInfo = vm().getRotationInfo()
        //  限制在 0~360 内
        val last = truncate(requireView().findViewById<AppCompatImageView>(R.id.img_wheel).rotation) % 360
        PLog.verbose(TAG, "showLotteryAnimator: last = $last, end = ${rotationInfo.first}")

        val animator = ValueAnimator.ofFloat(last, rotationInfo.first)
        // Both stay -1 until the evaluator first passes fraction 0.95.
        var plusDistance = -1 // 需要额外转动的距离
        var rewardCredits = -1 // 需要显示的详细金币值（隐藏AD类型时使用）
        animator.interpolator = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f)
        // Up to 0.95 this is a plain lerp to the target. After that the end moves out by
        // (plusDistance % 360) times ((f - 0.95) / 0.05)², so it stays continuous at 0.95 and
        // lands on end + extra at 1. For example, with end 1800 and plusDistance 400 the extra is
        // 40, and at 0.975 the end is 1810.
        animator.setEvaluator { fraction, startValue, endValue ->
            val startFloat = startValue as Float
            val endFloat = endValue as Float
            val realEnd = when {
                fraction > 0.95f -> {
                    // The extra rotation and its reward are fetched once, on the first frame past
                    // 0.95.
                    if (plusDistance == -1) {
                        val pair = vm().getTargetAddRotation((rotationInfo.second))
                        plusDistance = pair.first
                        rewardCredits = pair.second
                    }
                    val curveTime = ((fraction - 0.95f) / 0.05f).pow(2) // 曲线变化
                    endFloat + (plusDistance % 360).toFloat() * (curveTime)
                }

                else -> endFloat
            }
            startFloat + fraction * (realEnd - startFloat)
        }
        // If the view is gone, the spin is cancelled instead of updating a missing wheel.
        animator.addUpdateListener {
            view?.findViewById<ImageView>(R.id.img_wheel)?.run {
                rotation = it.animatedValue as Float
            } ?: animator.cancel()
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(a: Animator) {}
            override fun onAnimationRepeat(a: Animator) {}
            override fun onAnimationCancel(a: Animator) {}

            // rewardCredits below 0 means no extra result was taken, either because no frame
            // passed 0.95 or because a negative reward was returned, so the triple's reward is
            // used and marked "have_ad".
            override fun onAnimationEnd(a: Animator) {
                if (rewardCredits < 0) {
                    handleFinishRotate(rotationInfo.third.toInt(), "have_ad")
                } else {
                    handleFinishRotate(rewardCredits, "no_ad")
                }
            }
        })
        animator.start()

        // Kept in rotateAnimator so onStop can cancel it.
        rotateAnimator = animator.apply {
            duration = vm().rotateDuration
        }

        // 预加载广告
        vm().prepareTurntableAd()
        NativeAdManager.loadNativeAd("lucky_spin_native")
        vm().statistic("home_click", "go_button")
    }

    fun handleFinishRotate(rewardCredits: Int, adStatus: String) {
        // A spin that ends while not resumed, as when onStop cancels it, is dropped without
        // reward, and onStart clears isRotating.
        if (!isResumed) return
        isRotating = false
        PLog.verbose(TAG, "showLotteryAnimator: credits = $rewardCredits")
        // A result of 0 credits opens the lucky bag instead of a credit dialog.
        if (rewardCredits == 0) {
            showLuckyBag()
        } else {
            showRewardDialog(rewardCredits, "lucky_spin", adStatus)
        }
        // The spin is counted after its dialog opens, and then the pointer pulses again only if
        // spins remain.
        vm().recordRotate()
        showPointerAnimatorIfNeed()
    }

    fun stopLoading() {
        // Undoes showLoading: the reward text comes back and the spinner stops.
        requireView().findViewById<View>(R.id.tv_watch_video_reward).isInvisible = false
        requireView().findViewById<View>(R.id.video_loading).isVisible = false
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).clearAnimation()
    }

    /**
     * 跳转到商店界面
     */
    fun toRedeemPage(from: String) {
        if (isRotating) return
        setHaveAction(true)
        vm().statistic("home_click", from)
        // The redeem page always gets "spin_shop_icon"; the from value is used only for the
        // statistic.
        val bundle = RedeemFragment.createArguments("spin_shop_icon")
        findNavController().navigateSafely(R.id.action_turntable_to_redeem, bundle)
    }

    /**
     * 初始化远程资源
     */
    private fun initRemoteResource() {
        lifecycleScope.launch {
            // 加载远程资源
            val remoteResource = RemoteResourceManager.getResource("turntable")
            // The resource is prepared first when it is not ready yet.
            if (!remoteResource.isReady) {
                remoteResource.readyResource()
            }
            // 顶部背景
            remoteResource.loadImage(this@TurntableFragment, requireView().findViewById(R.id.bg_top), "bg_turntable_top.webp")
            // 转盘背景
            remoteResource.loadImage(this@TurntableFragment, requireView().findViewById(R.id.img_wheel_back), "bg_turntable_back.png")
            // 底部背景
            remoteResource.loadImage(this@TurntableFragment, requireView().findViewById(R.id.bg_bottom), "bg_turntable_bottom.png")
            // 指针
            remoteResource.loadSelectorDrawable(this@TurntableFragment, requireView().findViewById(R.id.btn_pointer), "ic_pointer.png", "ic_pointer_press.png")
            // game
            remoteResource.loadImage(this@TurntableFragment, requireView().findViewById(R.id.img_game), "ic_turntable_game.png")
            // 邀请好友
            remoteResource.loadImage(this@TurntableFragment, requireView().findViewById(R.id.img_invite_friend), "ic_turntable_invite.png")
            // 商店框体
            remoteResource.loadImage(this@TurntableFragment, requireView().findViewById(R.id.img_oval), "ic_turntable_oval.png")
            // 外圈动画
            remoteResource.loadImage(this@TurntableFragment, requireView().findViewById(R.id.img_ring), "ic_turntable_ring.webp")
            // 广告入口
            remoteResource.loadImage(this@TurntableFragment, requireView().findViewById(R.id.img_watch_video), "ic_turntable_video.png")
            // 转盘动画
            remoteResource.loadImage(this@TurntableFragment, requireView().findViewById(R.id.img_wheel), "ic_turntable.webp")
            // 商店svga动画结构
            val shopSvga = remoteResource.resourcePath("redeem_shop.svga")
            // The shop animation plays only when the resource has a path for it.
            if (!shopSvga.isNullOrEmpty()) {
                requireView().findViewById<SVGAnimationView>(R.id.img_shop).playSvga(shopSvga)
            }
        }
    }

    /**
     * 签到信息
     */
    private fun initSignInInfo() {
        lifecycleScope.launchWhenResumed {
            // The sign-in count wraps to a 0-6 weekly index; 9 days gives 2.
            val signDay = vm().getSignDays() % 7
            val signIn: SignInLayout = requireView().findViewById(R.id.sign_layout)
            signIn.setSignIndex(signDay, vm().getSignStatus()) {
                // 点击领取
                clickSignIn(signDay, "icon")
            }
            // The 500 ms wait lets the strip settle before an automatic sign-in (for entries from
            // "dialog") or the sign-in dialog check.
            delay(500)
            if (from == "dialog") {
                clickSignIn(signDay, "home_dialog")
            }
            showCheckInDialogIfNeed(signDay)
        }
    }

    private fun setHaveAction(action: Boolean) {
        // Every user action passes through here, so the reward-video flow and its spinner are
        // always cleared when the user does something else.
        haveAction = action
        rewardVideoJob?.cancel()
        stopLoading()
    }

    /**
     * 显示礼包弹窗
     */
    private fun showLuckyBag() {
        val dialog = LuckyBagDialog()
        dialog.show(childFragmentManager) {
            lifecycleScope.launchWhenResumed {
                delay(250)
                // The bag pays one of six fixed amounts, chosen at random, with no ad afterwards.
                val luckyBagList = intArrayOf(77, 88, 99, 101, 128, 171)
                val luckyBagRandom = luckyBagList[Random().nextInt(luckyBagList.size)]
                TurntableRewardDialog(luckyBagRandom, false)
                    .showLuckyBagOpen(childFragmentManager) {
                        handleWinReward(luckyBagRandom, false, "gift_reward")
                    }
            }
        }

        vm().statistic("home_imp", "gift_reward_dialog", from)
    }

    private fun showPointerAnimatorIfNeed() {
        // Restarted from scale 1 only while today's spins are under the maximum.
        if (vm().getTodayRotateCount() < vm().getMaxRotateCount()) {
            cancelPointAnimator()
            pointerAnimator.start()
        }
    }

    /**
     * 显示积分奖励弹窗
     *
     * @param credits 奖励金额
     * @param source 积分来源
     * @param adStatus 广告类型
     */
    private fun showRewardDialog(credits: Int, source: String, adStatus: String? = null) {
        // In debug buckets 50 and up, spin rewards use the new dialog. A callback of true doubles
        // the credits (30 becomes 60), null pays single credits with an ad, and false pays single
        // credits without one.
        if (source == "lucky_spin" && DebugConfig.INSTANCE.debugBucketId >= 50) {
            TurntableNewRewardDialog().show(this, credits) {
                handleWinReward(if (it == true) credits * 2 else credits, it == null, source)
            }
            return
        }

        // Otherwise an ad follows the reward unless the credits are 0 or they came from a video.
        val dialog = TurntableRewardDialog(credits, false)
        dialog.show(childFragmentManager) { _ ->
            handleWinReward(
                credits,
                credits > 0 && source != "watch_a_video",
                source
            )
        }
        // Only this path logs the reward-dialog impression.
        vm().statistic("home_imp", "reward_dialog", source, adStatus, credits)
    }

    /**
     * 处理功能行为
     *
     * @param credits 奖励金额
     * @param showAd 是否展示广告
     * @param source 积分来源
     */
    fun handleWinReward(credits: Int, showAd: Boolean, source: String) {
        // Credits are added before any ad is shown.
        vm().addCredits(credits)
        if (showAd) {
            // Game rewards use the game interstitial and all other sources use the view model's
            // spin ad; the returned success is logged.
            val howAd = if (source == "play_game") {
                AdsManager.showOrLoad("lucky_spin_game_interstitial", true)
            } else {
                vm().showTurntableAd()
            }
            vm().statistic("close", "reward_dialog", source, if (howAd) "show_suc" else "show_fail")
        }
        // The ad is prepared again so the next reward has one ready.
        vm().prepareTurntableAd()
        AdManager.cancelAd(vm().adReward)
    }

    companion object {
        /**
         * Static and shared across instances; onResume turns it into a reward and sets it back to
         * 0.
         */
        @JvmField
        var gameLevel = 0
        /**
         * Builds the bundle whose "from" value the lazy from property reads.
         */
        fun createArguments(from: String) = Bundle().apply {
            putString("from", from)
        }
    }
}

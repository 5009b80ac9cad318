/*
 * Presents a bottom-sheet dialog that confirms adding a download task for a checked URL. It shows
 * the file name, type, size and save folder, and lets the user rename the file, change the folder
 * or mark it private before it builds a DownloadTask and hands it to DownloadManager. show()
 * registers the dialog on EventBus and, outside the video-play flow and without an entitlement,
 * preloads native, interstitial and reward ads. dismiss() unregisters it unless the user left for
 * the folder picker or the turntable, so the EventBus handler can reopen the dialog when those
 * screens finish. After a task starts, a delayed step opens DownloadAddSuccessDialog on the top
 * activity and dismisses this dialog.
 */
package com.raldebex.player.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout

import adplayer.AdPlacementResolver
import adplayer.NativeAdManager
import adplayer.AdManager as RewardAdLoader

import app.ads.AdManager
import app.ads.PrivacyDirManager
import app.ads.StatsReporter

import app.audioplayer.DrawableFactory
import app.audioplayer.FileUtils
import app.audioplayer.ToastUtils
import app.audioplayer.ActionTracker
import app.audioplayer.ActivityStack
import androidx.fragment.app.FragmentActivity

import app.billing.BillingManager

import app.constants.AppConstants

import app.download2.DeeplinkBean
import app.download2.PreferenceDelegates
import app.download2.classifyType
import app.download2.createDownload
import app.download2.disableAds
import app.download2.getDefaultSpeed
import app.download2.getRewardPlacementId
import app.download2.reportAction
import app.download2.setDebouncedClickListener
import app.download2.setSource
import app.download2.showWithDismissListener
import app.download2.trackSpeedUpEvent

import app.download5.AttachmentUrl
import app.download5.CheckResult
import app.download5.DownloadManager
import app.download5.DownloadTask
import app.download5.DownloadUrl
import app.download5.TaskParam

import app.event.AppEvent

import app.info.ExtraInfo

import app.media.utils.setHeader
import app.media.utils.setPageUrl
import app.media.utils.setReferrer

import app.navigation.PlayerHelper
import app.navigation.SpeedUpHelper
import app.navigation.StoragePageNavigator
import app.navigation.StoragePathHelper
import app.navigation.UIVideoHelper

import app.popup.EmptyMarker

import app.util2.NetworkUtils

import coins.CoinsHelper

import colors.ColorUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.player.ui.dialog.download_intercept.ConsumeCoinDialog
import com.raldebex.player.ui.dialog.download_intercept.DownloadInterceptDialog
import com.raldebex.player.ui.dialog.download_intercept.NotEnoughConsumeDialog
import com.raldebex.player.ui.dialog.setCover

import executor.DelayedExecutor

import kotlinx.android.synthetic.main.dialog_task_add.*

import app.log.PLog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * checkResult supplies the suggested name, content type and length. title and cover fall back to
 * values derived from it or are left out, and audioUrl, when present, becomes an attachment of the
 * task.
 */
class AddTaskDialog @JvmOverloads constructor(
        context: Context,
        private var checkResult: CheckResult,
        private var videoUrl: String,
        private var title: String? = null,
        private var cover: String? = null,
        private var audioUrl: String? = null,
        private val extraInfo: ExtraInfo? = null,
        addTaskAnim: EmptyMarker? = null
) : BaseDialog(context), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Copied from extraInfo once at construction; it is null when extraInfo is null, which also
     * makes fromVideoPlay false.
     */
    private var from: String? = extraInfo?.from

    /**
     * Set when the user taps change path so dismiss() keeps the EventBus registration and the
     * picker's download_dir_selected event still reaches this dialog; show() clears it.
     */
    private var isSelectDir = false
    /**
     * Set from the not-enough-coins dialog's turntable callback so the registration survives
     * dismissal until win_coins_end reopens the dialog; show() clears it.
     */
    var isToTurntable = false
    /**
     * Once a reward ad has been shown, showAddSuccessDialog turns off the interstitial in the
     * success dialog.
     */
    var hadShowReward = false
    var addTaskAnim: EmptyMarker? = null
    /**
     * Empty until initView fills it with the default download path; the picker event replaces it,
     * and a private save rewrites it to the privacy path.
     */
    private var saveDirPath: String = ""
    /**
     * Read in show() only outside video-play and without entitlement; while null or empty,
     * interceptDownloadIfNeed passes straight through.
     */
    private var limitRewardPlacement: String? = null
    /**
     * Persisted preference that becomes true after the first free download, so later limited
     * downloads go on to the coin checks.
     */
    private var alreadyDownloadForFree by PreferenceDelegates.booleanPref("already_download_for_free", false)

    private val fromVideoPlay: Boolean
        get() = from == "video_play"

    /**
     * Built lazily from the referrer on first access, then reused for tracking, ad placements and
     * the task's segment size.
     */
    val deeplinkBean: DeeplinkBean by lazy {
        createDownload(extraInfo?.referrer)
    }

    private fun showSavedTransitionAnim() {
        val rect = Rect()
        val location = IntArray(2)
        ivCover.getLocationOnScreen(location)
        rect.set(location[0], location[1], location[0] + ivCover.width, location[1] + ivCover.height)

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_task_add
    }

    override fun getWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }


    /**
     * Below Android 11 the path line shows a display form of saveDirPath; from Android 11 on it is
     * hidden. The second line joins the MIME subtype and the formatted content length with a bar.
     */
    @SuppressLint("SetTextI18n")
    private fun updateText() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            tvPath.text = "Path: ${StoragePathHelper.INSTANCE.toDisplayPath(saveDirPath, context)}"
        } else {
            tvPath.visibility = View.GONE
        }
        tvTypeAndSize.text = "${UIVideoHelper.toUpperMimeSubtype(checkResult.contentType)}  |  ${
            FileUtils.formatFileSize(
                checkResult.contentLength
            )
        }"
    }

    /**
     * Runs on the main thread while registered. download_dir_selected carries the new folder as
     * its first argument, cast to String. download_change_end only reopens the dialog, and
     * win_coins_end reopens it and clicks the download button so adding the task resumes after the
     * coin flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeDir(eventBusMessage: AppEvent) {
        if (eventBusMessage.name == "download_dir_selected") {
            saveDirPath = eventBusMessage.firstArg as String
            updateText()
        } else if (eventBusMessage.name == "download_change_end") {
            if (!this.isShowing) {
                this.show()
            }
        } else if (eventBusMessage.name == "win_coins_end") {
            if (!this.isShowing) {
                this.show()
                // Posted so the click runs on a later pass of the main loop, after show() has
                // returned.
                llDownloads.post {
                    llDownloads.performClick()
                }
            }
        }
    }

    /**
     * Unregistering is skipped while the folder picker or turntable is open, because their
     * completion events are what reopen this dialog. Dismissing in the video-play flow also calls
     * disableAds().
     */
    override fun dismiss() {
        super.dismiss()
        if (!isSelectDir && !isToTurntable && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        if (fromVideoPlay) {
            disableAds()
        }
    }

    override fun initEvent() {
        super.initEvent()
        ivCover.setOnClickListener {
            // Only content that classifies as the first request code plays on tap. The VideoInfo
            // carries the referrer, header and page URL, and the dialog closes once playback is
            // started.
            if (classifyType(checkResult.contentType) == AppConstants.RequestCodes.INSTANCE.firstCode) {
                val videoInfo = VideoInfo("").apply {
                    this.durationTime = 0
                    this.thumbnailPath = cover ?: ""
                    this.path = videoUrl
                    this.audioPath = audioUrl
                    this.setReferrer(extraInfo?.referrer)
                    this.setHeader(extraInfo?.header)
                    this.setPageUrl(extraInfo?.pageUrl)
                    // Without a title, the suggested name minus its extension is used.
                    this.title = this@AddTaskDialog.title ?: FileUtils.stripExtension(checkResult.suggestName)
                }
                PlayerHelper.playSingleVideo(context, videoInfo, from)
                dismiss()
            }
        }

        llDownloads.setDebouncedClickListener {
            // A plain download passes fromSpeedUp false, so the success dialog may still show an
            // interstitial.
            prepareAddTask(false)
        }

        tv_coins_download.setDebouncedClickListener {
            deeplinkBean.trackSpeedUpEvent("click", "play_download_speed_up_dialog", "speed_up_download")
            // The task is added only when the ad-backed speed-up succeeds, with fromSpeedUp true
            // so no interstitial follows. The result is reported in both cases.
            SpeedUpHelper.speedUpWithAd(context, deeplinkBean) { speedUpResult ->
                if (speedUpResult.success) {
                    prepareAddTask(true)
                } else {
                    SpeedUpHelper.showToast(context, R.string.speed_download_fail_toast)
                }
                speedUpResult.reportResult(deeplinkBean, "play_download_speed_up_dialog")
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 显示动画
        window?.setWindowAnimations(R.style.bottom_animate_dialog)
        // Filled only while empty so a folder already chosen is not overwritten.
        if (saveDirPath.isEmpty()) {
            saveDirPath = StoragePathHelper.getDownloadPath(context)
        }
        window?.setGravity(Gravity.BOTTOM)

        // 设置按钮背景
        llDownloads.background = DrawableFactory.instance.createRectDrawable(ColorUtils.getColor(context, R.color.colorPrimary), context.resources.getDimensionPixelOffset(R.dimen.qb_px_2))
        tv_coins_download.background = DrawableFactory.instance.createRectDrawable(ColorUtils.getColor(context, R.color.colorPrimary), context.resources.getDimension(R.dimen.qb_px_2).toInt())

        tvChange.setOnClickListener {
            // Flagged before dismissing so dismiss() keeps the EventBus registration for the
            // picker's result.
            isSelectDir = true
            this.dismiss()
            StoragePageNavigator.navigateToStoragePage(context, from ?: "", true)
            StatsReporter.getInstance().reportEvent("download_manager_action", "from", from, "act", "change_path")
        }

        // Prefills the title or the extension-less suggested name and places the cursor at the
        // end.
        etFileName.setText(if (title.isNullOrEmpty()) FileUtils.stripExtension(checkResult.suggestName) else title)
        etFileName.setSelection(etFileName.length())
        updateText()
        ivCover.setCover(checkResult.contentType, cover = cover)
        extraInfo?.siteInfo?.let {
            loadSiteIcon(it.url)
        }

        // 从视频播放页进入的
        if (fromVideoPlay && deeplinkBean.getDefaultSpeed() > 0) {
            deeplinkBean.setSource(page = "play_download")
            deeplinkBean.trackSpeedUpEvent("imp", "play_download_speed_up_dialog")
            tv_coins_download.visibility = View.VISIBLE
            tv_coins_download.text = context.getString(R.string.high_speed_download)
            layout_container.viewTreeObserver.addOnGlobalLayoutListener(this)
            onGlobalLayout()
            setOnCancelListener {
                deeplinkBean.trackSpeedUpEvent("click", "play_download_speed_up_dialog", "close_button")
                disableAds()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the listener registration in initView.
        layout_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }

    /**
     * -1 matches no Configuration orientation, so the first onGlobalLayout always arranges the
     * buttons.
     */
    private var lastOrientation = -1

    /**
     * Global layout fires often, so comparing with lastOrientation limits fixButtons to real
     * orientation changes.
     */
    override fun onGlobalLayout() {
        if (lastOrientation != context.resources.configuration.orientation) {
            fixButtons(context.resources.configuration.orientation)
            lastOrientation = context.resources.configuration.orientation
        }
    }

    private fun isPortrait(): Boolean {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // True for 0 and 180 degree display rotation.
        return wm.defaultDisplay.rotation == Surface.ROTATION_0 || wm.defaultDisplay.rotation == Surface.ROTATION_180
    }

    // Buttons side by side in landscape, stacked full width otherwise
    private fun fixButtons(orientation: Int) {
        // Each child's width is set to 0 so a horizontal LinearLayout sizes it from its layout
        // weight.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout_container.orientation = LinearLayout.HORIZONTAL
            val count = layout_container.childCount
            for (i in 0 until count) {
                val view = layout_container.getChildAt(i)
                view?.apply {
                    // Children of a LinearLayout carry LinearLayout.LayoutParams, and assigning
                    // the params back marks the child for a new layout.
                    val lp = layoutParams as LinearLayout.LayoutParams
                    lp.width = 0
                    layoutParams = lp
                }
            }
        } else {
            layout_container.orientation = LinearLayout.VERTICAL
            val count = layout_container.childCount
            for (i in 0 until count) {
                val view = layout_container.getChildAt(i)
                view?.apply {
                    val lp = layoutParams as LinearLayout.LayoutParams
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT
                    layoutParams = lp
                }
            }
        }
        layout_container.requestLayout()
    }

    /**
     * Gates a download on the limit placement, checked in this order. With no network, the type-0
     * intercept is shown and nothing continues. On the first download, type 1 continues with
     * no_limit on dismiss. With 200 or more coins, the consume dialog deducts 200 and continues.
     * Otherwise the reward dialog's continue callback passes its result on.
     */
    private fun interceptDownloadIfNeed(downloadNext: (String?) -> Unit) {
        PLog.debug("AddTaskDialog", "interceptDownload -> placement:${limitRewardPlacement}, coin:${CoinsHelper.getCoins()}")
        if (limitRewardPlacement.isNullOrEmpty()) {
            downloadNext.invoke(null)
            return
        }
        logDialogShow("click", "download_limit_dialog")
        reportAction("add_task_start")

        val page = when {
            // 如果无网络
            (!NetworkUtils.isNetworkAvailable(context)) -> {
                DownloadInterceptDialog(context, 0).show()
                "no_net_dialog"
            }
            // 如果首次下载, 直接下载
            (!alreadyDownloadForFree) -> {
                DownloadInterceptDialog(context, 1).showWithDismissListener {
                    downloadNext.invoke("no_limit")
                }
                logDialogShow("imp", "first_intercept_for_free")
                alreadyDownloadForFree = true
                // Returns early so the shared impression below is not logged; this branch already
                // logged first_intercept_for_free.
                return
            }

            // 如果金币够消耗, 确认消耗金币
            (CoinsHelper.getCoins() >= 200) -> {
                ConsumeCoinDialog(context)
                    .showWithDismissListener {
                        // Runs on dismissal; for example, 350 coins become 150 before the download
                        // continues.
                        CoinsHelper.setCoins(CoinsHelper.getCoins() - 200)
                        downloadNext.invoke("coin_suc_download")
                    }

                "coin_suc_dialog"
            }
            // 金币不足，引导看广告激励视频
            else -> {
                // The non-null assertion holds because an empty placement returned at the top.
                NotEnoughConsumeDialog(context, limitRewardPlacement!!)
                    .apply {
                        toTurntableCallback = {
                            this@AddTaskDialog.isToTurntable = true
                        }
                        onShowRewardCallback = { this@AddTaskDialog.hadShowReward = true }
                        onContinueCallback = { result ->
                            downloadNext.invoke(result)
                        }
                        show()
                    }
                "coin_not_enough_dialog"
            }
        }
        // Logs the page chosen by the branch above.
        logDialogShow("imp", page)
    }

    override fun show() {
        // Reopening resets both leave flags so a later dismiss unregisters normally. The
        // registered check avoids a second register, which EventBus rejects.
        super.show()
        isSelectDir = false
        isToTurntable = false
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }


        // Ads are prepared only outside video-play and for users without an entitlement.
        if (!fromVideoPlay && !BillingManager.isEntitled()) {
            val bundle = deeplinkBean.requestParams

            limitRewardPlacement = deeplinkBean.getPlacementId("download_limit_rewardvideo")

            NativeAdManager.loadNativeAd(
                AdPlacementResolver.INSTANCE.getPauseNativePlacement(deeplinkBean),
                bundle
            )
            AdManager.prepareWithParams(
                AdPlacementResolver.INSTANCE.getExitInterstitialPlacement(deeplinkBean),
                bundle
            )

            // The reward ad loads only when the default speed is positive and a reward placement
            // resolves.
            val needRewardPlacement = deeplinkBean.takeIf { it.getDefaultSpeed() > 0 }
                ?.getRewardPlacementId()
            if (needRewardPlacement != null) {
                RewardAdLoader.loadReward(needRewardPlacement, deeplinkBean.requestParams)
            }
        }
    }

    private fun launchTask(videoUrl: String, from: String?, fromSpeedUp: Boolean) {
        PLog.debug("AddTaskDialog", "launchTask -> videoUrl:${videoUrl}, coins:${CoinsHelper.getCoins()}")

        var nameWithSuffix = etFileName.text.toString()
        // An empty name stops here with a toast, before anything is launched.
        if (TextUtils.isEmpty(nameWithSuffix)) {
            ToastUtils.showText(context.getString(R.string.file_name_empty_tip))
            return
        }

        // 加上后缀
        if (checkResult.suggestName.contains(".")) {
            // The suffix starts at the last dot. For a suggested name of "a.b.mp4" it is
            // ".mp4", and a typed name "clip" becomes "clip.mp4".
            val suffix = checkResult.suggestName.substring(checkResult.suggestName.lastIndexOf("."), checkResult.suggestName.length)
            nameWithSuffix += suffix
        }

        // 隐私文件
        if (cbSavePrivacy.isChecked) {
            StatsReporter.getInstance().reportEvent("download_manager_action", "from", this.from, "act", "save_privacy_toast")
            ToastUtils.showText(context.getString(R.string.tip_download_privacy))
            nameWithSuffix = PrivacyDirManager.instance.toAdvPlayerName(nameWithSuffix)
            saveDirPath = PrivacyDirManager.instance.resolvePrivacyPath(saveDirPath)
        }

        val header = extraInfo?.headerMap
        var attachmentUrlList: List<AttachmentUrl>? = null
        // An audio URL becomes a single attachment with the fixed value 1; without one the list
        // stays null.
        audioUrl?.let { attachmentUrlList = listOf(AttachmentUrl(it, null, 1)) }
        val netUrl = videoUrl
        val downloadUrl = DownloadUrl(netUrl, headers = header, attachmentUrl = attachmentUrlList)

        // The segment size comes from the deeplink default speed. Cover, page URL and parse id are
        // added as extras only when present.
        val taskParam = DownloadTask.Builder(downloadUrl)
                .setFileName(nameWithSuffix)
                .setParentDir(saveDirPath)
                .setFrom(from ?: "")
                .setSegmentSize(deeplinkBean.getDefaultSpeed())
                .setReferrer(extraInfo?.referrer ?: "")
                .apply {
                    cover?.let { this.addExtra("cover", it) }
                    extraInfo?.pageUrl?.let { this.addExtra("page_url", it) }
                    extraInfo?.extra?.let { this.addExtra("parse_fid", it) }
                }
                .build()

        DownloadManager.instance.launchTask(taskParam)
        ActionTracker.track("download_count")
        // After the delay, the success dialog opens, download_add_task is posted and this dialog
        // is dismissed.
        DelayedExecutor.execute(2) {
            showAddSuccessDialog(nameWithSuffix, taskParam, fromSpeedUp)
            EventBus.getDefault().post(AppEvent("download_add_task"))
            dismiss()
        }
    }


    private fun showAddSuccessDialog(taskName: String, task: TaskParam, fromSpeedUp: Boolean) {
        // Needs a FragmentActivity on top of the activity stack, otherwise nothing is shown. The
        // interstitial is allowed only for plain downloads where no reward ad was seen.
        val activity = ActivityStack.getInstance().topActivity as? FragmentActivity ?: return
        DownloadAddSuccessDialog().setName(taskName).setTaskParam(task).setDeeplinkBean(deeplinkBean)
            .setSiteInfo(extraInfo?.siteInfo).setShowInterstitial(!fromSpeedUp && !hadShowReward)
            .show(activity.supportFragmentManager)
    }

    /**
     * Requests the site's favicon as a bitmap from a favicon service and stores an RGB_565 copy on
     * the site info; if loading fails, no icon is stored.
     */
    private fun loadSiteIcon(url: String?) {
        Glide.with(context)
                .asBitmap()
                .load("https://www.google.com/s2/favicons?sz=128&domain_url=$url")
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        extraInfo?.siteInfo?.icon = resource.copy(Bitmap.Config.RGB_565, false)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                })
    }

    /**
     * Reports reward-flow steps as one event with act and page pairs.
     */
    private fun logDialogShow(act: String, page: String?) {
        reportAction("pdisk_download_reward_action", "act" to act, "page" to page)
    }


    /**
     * When given, allowLimit is reported as the reason the task was allowed. launchTask receives
     * the extra info's source rather than the dialog's from value.
     */
    private fun prepareAddTask(fromSpeedUp: Boolean, allowLimit: String? = null) {
        allowLimit?.let { reportAction("add_task_suc", "object" to allowLimit) }

        launchTask(videoUrl, extraInfo?.source, fromSpeedUp)
        if (TextUtils.isEmpty(etFileName.text.toString())) {
            return
        }
        // A rename is counted when the typed name differs from the suggested name without its
        // extension.
        if (FileUtils.stripExtension(checkResult.suggestName) != etFileName.text.toString()) {
            StatsReporter.getInstance().reportEvent("download_manager_action", "from", from, "act", "rename")
        }
        StatsReporter.getInstance().reportEvent("download_manager_action", "from", from, "act", "download_start")
    }

    companion object
}

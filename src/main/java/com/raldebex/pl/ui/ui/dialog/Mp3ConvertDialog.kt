/*
 * Shows a non-cancelable progress dialog while Mp3ConvertOperator extracts audio from the video at
 * videoPath, and reports the outcome to an optional caller callback. The flow runs show(callback),
 * then an optional retry dialog, then showInternal, which starts the operator with this dialog as
 * its ResultCallback. The operator then drives onProgress and onResult, and both post their work
 * to the main executor. onResult dismisses the dialog, which also cancels the operator, and then
 * invokes the stored callback.
 */
package com.raldebex.pl.ui.ui.dialog

import analytics.AnalyticsRanker
import analytics.ServiceProvider
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.pl.ui.VideoPlayerApplication
import callback.ResultCallback
import app.util.DeviceUtils
import java.util.HashMap
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.log.PLog
import ffmpeg.Mp3ConvertOperator
import player2.DownloadChecker
import player2.PlayerHost
import service.ServiceLocator
import executor.DelayedExecutor
import app.audioplayer.DrawableFactory
import app.audioplayer.ToastUtils
import app.audioplayer.UiExtKt.findActivity

/**
 * The dialog is built for one conversion: mMp3ConOperator is created once from videoPath, and each
 * dismiss cancels it.
 */
class Mp3ConvertDialog(context: Context, @JvmField val videoPath: String,
                       @JvmField val analyticsFrom: String) : BaseDialog(context), ResultCallback {

    private val mMp3ConOperator = Mp3ConvertOperator(videoPath)

    companion object{
        @JvmStatic
        fun canUseMp3Converter(context: Context, callback: (() -> Unit)?): Boolean{
            val downloadChecker = ServiceProvider.provide(DownloadChecker::class.java)
            return downloadChecker?.checkDownload(context) { callback?.invoke(); Unit } ?: true
        }
    }


    /**
     * The operator is cancelled on every dismiss path, including the cancel button and onResult,
     * so a conversion never outlives the dialog.
     */
    override fun dismiss() {
        super.dismiss()
        mMp3ConOperator.cancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_detach_video
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are switched off, so only the cancel button or a finished conversion can
        // close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // Calls from "video_play" log a play_action event; every other source logs an
        // mp3_converter impression tagged with its page.
        if (analyticsFrom == "video_play") {
            AnalyticsRanker.ranker("play_action").putString("type", "video")
                .putString("act", "video_audio_download")
                .setMode(5)
        } else {
            AnalyticsRanker.ranker("mp3_converter")
                .putString("page", analyticsFrom).putString("act", "imp").send()
        }

        findViewById<TextView>(R.id.tvCancle).setOnClickListener {
            if (analyticsFrom != "video_play") {
                AnalyticsRanker.ranker("mp3_converter")
                    .putString("page", analyticsFrom)
                    .putString("act", "cancel").send()
            }
            // The operator is cancelled here before dismiss() cancels it a second time.
            mMp3ConOperator.cancel()
            AnalyticsRanker.ranker("play_action").putAll(
                HashMap<String, String>().apply {
                    put("type", "video")
                    put("act", "video_audio_dl_cancel")
                }
            ).setMode(5)
            dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onProgress(progress: Float, duration: Long) {
        // Progress may arrive off the main thread, so view updates are posted to MAIN.
        DelayedExecutor.post(DelayedExecutor.MAIN) {
            PLog.verbose("DetachVideoDialog", "progress:$progress duration:$duration")
            val indeterminateProgress = progress.toInt()
            // A positive duration means the progress is a percentage, shown on the determinate
            // bar. Otherwise it is treated as elapsed seconds wrapped at 1000; for example,
            // progress 1234.5 displays "234.5s".
            if (duration > 0) {
                findViewById<ProgressBar>(R.id.indeterminateProgressBar).visibility = View.INVISIBLE
                findViewById<ProgressBar>(R.id.normalProgressBar).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.normalProgressBar).progress = indeterminateProgress
                findViewById<TextView>(R.id.detachProcessTxt).text = "$indeterminateProgress%"
            } else {
                findViewById<ProgressBar>(R.id.indeterminateProgressBar).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.normalProgressBar).visibility = View.GONE
                findViewById<TextView>(R.id.detachProcessTxt).text = "${(progress % 1000)}s"
            }
        }
    }

    /**
     * Set by showInternal and invoked at the end of onResult with the success flag and the output
     * path.
     */
    private var mCallback: ((Boolean, String) -> Unit)? = null

    override fun onResult(resultCode: Int, successFilePath: String) {
        DelayedExecutor.post(DelayedExecutor.MAIN) {
            // Only resultCode 1 counts as success. On failure, -9 shows the EAC3 tip and every
            // other code shows the generic failure message.
            val isSuccess = resultCode == 1
            if (isSuccess) {
                ToastUtils.showText(VideoPlayerApplication.instance!!
                    .getString(R.string.audio_save_to) + successFilePath)
                val playerHost = ServiceLocator.require(PlayerHost::class.java)
                // On success, the recommendation fetch always runs. The output is opened
                // externally only when the dialog was not started from video_play.
                MainScope().launch {
                    playerHost?.fetchRecommend(videoPath, successFilePath)
                    if (analyticsFrom != "video_play") {
                        playerHost?.openExternal(context, successFilePath)
                    }
                }
            } else {
                ToastUtils.postShow(when (resultCode) {
                    -9 -> VideoPlayerApplication.instance!!
                        .getString(R.string.not_supported_eac3_tip)
                    else -> VideoPlayerApplication.instance!!
                        .getString(R.string.audio_save_fail)
                }, Toast.LENGTH_LONG)
            }
            // The dialog is dismissed before the callback runs, so the callback sees a closed
            // dialog.
            dismiss()
            mCallback?.invoke(isSuccess, successFilePath)
        }
    }

    override fun show() {
        // Showing is skipped only when the host activity is known to be finishing. A null activity
        // still shows the dialog.
        if (findActivity(context)?.isFinishing != true) {
            super.show()
            window!!.setBackgroundDrawable(DrawableFactory.instance.createRectDrawable(
                backgroundColor,
                backgroundRoundRadius
            ))
        }
    }

    /**
     * Returns false when the device check fails, even if the retry dialog later starts the
     * conversion through showInternal.
     */
    fun show(callback: ((Boolean, String) -> Unit)? = null): Boolean {
        val playerHost = ServiceProvider.provide(PlayerHost::class.java)
        if (!DeviceUtils.isSupported()) {
            playerHost.createRetryDialog(context) {
                if (it) showInternal(callback)
            }
            return false
        }
        return showInternal(callback)
    }

    fun showInternal(callback: ((Boolean, String) -> Unit)?): Boolean {
        mCallback = callback
        // The dialog appears only if the operator accepted the start. Otherwise nothing is shown
        // and the method returns false.
        if (mMp3ConOperator.start(this)) {
            show()
            return true
        }
        return false
    }
}

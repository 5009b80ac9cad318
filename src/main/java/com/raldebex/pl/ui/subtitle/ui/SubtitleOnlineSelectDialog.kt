/*
 * Shows online subtitle search results in a dialog, lets the user pick one, downloads it and hands
 * the saved file to the player presenter. The adapter's curSelectPosition is the selection state
 * shared by the row click handler and the OK handler. OK closes this dialog, opens a
 * SubtitleLoadingDialog and starts a coroutine. That coroutine gets a target path from
 * downloadSubtitlePath, downloads with SubtitleHelper, registers the file through the media store
 * when scoped storage is supported, then calls setSubtitle. Closing the loading dialog resumes
 * paused playback and cancels a download still running. An orientation listener resizes the window
 * while the dialog is attached.
 */
package com.raldebex.pl.ui.subtitle.ui

import android.content.Context
import android.graphics.Color
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Environment
import android.view.OrientationEventListener
import android.content.res.Configuration
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.ServiceLocator
import analytics.ServiceProvider
import app.audioplayer.ToastUtils
import app.context.AppContext
import app.decoder.CastPlayerPresenter
import app.decoder.VideoPlayerPresenter
import app.log.PLog
import app.storage2.MediaType
import app.storage2.ScopedStorageManager
import app.ui.error.ErrorSnackbar
import app.util2.DensityUtils
import app.util2.IoUtils
import app.prisaza.isDocumentUri
import app.prisaza.uriStringToDocumentFile
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseDialog
import com.raldebex.subt.model.OSubtitle
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import colors.ColorUtils
import player2.PlayerHost
import subtitle.SubtitleHelper

/**
 * datas fills the list; isCastPlay chooses the cast presenter and a different background; tag
 * selects which VideoPlayerPresenter is used when not casting.
 */
class SubtitleOnlineSelectDialog(
    context: Context,
    var datas: List<OSubtitle>,
    val isCastPlay: Boolean,
    var tag: String
) :
    BaseDialog(context) {
    /**
     * Stays null until initView builds it.
     */
    private var adapter: SubtitleAdapter? = null
    private var eventListener: OrientationEventListener? = null
    /**
     * Returns one of two translucent colors depending on whether the dialog is over cast playback.
     */
    override fun getBackgroundColor(): Int {
        return if (isCastPlay) {
            Color.parseColor("#f8292929")
        } else {
            Color.parseColor("#cc292929")
        }
    }

    /**
     * Resolved once, on first access, and then reused, so changing tag after that point does not
     * switch presenters.
     */
    val mPresenter: VideoPlayerPresenter by lazy {
        if (isCastPlay) {
            CastPlayerPresenter.instanceLazy.value
        } else {
            VideoPlayerPresenter.getOrCreate(tag)
        }
    }

    override fun getHeight(): Int {
        return context.resources.getDimensionPixelOffset(
            R.dimen.qb_px_320
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_subtitle_online_select
    }

    /**
     * Subtracts side margins from the screen width, wider in landscape: with qb_px_20 at 20px on a
     * 1080px-wide screen, portrait gives 1080 - 40 = 1040 and landscape gives 1080 - 160 = 920.
     */
    override fun getWidth(): Int {
        return DensityUtils.getScreenWidth(context) - (if (isPortrait()) {
            context.resources.getDimensionPixelOffset(R.dimen.qb_px_20) * 2
        } else {
            context.resources.getDimensionPixelOffset(R.dimen.qb_px_20) * 8
        })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Touching outside does not close the dialog, so it is closed through Cancel or OK, which
        // both deal with resuming playback.
        setCanceledOnTouchOutside(false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        PLog.debug("online_subtitle", "SubtitleOnlineSelectDialog show")
        // A selection of -1 means no row is chosen.
        adapter = SubtitleAdapter(-1, datas)
        // Tapping the row that is already selected clears the choice and dims OK. Tapping any
        // other row selects it, reports a select event and highlights OK.
        adapter!!.setOnItemClickListener { _, _, position: Int ->
            if (adapter != null && adapter!!.curSelectPosition == position) {
                adapter?.curSelectPosition = -1
                findViewById<TextView>(R.id.tvOK).setTextColor(Color.parseColor("#66ffffff"))
            } else {
                ServiceLocator.getService("subtitle_action")
                    .addParam("act", "select")
                    .report()
                adapter?.curSelectPosition = position
                findViewById<TextView>(R.id.tvOK).setTextColor(
                    ColorUtils.getColor(
                        context,
                        R.color.player_ui_colorPrimary
                    )
                )
            }
            // Redraws every row so that the previously highlighted row is drawn unselected.
            adapter?.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // OK starts dimmed because nothing is selected yet.
        findViewById<TextView>(R.id.tvOK).setTextColor(Color.parseColor("#66ffffff"))
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            if (!mPresenter.isPlayingState) {
                mPresenter.resume()
            }
            dismiss()
        }

        findViewById<TextView>(R.id.tvOK).setOnClickListener {
            // A missing adapter counts as no selection.
            if ((adapter?.curSelectPosition ?: -1) < 0) {
                ToastUtils.showResText(R.string.player_ui_please_select_subtitle)
            } else {
                // This dialog is hidden first so the loading dialog takes its place; the failure
                // path below shows it again.
                dismiss()
                // Read by the dismiss listener below, so closing the loading dialog can cancel the
                // download.
                var job: Job? = null
                val dialog = SubtitleLoadingDialog(context)
                // State 1 is set while downloading, and state 2 once the subtitle has been passed
                // to the presenter.
                dialog.updateState(1)
                dialog.setOnDismissListener {
                    if (!mPresenter.isPlayingState) {
                        mPresenter.resume()
                    }
                    // 如果还在下载 关闭外部Dialog的时候停止下载
                    if (job != null && job!!.isActive) {
                        job!!.cancel()
                    }
                }
                dialog.show()
                adapter?.let {
                    // The index is valid because the branch is reached only with a selection of 0
                    // or more.
                    val oSubtitle = it.data[it.curSelectPosition]
                    if (oSubtitle != null) {
                        job = MainScope().launch {
                            var downloadPath = downloadSubtitlePath(oSubtitle)
                            // Null when the presenter has no current video; the loading dialog is
                            // closed and nothing is downloaded.
                            if (downloadPath == null) {
                                dialog.dismiss()
                                return@launch
                            }
                            // 通过MediaStore插入下载文件
                            if (ScopedStorageManager.isSupported()) {
                                val directory =
                                    AppContext.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES)
                                        ?: run {
                                            dialog.dismiss()
                                            return@launch
                                        }
                                directory.mkdir()
                                // A document URI gives its document file name, or an empty string
                                // when it cannot be resolved.
                                val filePathAndName = if (downloadPath.isDocumentUri()) {
                                    downloadPath.uriStringToDocumentFile()?.name ?: ""
                                } else {
                                    if (downloadPath.isEmpty()) {
                                        ""
                                    } else if (downloadPath.contains("/")) {
                                        downloadPath.substring(
                                            downloadPath.lastIndexOf("/") + 1
                                        )
                                    } else {
                                        downloadPath
                                    }
                                }
                                downloadPath = File(directory, filePathAndName).absolutePath
                            }
                            // Kept so its name can be given to the media store insert after the
                            // download.
                            val downloadFile = File(downloadPath)
                            //进入下载流程
                            ServiceLocator.getService("subtitle_action")
                                .addParam("act", "download")
                                .report()
                            PLog.debug("online_subtitle",
                                "SubtitleOnlineSelectDialog start download downloadPath = " +
                                        "$downloadPath oSubtitle = $oSubtitle")
                            val downloadRes =
                                SubtitleHelper.download(downloadPath, oSubtitle)
                            // On failure, a fail event is reported, the loader closes and an error
                            // snackbar is shown. Its action reopens this dialog and pauses
                            // playback, so the user can pick again.
                            if (!downloadRes) {
                                PLog.debug("online_subtitle", "subtitle  download fail")
                                ServiceLocator.getService("subtitle_action")
                                    .addParam("state", "fail_dl")
                                    .report()
                                dialog.dismiss()
                                ErrorSnackbar.showErrorRes(context,
                                    R.string.player_ui_network_error) {
                                    show()
                                    if (mPresenter.isPlayingState) {
                                        mPresenter.pausePlayback()
                                    }
                                }
                                return@launch
                            }
                            PLog.debug("online_subtitle", "subtitle  download sucessful")
                            ServiceLocator.getService("subtitle_action")
                                .addParam("state", "succ_dl")
                                .report()
                            // Without scoped storage the downloaded path is used directly. With
                            // it, the file is inserted into Downloads and the path read back from
                            // the returned URI is what the player gets.
                            if (!ScopedStorageManager.isSupported()) {
                                dialog.updateState(2)
                                mPresenter.setSubtitle(downloadPath, 0)
                            } else {
                                val uri = ScopedStorageManager.mediaStoreApi()
                                    .insert(MediaType.DOWNLOADS, downloadPath, null,
                                        downloadFile.name) ?: run {
                                        // Any step in the media store chain that yields null
                                        // closes the loader without setting a subtitle.
                                        dialog.dismiss()
                                        return@launch
                                    }
                                val filePath =
                                    ScopedStorageManager.mediaStoreApi()
                                        .queryMediaDataByUri(uri)
                                        ?.path
                                        ?: run {
                                            dialog.dismiss()
                                            return@launch
                                        }
                                dialog.updateState(2)
                                mPresenter.setSubtitle(filePath, 0)
                            }
                        }
                    }
                }
            }
        }
        // Disables a listener left from an earlier initView call so that two listeners are never
        // active at once.
        if (eventListener != null) {
            eventListener!!.disable()
        }
        eventListener = object : OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            override fun onOrientationChanged(orientation: Int) {
                // getWidth reads the current orientation, so each sensor event re-applies the
                // margin for portrait or landscape.
                window?.setLayout(getWidth(), getHeight())
            }
        }
        eventListener!!.enable()
    }

    /**
     * 字幕的下载路径
     * 本地视频：优先使用设置的目录，否则使用视频所在目录；不在外部存储上时改用应用的 Movies 目录
     * 其他视频：应用的 Movies 目录
     * 重名时在文件名后追加 (序号)
     */
    fun downloadSubtitlePath(subtitle: OSubtitle): String? {
        // Starts null so the naming loop below runs at least once.
        var downloadPath: String? = null
        // With no current video there is nothing to name the subtitle after, so null is returned.
        val video = mPresenter.getCurrentVideo() ?: return null
        val name = IoUtils.fileNameOf(video.path)
        // The sanitized subtitle file name is appended after a dot, following the video's name.
        val suffix = '.'.toString() + IoUtils.sanitizeName(subtitle.subFileName)
        val isVideo = mPresenter.isLocalVideo
        var videoDir = ""
        if (isVideo) {
            // A non-empty title from PlayerHost is treated as the directory path and is created if
            // it does not exist yet.
            val playerHome = ServiceProvider.provide(PlayerHost::class.java)
            val localDir = if (playerHome.getTitle().isNullOrEmpty()) {
                IoUtils.parentDirOf(video.path)
            } else {
                val title = playerHome.getTitle()!!
                val dir = File(title)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                title
            }
            // A directory outside external storage is replaced by the app's Movies directory, or
            // by an empty string when that directory is unavailable.
            videoDir = if (!isOnSdCard(File(localDir))) {
                context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath ?: ""
            } else {
                localDir
            }
        } else {
            videoDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath ?: ""
        }
        val downloadDir = File(videoDir)
        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }
        var i = 0
        // Tries "name.suffix", then "name(1).suffix", "name(2).suffix" and so on. If the first two
        // exist, i reaches 2 and the third name is returned.
        while (null == downloadPath || File(downloadPath).exists()) {
            downloadPath = (if (i == 0) {
                videoDir + File.separator + name
            } else {
                videoDir + File.separator + name + "(" + i + ")"
            }) + suffix
            i++
        }
        return downloadPath
    }

    private fun isOnSdCard(file: File): Boolean {
        // A plain prefix test on the path string against the external storage root.
        return file.path.startsWith(Environment.getExternalStorageDirectory().path)
    }

    fun isPortrait(): Boolean {
        // Reads the orientation from the application context's current configuration.
        return AppContext.getContext().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    override fun onDetachedFromWindow() {
        // Stops orientation callbacks once the dialog is no longer attached to a window.
        super.onDetachedFromWindow()
        if (eventListener != null) {
            eventListener!!.disable()
        }
    }
}

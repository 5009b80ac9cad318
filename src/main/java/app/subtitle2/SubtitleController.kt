/*
 * Drives subtitle display for a player identified by a tag string, reaching that player's video
 * and history data through VideoPlayerPresenter.getOrCreate(tag). start builds a SubtitleManager
 * with the cue source, text style and offset. setOffset, pause, syncTime, release/resume and
 * updateCustomization forward to that manager until stop drops it, and they do nothing before
 * start. showSubtitle writes the joined cue text into a TextView inside the given layout,
 * inflating the view once. It posts a shared runnable that blanks the text 8 seconds after the
 * latest update. Text style comes from global Prefs or from per-video history, chosen by the
 * "key_is_subtitle_customization_all" pref. getSubtitlePath picks a file from history, from video
 * info, or from files beside the video.
 */
package app.subtitle2

import analytics.ServiceProvider
import android.content.Context
import android.graphics.Color
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.decoder.VideoPlayerPresenter
import app.media.utils.SubtitleFormats
import app.media.utils.getOriginalPath
import app.media.utils.getSubtitlePath
import app.util.Prefs
import app.util2.DensityUtils
import app.util2.IoUtils
import com.raldebex.app.R
import com.raldebex.pl.ui.model.SubtitleCustomization
import subtitle.BaseSubtitleEntity
import subtitle.SubtitleCue2
import java.io.File
import java.lang.ref.WeakReference
import player2.PlayerHost

/**
 * 字幕控制类
 */
object SubtitleController {
    // 默认字幕字号
    const val DEFAULT_TEXT_SIZE = 20

    /** 逻辑处理对象 */
    private var renderer: SubtitleManager? = null

    /**
     * Held weakly so the pending clear does not keep a detached view alive. clearText reads it and
     * then resets it.
     */
    private var viewRef: WeakReference<TextView>? = null

    /**
     * A single shared instance, so removeCallbacks in showSubtitle can cancel the clear posted by
     * the previous call.
     */
    val clearRunnable = Runnable {
        clearText()
    }

    /** 初始化字幕控制类 */
    @JvmStatic
    fun start(tag: String, info: BaseSubtitleEntity?, context: Context, callBack: SubtitlePlayer, subtitleLayout: LinearLayout, defaultDelay: Long) {
        val presenter = VideoPlayerPresenter.getOrCreate(tag)
        // The previous manager is disabled before it is replaced, so only one manager is active at
        // a time.
        renderer?.clearEnabled()

        renderer = SubtitleManager(context, callBack, subtitleLayout, defaultDelay)
        renderer?.apply {
            setCC(info)
            // An absent pref counts as true, so global settings apply by default.
            if (Prefs.getBoolean("key_is_subtitle_customization_all", true)) {
                setCustomization(
                    SubtitleCustomization(
                    textSize = Prefs.getIntOrDefault("key_subtitle_text_size", DEFAULT_TEXT_SIZE),
                    color = Prefs.getIntOrDefault("key_subtitle_text_color", Color.WHITE),
                )
                )
            } else {
                // Starts from size 20 and white. History values override these only when present.
                val customization = SubtitleCustomization(
                    textSize = DEFAULT_TEXT_SIZE,
                    color = Color.WHITE
                )
                // 没有历史记录时不再设置字幕属性和偏移量
                val historyInfo = presenter.currentVideo.videoInfo.historyInfo ?: return
                val textSize = historyInfo.subbtitleTextSize
                // A null, zero or negative stored size keeps the default 20.
                if (textSize != null && textSize > 0) {
                    customization.textSize = textSize
                }
                val color = historyInfo.subttitleColor
                if (color != null) {
                    customization.color = color
                }
                setCustomization(customization)
            }
            if (presenter.currentVideo != null) {
                // An offset missing from history is treated as 0.
                updateTime(presenter.currentVideo.videoInfo.historyInfo?.subbtitleOffset ?: 0L)
            }
        }
    }

    /** 停止 */
    @JvmStatic
    fun stop() {
        renderer?.clearEnabled()
        // After this, every forwarding method is a no-op until the next start.
        renderer = null
    }

    /** 显示字幕 */
    @JvmStatic
    fun showSubtitle(tag: String, data: List<SubtitleCue2>?, subtitleLayout: LinearLayout, adjustSize: Boolean) {
        // Nothing happens unless a subtitle is selected and data is non-null. An empty list still
        // runs through, sets empty text and restarts the clear timer.
        if (hasSelectedSubtitle(tag) && data != null) {
            // isShown is also false when an ancestor is hidden, but only this layout's own
            // visibility is set.
            if (!subtitleLayout.isShown) {
                subtitleLayout.visibility = View.VISIBLE
            }

            // An existing TextView with this id is reused as it is. Otherwise every child is
            // removed and a new one is inflated. Style is therefore applied only when the view is
            // created, and later changes arrive through saveCustomization.
            val textView: TextView =
                (subtitleLayout.findViewById<TextView>(R.id.player_ui_subtitle)
                    ?: let {
                        subtitleLayout.removeAllViews()
                        LayoutInflater.from(subtitleLayout.context).inflate(R.layout.player_subtitle_tv_layout, subtitleLayout, false)
                            .also {
                                val customization = loadCustomization(tag)
                                if (adjustSize) {
                                    // The layout's width in pixels, converted to dp on the next
                                    // lines.
                                    val screenWidth = subtitleLayout.width
                                    val screenDensity = DensityUtils.getDensity(subtitleLayout.context)
                                    val dpWidth = screenWidth.toFloat() / screenDensity
                                    // The layout's share of the screen's width, times 0.75, as the
                                    // float window scales its subtitles: 180 dp of a 360 dp wide
                                    // screen gives 0.375, so a size of 20 becomes 7. An unmeasured
                                    // layout of width 0 gives size 0.
                                    val txsize = 0.75f * dpWidth / (DensityUtils.getScreenWidth(subtitleLayout.context).toFloat() / screenDensity)
                                    // The product is truncated toward zero by toInt.
                                    customization.textSize = (customization.textSize * txsize).toInt()
                                    (it as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, customization.textSize.toFloat())
                                    it.setTextColor(customization.color)
                                } else {
                                    (it as TextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, customization.textSize.toFloat())
                                    it.setTextColor(customization.color)
                                }
                                subtitleLayout.addView(it)
                            }
                    }) as TextView

            // Joins cue texts with newlines and skips null or empty ones, so ["Hi", "", "there"]
            // gives "Hi\nthere".
            val text = StringBuilder()
            data.iterator().forEach {
                if (!it.text.isNullOrEmpty()) {
                    if (text.isNotEmpty()) {
                        text.append("\n${it.text}")
                    } else {
                        text.append(it.text)
                    }
                }
            }

            // Cancels any pending clear so the 8 second window restarts from this update.
            textView.removeCallbacks(clearRunnable)

            viewRef = WeakReference<TextView>(textView).apply {
                // 8 × 1000 ms, so the text is cleared 8000 ms after the last showSubtitle call
                // unless another call arrives first.
                textView.postDelayed(clearRunnable, (8 * DateUtils.SECOND_IN_MILLIS))
            }
            textView.text = text.toString()
        }
    }

    /** 保存字幕属性并应用到当前字幕 */
    fun saveCustomization(customization: SubtitleCustomization, subtitleLayout: ViewGroup) {
        // Always written to the global prefs, even when per-video history mode is active.
        Prefs.putInt3("key_subtitle_text_size", customization.textSize)
        Prefs.putInt3("key_subtitle_text_color", customization.color)
        renderer?.setCustomization(customization)
        // Applied at once only if the subtitle TextView already exists in the layout.
        subtitleLayout.findViewById<TextView>(R.id.player_ui_subtitle)?.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, customization.textSize.toFloat())
            setTextColor(customization.color)
        }
    }

    /** 获取当前字幕地址 */
    fun getSubtitlePath(tag: String): String? {
        val presenter = VideoPlayerPresenter.getOrCreate(tag)
        // Returns null when the presenter has no current video or the video path is empty.
        val currentVideo = presenter.currentVideo ?: return null
        val trackInfo = presenter.trackInfo
        if (currentVideo.path.isNullOrEmpty()) {
            return null
        }
        val videoInfo = currentVideo.videoInfo

        val historyInfo = videoInfo.historyInfo
        // 优先获取历史记录中的字幕地址
        var subbtitlePath = historyInfo?.subbtitlePath
        // 使用历史字幕
        if (!subbtitlePath.isNullOrEmpty()) {
            // A stored history path is returned only if IoUtils.isValidPath accepts it. Otherwise
            // it is cleared so later calls look elsewhere.
            if (IoUtils.isValidPath(subbtitlePath)) {
                return subbtitlePath
            }
            historyInfo?.subbtitlePath = null
        }

        // If the presenter's track info lists any items, the search stops here with null.
        if (!trackInfo?.items.isNullOrEmpty()) {
            return null
        }
        // 获取视频信息中的字幕
        subbtitlePath = videoInfo.getSubtitlePath()
        if (!subbtitlePath.isNullOrEmpty() && IoUtils.isValidPath(subbtitlePath)) {
            // A path found in video info is written to history, so the next call returns it from
            // the first branch.
            historyInfo?.subbtitlePath = subbtitlePath
            return subbtitlePath
        }

        // 查找本地字幕
        subbtitlePath = findSubtitleFile(tag)
        // The file found beside the video is returned even when isValidPath rejects it. It is
        // written to history only when accepted.
        if (!subbtitlePath.isNullOrEmpty() && IoUtils.isValidPath(subbtitlePath)) {
            historyInfo?.subbtitlePath = subbtitlePath
        }
        return subbtitlePath
    }

    /** 当前选择字幕 */
    @JvmStatic
    fun hasSelectedSubtitle(tag: String): Boolean {
        val presenter = VideoPlayerPresenter.getOrCreate(tag)
        val currentVideo = presenter.currentVideo ?: return false
        // Returns false when there is no current video, no history, or no selected value.
        val selected = currentVideo.videoInfo.historyInfo?.selectSubtitleIdOrPath ?: return false
        // 只有数字形式的字幕id才算已选择
        return try {
            // "3" parses and gives true. "-1" parses but gives false. A path such as "/x/a.srt"
            // throws NumberFormatException and gives false.
            selected.toInt()
            when (currentVideo.videoInfo.historyInfo?.selectSubtitleIdOrPath) {
                "-1" -> {
                    false
                }

                else -> {
                    true
                }
            }
        } catch (e: Exception) {
            false
        }
    }

    /** 更新字幕属性 */
    fun updateCustomization(customization: SubtitleCustomization) {
        // Forwards to the current manager, or does nothing when start has not run or stop has
        // cleared it.
        renderer?.applyCustomization(customization)
    }

    /** 更新字幕偏移量 */
    @JvmStatic
    fun setOffset(offset: Long) {
        renderer?.updateTime(offset)
    }

    /** 暂停所有字幕的显示 */
    @JvmStatic
    fun pause() {
        renderer?.pauseAll()
    }

    /** 同步 */
    @JvmStatic
    fun syncTime(tag: String, currentPosition: Long, duration: Long) {
        val presenter = VideoPlayerPresenter.getOrCreate(tag)
        val offset = presenter.currentVideo?.videoInfo?.historyInfo?.subbtitleOffset
        // An offset missing from history is passed as 0 along with the position and duration.
        renderer?.onSeek(currentPosition, duration, offset ?: 0L)
    }

    /**
     * Restarts subtitle display on the current manager through startAll. resume forwards here.
     */
    fun release() {
        renderer?.startAll()
    }

    /** release() under the name the full-screen controller calls: shows the subtitles again. */
    @JvmStatic
    fun resume() = release()

    /** saveCustomization under the name the full-screen controller calls. */
    @JvmStatic
    fun applyCustomization(customization: SubtitleCustomization, subtitleLayout: ViewGroup) =
        saveCustomization(customization, subtitleLayout)

    /** 获取字幕文件地址 */
    private fun findSubtitleFile(id: String): String? {
        // The base name is chosen in this order. First comes PlayerHost.title as a directory
        // (created if absent) joined with the video file name. Next, when tagLabel is empty, the
        // original path or else the video path. Otherwise, tagLabel joined with the file name.
        val presenter = VideoPlayerPresenter.getOrCreate(id)
        val videoEntity = presenter.currentVideo
        val playerHost = ServiceProvider.provide(PlayerHost::class.java)
        val playerExtBase = playerHost.title

        var preName: String
        if (!playerExtBase.isNullOrEmpty()) {
            val extBaseDir = File(playerExtBase)
            if (!extBaseDir.exists()) {
                extBaseDir.mkdirs()
            }
            preName = playerExtBase + File.separator + IoUtils.getFileName(videoEntity.path)
        } else {
            if (presenter.model?.playerParams?.tagLabel.isNullOrEmpty()) {
                val originalPath = videoEntity.videoInfo.getOriginalPath()
                preName = if (!originalPath.isNullOrEmpty()) {
                    originalPath.toString()
                } else {
                    videoEntity.path
                }
            } else {
                preName = presenter.model?.playerParams?.tagLabel + File.separator + IoUtils.getFileName(videoEntity.path)
            }
        }

        // Extensions are tried in SUBTILE_FILE_TYPE order and the first existing file wins. With a
        // base of "/v/movie.mp4" and "srt", "/v/movie.mp4.srt" is tried before "/v/movie.srt".
        SubtitleFormats.SUBTILE_FILE_TYPE.forEach { data ->
            // 优先判断 视频名称.srt形式的命名字幕文件
            var subFile = File(preName + "." + data)
            if (subFile.isFile) {
                return subFile.absolutePath
            } else {
                // 视频名称去掉扩展名称后 视频名称.srt形式的命名字幕文件
                var name = preName
                // Strips the text after the last dot in the whole base name before appending the
                // subtitle extension.
                val index = name.lastIndexOf(".")
                if (index != -1) {
                    name = name.substring(0, index)
                }
                name = "$name.$data"
                subFile = File(name)
                if (subFile.isFile) {
                    return subFile.absolutePath
                }
            }
        }
        return null
    }

    /** 加载字幕属性 */
    fun loadCustomization(tag: String): SubtitleCustomization {
        // Global mode reads the prefs and falls back to 20 and white. History mode works from the
        // current video's history.
        val presenter = VideoPlayerPresenter.getOrCreate(tag)
        val customization = SubtitleCustomization(
            textSize = DEFAULT_TEXT_SIZE,
            color = Color.WHITE
        )
        // 判断是否使用统一字体配置
        if (Prefs.getBoolean("key_is_subtitle_customization_all", true)) {
            customization.textSize = Prefs.getIntOrDefault("key_subtitle_text_size", customization.textSize)
            customization.color = Prefs.getIntOrDefault("key_subtitle_text_color", customization.color)
        } else {
            val historyInfo = presenter.currentVideo.videoInfo.historyInfo
            val textSize = historyInfo?.subbtitleTextSize
            // No history, or a null size, gives 20. A stored 0 leaves the default 20, and any
            // other stored size replaces it.
            if (historyInfo == null || textSize != 0) {
                customization.textSize = textSize ?: DEFAULT_TEXT_SIZE
            }
            val color = presenter.currentVideo.videoInfo.historyInfo?.subttitleColor
            // Null or 0 (Color.TRANSPARENT) keeps white. Any other stored color replaces it.
            if (color != null && color != 0) {
                customization.color = color
            }
        }
        return customization
    }

    /** 清除显示字幕 */
    private fun clearText() {
        // Blanks the text and drops the reference, so a clear that runs after this finds nothing
        // until the next showSubtitle.
        viewRef?.get()?.text = ""
        viewRef?.clear()
        viewRef = null
    }
}

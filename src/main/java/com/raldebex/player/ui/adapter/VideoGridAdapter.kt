/*
 * Binds a mixed list of section titles (type -2), native ad slots (type -1), grid video cells
 * (type 0) and list video rows (type 1), and estimates scroll depth without laying out every row.
 * One instance of each row layout is inflated and measured in the background, and the heights go
 * into companion fields that every adapter instance shares. Per-item depths are sums of those
 * heights walked over `data`, and a data observer recomputes the cached total `countHeight` after
 * every change. A scroller reads these through `DepthProvider`, and gets a date or first-letter
 * label through `CustomStringProvider`.
 */
package com.raldebex.player.ui.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updatePaddingRelative
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adplayer.AdInfo as NativeAdInfo
import adplayer.NativeAdManager
import app.context.AppContext
import colors.ColorUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.IsOnApplication
import com.raldebex.player.ui.widget.SkinNativeAdView
import app.audioplayer.DrawableFactory
import app.audioplayer.FileUtils
import app.audioplayer.SharedPrefs
import app.ads.ImageLoadUtil
import app.ads.SearchHighlighter
import app.view2.CustomStringProvider
import app.view2.DepthProvider
import app.navigation.UIVideoHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.media.utils.TimeFormat
import media.getYoutubeId
import media.isInCollection
import media.isTypeOne
import media.isTypeTwo
import media.isTypeZero
import app.files.VideoListItem
import app.util2.TimeUtils

/**
 * Item type ids map to layouts in the constructor. The depth methods cast the RecyclerView's
 * layout manager to `GridLayoutManager`, so they need one attached. A span count of 2 is treated
 * as a grid and any other span count as a list.
 */
open class VideoGridAdapter : BaseMultiItemQuickAdapter<VideoListItem, BaseViewHolder>, DepthProvider,
    CustomStringProvider {
    /**
     * When this equals 2, `getCustomStringForElement` uses the date-header label even if the saved
     * sort type is not 0.
     */
    var videoDataSource: Int? = null
    var curSortType: Int? = null
    /**
     * When non-empty, a title containing it, compared in lower case with the default locale, is
     * shown through `SearchHighlighter.highlight`. Titles must then be non-null, because they are
     * dereferenced with `!!`.
     */
    var searchKey: String? = null
    /**
     * Invoked on each ad bind, and the result is passed to `SkinNativeAdView.setFrom`. If it is
     * unset, null is passed.
     */
    var currentListType: (() -> String)? = null
    var isShowIcon: Boolean = true
    /**
     * Controls only the visibility of `tvDate` in `updateItemDetail`.
     */
    var isShowTime: Boolean = true

    constructor(
        data: MutableList<VideoListItem>,
        gridLayout: Int = R.layout.adapter_grid_video,
        listLayout: Int = R.layout.adapter_list_video,
    ) : super(data) {
        // Sets the highlight color on `SearchHighlighter` itself rather than on this adapter, so
        // the latest constructed adapter sets it for every user.
        SearchHighlighter.setColor(ColorUtils.getColor(AppContext.getContext(), R.color.colorPrimary))
        addItemType(-2, R.layout.adapter_video_title)
        addItemType(-1, R.layout.ad_item_video)
        addItemType(0, gridLayout)
        addItemType(1, listLayout)

        // The cover size comes from the display's short edge, so portrait and landscape give the
        // same cell size. For example, a 1080 px short edge with `qb_px_44` resolving to 44 px
        // gives a width of (1080 - 44) / 2 = 518 and a height of 518 * 90 / 158 = 295.
        val appContext = IsOnApplication.getApplication()
        val realMetrics = appContext.resources.displayMetrics
        val (screenWidth, screenHeight) = Pair(realMetrics.widthPixels,
            realMetrics.heightPixels)
        val shortEdge = if(screenWidth >= screenHeight)screenHeight else screenWidth
        val spaceWidth = appContext.resources.getDimensionPixelOffset(R.dimen.qb_px_44)
        coverWidth = (shortEdge - spaceWidth) / 2
        coverHeight = (coverWidth * 90f / 158).toInt()
        // Must run after `coverWidth`/`coverHeight` are set, because `measureItem` sizes the cover
        // views with them before measuring.
        initMeasure()
    }

    /**
     * Replaces the alpha byte of `oldColor` with `alpha` scaled to 0..255 and clamped. For
     * example, 0.1 gives 25, so the result is 0x19 in the top byte plus the original RGB.
     */
    private fun getColorWithAlpha(alpha: Float, oldColor: Int): Int {
        val alphaInt = (alpha * 255).toInt()
        // The masked color has a zero top byte, so the addition acts as a bitwise or.
        return min(255, max(0, alphaInt)).shl(24) + (oldColor and 0x00FFFFFF)
    }

    /**
     * Starts the background measurement, then registers an observer so that every structural or
     * content change recomputes `countHeight`.
     */
    private fun initMeasure() {
        measureItem()

        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // Holds the recompute currently in flight. A notification that arrives while it is
            // still running starts no new one.
            private var job: Job? = null

            private fun runUpdateMeasureData() {
                // `updateCountHeight` returns null until all heights are measured. The job then
                // stays null, so the next notification tries again.
                if (job?.isCompleted == true || job == null) {
                    job = updateCountHeight()
                }
            }

            override fun onChanged() {
                super.onChanged()
                runUpdateMeasureData()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                runUpdateMeasureData()
            }

            // `super` is not called here. The default implementation forwards to the two-argument
            // overload, which would call `runUpdateMeasureData` a second time.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                runUpdateMeasureData()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                runUpdateMeasureData()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                runUpdateMeasureData()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                runUpdateMeasureData()
            }
        })
    }

    /**
     * Turns a pixel offset into an adapter position. It adds up estimated item heights until the
     * running depth passes `scrollY`. It returns 0 when there is no RecyclerView or layout
     * manager, or when `scrollY` falls inside the header.
     */
    private fun itemIndexForScrollY(scrollY: Int): Int {
        var curDepth = 0
        var itemIndex = 0
        recyclerView ?: return curDepth
        val lm = recyclerView.layoutManager ?: return curDepth
        val dataSize = data.size
        val span = (lm as GridLayoutManager).spanCount
        // All headers together count as one `headHeight`, which is the measured height of the ad
        // layout.
        if (headerLayoutCount > 0) curDepth += headHeight
        if (curDepth > scrollY)return itemIndex
        // In a grid, two videos share a row. The first video of each pair adds `gridHeight` and
        // the second adds 0, and a title restarts the pairing. For example, title, v1, v2, v3 sums
        // to `titleHeight` + `gridHeight` + 0 + `gridHeight`.
        when (span) {
            2 -> {
                if (dataSize <= 0)return itemIndex
                var videoIndex = 0
                do {
                    val item = data[itemIndex++]
                    val measureHeight = when (item.type) {
                        -2 -> {
                            videoIndex = 0
                            titleHeight
                        }
                        -1 ->
                            if (item.adObject == null) 0 else headHeight
                        else -> if (++videoIndex % 2 == 0) 0 else gridHeight
                    }
                    curDepth += measureHeight
                    if (curDepth > scrollY) {
                        // `itemIndex` has already moved past the item whose span contains
                        // `scrollY`, so 1 is subtracted before the header count is added back.
                        return itemIndex - 1 + headerLayoutCount
                    }
                } while (itemIndex < dataSize)
            }
            else -> {
                if (dataSize <= 0)return itemIndex
                do {
                    val measureHeight = when (data[itemIndex++].type) {
                        -2 -> titleHeight
                        -1 ->
                            if (data[itemIndex - 1].adObject == null) 0 else headHeight
                        else -> listHeight
                    }
                    curDepth += measureHeight
                    if (curDepth > scrollY) {
                        return itemIndex - 1 + headerLayoutCount
                    }
                } while (itemIndex < dataSize)
            }
        }
        // Offsets past all counted content map to `data.size`.
        return data.size
    }

    /**
     * Returns the estimated top offset of adapter position `itemId`. That is `headHeight` when the
     * position is at or past a header, plus the heights of the data items before it, plus
     * `footerHeight` when `itemId` exceeds the data count.
     */
    fun measureHeightForIndex(itemId: Int): Int {
        var curDepth = 0
        recyclerView ?: return curDepth
        val lm = recyclerView.layoutManager ?: return curDepth
        // The walk runs over a copy of the list taken on entry.
        val goal: MutableList<VideoListItem?> = mutableListOf()
        goal.addAll(data)

        var itemIndex: Int = itemId - headerLayoutCount
        // Clamping keeps the walk from running past the last data item when `itemId` points into
        // the footer.
        if (itemIndex > goal.size) itemIndex = goal.size

        // Position 0 is the header itself when one exists, so its own top is 0 and header height
        // is added only for later positions.
        if (1 <= headerLayoutCount && headerLayoutCount <= itemId) curDepth += headHeight
        if (itemIndex >= 0) {
            when ((lm as GridLayoutManager).spanCount) {
                2 -> {
                    var index = 0
                    var videoIndex = 0
                    // An index of 0 sums nothing, because the first data item starts right after
                    // the header.
                    if (itemIndex > 0) {
                        do {
                            if (index >= goal.size) break
                            val item = goal[index++]
                            // Skipping a null still steps `index`, so the `while` test still
                            // advances toward `itemIndex`.
                            item ?: continue
                            val measureHeight = when (item.type) {
                                -2 -> {
                                    videoIndex = 0
                                    titleHeight
                                }
                                -1 ->
                                    if (item.adObject == null) 0 else headHeight
                                else -> if (++videoIndex % 2 == 0) 0 else gridHeight
                            }
                            curDepth += measureHeight
                        } while (index < itemIndex)
                    }
                }
                else -> {
                    var index = 0
                    if (itemIndex > 0) {
                        do {
                            val item = goal[index++]
                            item ?: continue
                            val measureHeight = when (item.type) {
                                -2 -> titleHeight
                                -1 ->
                                    if (item.adObject == null) 0 else headHeight
                                else -> listHeight
                            }
                            curDepth += measureHeight
                        } while (index < itemIndex)
                    }
                }
            }
        }
        // The total built by `updateCountHeight` passes data + header + footer count. So the
        // footer is added whenever at least one header or footer exists.
        if (itemId > goal.size) {
            curDepth += footerHeight
        }
        return curDepth
    }

    /**
     * Dispatches on `itemType`: section title, ad slot, or a video cell in grid or list form.
     */
    override fun convert(helper: BaseViewHolder, item: VideoListItem) {
        when (item.itemType) {
            -2 -> {
                helper.setText(R.id.tvTitle, item.title)
                // The first position gets the smaller top padding, `qb_px_6` instead of `qb_px_8`.
                val padRes = if(helper.adapterPosition == 0) {
                    R.dimen.qb_px_6
                } else {
                    R.dimen.qb_px_8
                }
                helper.getView<TextView>(R.id.tvTitle)?.apply {
                    val paddingTop = resources.getDimensionPixelSize(padRes)
                    val paddingBottom = resources.getDimensionPixelSize(R.dimen.qb_px_8)
                    setPadding(0, paddingTop, 0, paddingBottom)
                }
            }
            -1 -> {
                // An ad is fetched once per item and cached in `adObject`. If the fetch returns
                // null, the field stays null and the next bind tries again.
                item.adObject ?: kotlin.run {
                    val adInfo: NativeAdInfo? = NativeAdManager.getAdInfo("feed_native")
                    adInfo?.let {
                        // A newly loaded ad changes this slot from 0 to `headHeight`. The
                        // recompute is posted to `Dispatchers.Main`, so it runs after this bind
                        // has stored `adObject`.
                        updateCountHeight()
                    }
                    item.adObject = adInfo
                }
                if (item.adObject == null) {
                    // A slot with no ad collapses to height 0 and is hidden. The other branch
                    // restores -2, which is `WRAP_CONTENT`.
                    helper.itemView.layoutParams.height = 0
                    helper.itemView.isGone = true
                } else {
                    helper.itemView.layoutParams.height = -2
                    helper.itemView.isGone = false
                    val nativeAdView = helper.getView<View>(R.id.nativeAdView) as SkinNativeAdView
                    nativeAdView.setFrom(currentListType?.invoke())
                    nativeAdView.setupAd(item.adObject)
                    // Removes this ad item and recomputes the total depth. `adCloseCallback` runs
                    // only when the listener reports `closed` as false.
                    nativeAdView.setOnAdActionListener { closed ->
                        val index = data.indexOf(item)
                        remove(index)
                        updateCountHeight()
                        if (!closed) {
                            adCloseCallback?.invoke()
                        }
                    }
                }
            }
            else -> {
                if (item.videoInfo != null) {
                    val tvNew = helper.getView<ImageView>(R.id.ivNew)
                    tvNew?.run {
                        // The badge shows only when `isNew` is true. A null value hides it.
                        visibility = item.videoInfo?.isNew?.let { isNew ->
                            if (isNew) View.VISIBLE else View.GONE
                        } ?: View.GONE
                    }

                    helper.getView<ProgressBar>(R.id.progress)?.apply {
                        // The progress drawable is rebuilt on every bind, tinted with
                        // `colorAccent`.
                        progressDrawable = DrawableFactory.createProgressDrawable(
                            0,
                            0,
                            0,
                            0,
                            ColorUtils.getColor(mContext, R.color.colorAccent),
                            0
                        )
                    }
                    setCover(helper, item)
                    // Grid cells get the computed cover height. List rows instead get a highlight
                    // background.
                    if (item.type == 0) {
                        val ivCover = helper.getView<View>(R.id.ivCover)
                        ivCover?.layoutParams?.height = coverHeight
                    } else {
                        val clVideoItemParent =
                            helper.getView<ViewGroup>(R.id.clVideoItemParent)
                        clVideoItemParent?.run {
                            // The row whose video id equals `highLightVideoId` gets
                            // `textColorPrimary` at 10% alpha. Every other row is set back to
                            // transparent, because row views are recycled.
                            if (item.videoInfo?.id == highLightVideoId) {
                                val selectedColor = ColorUtils.getColor(mContext, R.color.textColorPrimary)
                                setBackgroundColor(getColorWithAlpha(0.1f, selectedColor))
                            } else {
                                setBackgroundColor(0x00000000)
                            }
                        }
                    }
                    item.videoInfo!!.let {
                        val tvVideoName: View = helper.getView(R.id.tvVideoName)
                        // Video details are resolved asynchronously. The callback chooses the full
                        // binding when details exist and the minimal binding otherwise.
                        UIVideoHelper.asynVideoDetail(it, tvVideoName) { hasDetail ->
                            if (helper.itemView == null) return@asynVideoDetail
                            if (hasDetail) {
                                updateItemDetail(helper, item)
                            } else {
                                updateItem(helper, item)
                            }
                        }
                    }

                    // Routes `ivMore` clicks to the adapter's child-click listener.
                    helper.addOnClickListener(R.id.ivMore)
                }
            }
        }
    }

    /**
     * There are three cover cases. `isTypeOne` items load the image by `getYoutubeId` and use the
     * `youtube_cover` badge. `isTypeTwo` items use the `online_video` badge. All other items pass
     * a different flag to `setGone`. Both non-`isTypeOne` cases load the thumbnail from
     * `videoInfo`.
     */
    private fun setCover(helper: BaseViewHolder?, it: VideoListItem?) {
        if (it?.videoInfo?.let { isTypeOne(it) } == true) {
            val videoCover = helper?.getView<ImageView>(R.id.ivCover)
            val videoId = it?.videoInfo?.getYoutubeId()
            ImageLoadUtil.loadImage(videoId, videoCover)
            helper?.setGone(R.id.ivYouTube, true)
            helper?.setImageResource(R.id.ivYouTube, R.drawable.youtube_cover)
        } else {
            val videoCover = helper?.getView<ImageView>(R.id.ivCover)
            if (it?.videoInfo?.let { isTypeTwo(it) } == true) {
                helper?.setGone(R.id.ivYouTube, true)
                helper?.setImageResource(R.id.ivYouTube, R.drawable.online_video)
            } else {
                helper?.setGone(R.id.ivYouTube, false)
            }
            ImageLoadUtil.loadVideoThumbnail(it?.videoInfo, videoCover)
        }
    }

    /**
     * Shows the percent watched, computed as `currentPos` / `durationTime` * 100. For example,
     * 30000 of 120000 gives 25. Values outside 1..100 hide the bar. A zero duration gives Infinity
     * or NaN, which convert to `Int.MAX_VALUE` or 0, so the bar is hidden in that case too.
     */
    private fun updateProgress(video: VideoInfo, helper: BaseViewHolder?) {
        val historyInfo = video.historyInfo
        if (historyInfo != null) {
            helper?.setVisible(R.id.flProgress, true)
            val progressBar = helper?.getView<ProgressBar>(R.id.progress)
            val progress =
                (historyInfo.currentPos.toFloat() / video.durationTime.toInt() * 100).toInt()
            if (progress in 1..100) {
                progressBar?.progress = progress
            } else {
                helper?.setVisible(R.id.flProgress, false)
            }
        } else {
            helper?.setVisible(R.id.flProgress, false)
        }
    }

    /**
     * Minimal binding used when no details are available. It shows the title, highlighted if it
     * matches, a "00:00" time placeholder, no progress bar, and the collection icon.
     */
    fun updateItem(helper: BaseViewHolder?, it: VideoListItem) {
        // 设置高亮
        val isMatch: Boolean = if (TextUtils.isEmpty(searchKey)) {
            false
        } else {
            val lowerCaseTitle = it.videoInfo!!.title!!.lowercase(Locale.getDefault())
            val lowerCaseFilter = searchKey!!.lowercase(Locale.getDefault())
            lowerCaseTitle.contains(lowerCaseFilter)
        }
        if (isMatch) {
            helper?.setText(R.id.tvVideoName, SearchHighlighter.highlight(it.videoInfo!!.title, searchKey))
        } else {
            helper?.setText(R.id.tvVideoName, it.videoInfo!!.title)
        }
        helper?.setVisible(R.id.tvTime, true)
        helper?.setText(R.id.tvTime, "00:00")
        helper?.setVisible(R.id.flProgress, false)
        helper?.setVisible(R.id.ivCollect,
            if (it.videoInfo == null) false else isInCollection(it.videoInfo!!))
        when (it.itemType) {
            0 -> {
                helper?.itemView?.run {
                    // The parity of `count` decides which side gets the wider padding. An even
                    // value aligns left, an odd value aligns right.
                    val isLefAligned = it.count % 2 == 0
                    if (isLefAligned) {
                        (this as ViewGroup).leftPadding()
                    } else {
                        (this as ViewGroup).rightPadding()
                    }
                }
                // Name visibility follows the saved preference "sw_show_video_name", which
                // defaults to true.
                val isShowName = SharedPrefs.getBoolean2("sw_show_video_name", true)
                helper?.getView<View>(R.id.tvVideoName)?.isVisible = isShowName
            }
            1 -> {
                helper?.setVisible(R.id.tvMimeType, false)
            }
        }
    }

    /**
     * Full binding: size and resolution label, modified date, duration, title highlight,
     * collection icon and watch progress, split by grid or list type.
     */
    fun updateItemDetail(helper: BaseViewHolder?, it: VideoListItem) {
        helper?.setVisible(R.id.tvTime, true)
        helper?.setVisible(R.id.flProgress, true)
        var fileSize: Long? = it.videoInfo?.size
        // A missing or non-positive size is read from the file's length and written back into
        // `videoInfo`, so later binds skip the file lookup.
        if ((it.videoInfo?.size ?: 0) <= 0) {
            val fileIo = File(it.videoInfo?.path)
            if (fileIo.exists() && fileIo.exists()) {
                it.videoInfo?.size = fileIo.length()
                fileSize = it.videoInfo?.size
            }
        }
        val formatFileSize: String? = FileUtils.formatFileSize(fileSize ?: 0)
        // Items that are not `isTypeZero` show the fixed text "--- | ---". Others show the
        // resolution label, plus " | size" when the formatted size is non-empty.
        if (it.videoInfo != null && !isTypeZero(it.videoInfo!!)) {
            helper?.setText(R.id.tvMimeType, "--- | ---")
        } else {
            val res = if (!TextUtils.isEmpty(formatFileSize)) " | $formatFileSize" else ""
            helper?.setText(R.id.tvMimeType, UIVideoHelper.resolutionLabel(it.videoInfo!!) + res)
        }
        val date0 = it.videoInfo!!.dateModify
        val date = TimeUtils.formatTime(date0, "yyyy/MM/dd")
        helper?.setText(R.id.tvDate, date)
        helper?.setVisible(R.id.tvDate, isShowTime)
        when (it.itemType) {
            0 -> {
                it.videoInfo?.let {video ->
                    val mIsShowName = SharedPrefs.getBoolean2("sw_show_video_name", true)
                    helper?.setGone(R.id.tvVideoName, mIsShowName)
                    var duration: String? = TimeFormat.formatDuration(video.durationTime)
                    // An empty formatted duration falls back to "00:00".
                    duration = if (!TextUtils.isEmpty(duration)) duration else "00:00"
                    helper?.setText(R.id.tvTime, duration)

                    // 设置高亮
                    val isMatch: Boolean = if (TextUtils.isEmpty(searchKey)) {
                        false
                    } else {
                        val lowerCaseTitle = it.videoInfo!!.title!!.lowercase(Locale.getDefault())
                        val lowerCaseFilter = searchKey!!.lowercase(Locale.getDefault())
                        lowerCaseTitle.contains(lowerCaseFilter)
                    }
                    if (isMatch) {
                        helper?.setText(R.id.tvVideoName, SearchHighlighter.highlight(it.videoInfo!!.title, searchKey))
                    } else {
                        helper?.setText(R.id.tvVideoName, video.title)
                    }

                    helper?.itemView?.run {
                        val isLefAligned = it.count % 2 == 0
                        if (isLefAligned) {
                            (this as ViewGroup).leftPadding()
                        } else {
                            (this as ViewGroup).rightPadding()
                        }
                    }

                    helper?.setVisible(R.id.ivCollect, isInCollection(video))
                    updateProgress(video, helper)
                }
            }
            1 -> {
                it.videoInfo?.let {video ->
                    helper?.setVisible(R.id.tvMimeType, true)
                    helper?.setVisible(R.id.ivCollect, isInCollection(video))
                    var duration: String? = TimeFormat.formatDuration(video.durationTime)
                    duration = if (!TextUtils.isEmpty(duration)) duration else "00:00"
                    helper?.setText(R.id.tvTime, duration)

                    // 设置高亮
                    val isMatch: Boolean = if (TextUtils.isEmpty(searchKey)) {
                        false
                    } else {
                        val lowerCaseTitle = it.videoInfo!!.title!!.lowercase(Locale.getDefault())
                        val lowerCaseFilter = searchKey!!.lowercase(Locale.getDefault())
                        lowerCaseTitle.contains(lowerCaseFilter)
                    }
                    if (isMatch) {
                        helper?.setText(R.id.tvVideoName, SearchHighlighter.highlight(it.videoInfo!!.title, searchKey))
                    } else {
                        helper?.setText(R.id.tvVideoName, video.title)
                    }
                    updateProgress(it.videoInfo!!, helper)
                }

                // List rows get a cover sized `coverWidth` by `coverHeight`.
                val ivCover = helper?.getView<View>(R.id.ivCover)
                ivCover?.layoutParams?.height = coverHeight
                ivCover?.layoutParams?.width = coverWidth
            }
        }
    }

    /**
     * Recomputes `countHeight` only after all five shared heights are non-zero, and returns null
     * before that. The work is posted to the main thread and asks for the depth of the position
     * past every header, item and footer.
     */
    fun updateCountHeight(): Job? {
        if (titleHeight != 0 && listHeight != 0 && gridHeight != 0 && footerHeight != 0 && headHeight != 0) {
            return GlobalScope.launch(Dispatchers.Main) {
                val inow = data.size + headerLayoutCount + footerLayoutCount
                countHeight = measureHeightForIndex(inow)
            }
        }
        return null
    }

    /**
     * Returns the cached total, which stays 0 until the first measurement and recompute finish.
     */
    override fun getTotalDepth(): Int {
        return countHeight
    }

    /**
     * Written only from coroutines on `Dispatchers.Main`.
     */
    var countHeight = 0

    /**
     * Computed fresh on each call by walking `data` from the start.
     */
    override fun getDepthForItem(itemIndex: Int): Int {
        return measureHeightForIndex(itemIndex)
    }

    /**
     * The scroll fraction is applied to the cached total. For example, 0.5 of 4000 becomes offset
     * 2000, which is then mapped to a position. A reverse request returns -1.
     */
    override fun getItemIndexForScroll(scrollRate: Float, reverse: Boolean): Int {
        if (reverse) return -1
        var index = itemIndexForScrollY((countHeight * scrollRate).toInt())
        if (reverse && headerLayoutCount > 0) index++
        return index
    }

    /**
     * Builds the label shown for a position. It uses the saved preference "video_sort_type", which
     * defaults to 0.
     */
    override fun getCustomStringForElement(element: Int): String {
        val sortType = SharedPrefs.getInt2("video_sort_type", 0)
        // Sort type 0, or a data source of 2, labels with the timestamp of the header that
        // `UIVideoHelper.findHeaderIndex` finds. With `SimpleDateFormat`, "yyy" prints the full
        // year.
        if (sortType == 0 || videoDataSource == 2) {
            val index = UIVideoHelper.findHeaderIndex(data, element)
            if (index in 0..data.size) {
                val timeStamp: Long = data[index].timestamp
                return SimpleDateFormat("yyy.MM.dd", Locale.getDefault()).format(Date(timeStamp))
            }
        }
        // Sort type 1 labels with the first character of the title. An empty or missing title, or
        // a position out of range, gives "".
        if (sortType == 1 && data.size > element && element >= 0) {
            if ((data[element].videoInfo?.title?.length ?: 0) <= 0) return ""
            return data[element].videoInfo!!.title!!.substring(0..0)
        }
        return ""
    }

    // 设置左边对齐
    private fun ViewGroup.leftPadding() {
        val defPadding = resources.getDimensionPixelSize(R.dimen.qb_px_16)
        val iconPadding = resources.getDimensionPixelSize(R.dimen.qb_px_6)
        updatePaddingRelative(
            start = defPadding,
            end = iconPadding,
            top = paddingTop,
            bottom = paddingBottom
        )
    }

    // 设置右边对齐
    private fun ViewGroup.rightPadding() {
        val iconPadding = resources.getDimensionPixelSize(R.dimen.qb_px_6)
        val defPadding = resources.getDimensionPixelSize(R.dimen.qb_px_16)
        updatePaddingRelative(
            start = iconPadding,
            end = defPadding,
            top = paddingTop,
            bottom = paddingBottom
        )
    }

    /**
     * On a background dispatcher, inflates one of each row layout and measures it without
     * constraints, then stores the heights in the shared companion fields. The work is skipped if
     * all five are already set. If inflation fails, the heights stay 0, so `updateCountHeight`
     * never runs and every depth stays 0.
     */
    private fun measureItem() {
        GlobalScope.launch(Dispatchers.Default) {
            if (titleHeight != 0 && listHeight != 0 && gridHeight != 0 && footerHeight != 0 && headHeight != 0) return@launch
            val mHolders = try {
                val context = AppContext.getContext()
                val mh = listOf(
                    R.layout.adapter_video_title,
                    R.layout.adapter_list_video,
                    R.layout.adapter_grid_video,
                    R.layout.adapter_no_more,
                    R.layout.ad_item_video,
                ).map { layoutId ->
                    View.inflate(context, layoutId, null)
                }
                mh
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            mHolders ?: return@launch
            // The destructuring order must match the layout list above. The ad layout's height
            // goes into `headHeight`.
            val (titleHolder, listHolder, gridHolder, footerHolder, adHolder) = mHolders
            // Covers get their runtime size before measuring, so the measured heights include
            // them.
            listHolder.apply {
                findViewById<View>(R.id.ivCover)?.layoutParams?.height = coverHeight
            }
            gridHolder.apply {
                findViewById<View>(R.id.ivCover)?.let { ivCover ->
                    ivCover.layoutParams?.height = coverHeight
                    ivCover.layoutParams?.width = coverWidth
                }
            }
            val isShowName = SharedPrefs.getBoolean2("sw_show_video_name", true)
            gridHolder.apply {
                // Hiding the name changes the grid cell height, so the preference is applied
                // before measuring.
                findViewById<View>(R.id.tvVideoName).isVisible = isShowName
            }
            // `UNSPECIFIED` ignores the size, so each view reports its natural size in both
            // dimensions.
            val parentWidthSpec = View.MeasureSpec.makeMeasureSpec((1 shl 30) - 1, View.MeasureSpec.UNSPECIFIED)
            titleHolder.measure(parentWidthSpec, parentWidthSpec)
            listHolder.measure(parentWidthSpec, parentWidthSpec)
            gridHolder.measure(parentWidthSpec, parentWidthSpec)
            footerHolder.measure(parentWidthSpec, parentWidthSpec)
            adHolder.measure(parentWidthSpec, parentWidthSpec)
            titleHeight = titleHolder.measuredHeight
            listHeight = listHolder.measuredHeight
            gridHeight = gridHolder.measuredHeight
            footerHeight = footerHolder.measuredHeight
            headHeight = adHolder.measuredHeight
            // Produces the first total as soon as the heights exist.
            updateCountHeight()
        }
    }

    var coverWidth: Int = 0
    var coverHeight: Int = 0
    /**
     * Invoked when an ad action reports `closed` as false.
     */
    var adCloseCallback: (() -> Unit)? = null
    /**
     * Compared with `videoInfo.id` in list rows to choose the highlight background.
     */
    var highLightVideoId: String? = null

    var pauseShowAd: Boolean = false
        set(value) {}

    companion object {
        // 所有item的测量高度
        @JvmField
        var titleHeight = 0
        @JvmField
        var listHeight = 0
        @JvmField
        var gridHeight = 0
        @JvmField
        var footerHeight = 0
        @JvmField
        var headHeight = 0
    }
}

/*
 * Fits a video's duration onto a strip of thumbnail items inside ZoneClipView and converts between
 * durations and pixel positions for the selected clip range and the play cursor. buildClipZone
 * reads sizes and durations from a VideoCliperBuilder. initAdapter works only once measuredWidth
 * is positive, so the first onMeasure repeats it and then applies any preset
 * startDuration/endDuration. Listeners turn pixel positions back into durations and clamp them
 * with checkDuration before passing them on.
 */
package com.raldebex.pl.ui.controller.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import kotlin.math.roundToInt

class VideoClipperView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ZoneClipView(context, attrs, defStyleAttr) {

    /**
     * Pixels per duration unit, and mToDurationRate is its inverse. Both stay 0 until
     * performCompute finds at least one item.
     */
    private var mToWidthRate: Double = 0.0
    var mToDurationRate: Double = 0.0
    var mVideoDuration: Long = 0L
    var mItemWidth: Int = 0
    var mItemDuration = 0L
    var mItemCount: Int = 0
    var startDuration = 0L
    var endDuration = 0L
    private var isFirstMeasure = true

    /**
     * 可以截取的最大时长
     */
    private var mClipMaxVideoDuration: Long = 0
    fun getItemCount() = mItemCount
    /**
     * Set by buildClipZone. The adapter's layout and bind callbacks read it.
     */
    private lateinit var mVideoCliperBuilder: VideoCliperBuilder
    private var mZoneAdapter: ZoneAdapter? = null

    abstract class VideoCliperBuilder {
        abstract fun bind(view: View, position: Int, videoPlayTime: Long)

        abstract fun itemWidth(): Int

        abstract fun layoutId(position: Int): Int

        abstract fun clipMaxVideoDuration(): Long

        abstract fun videoDuration(): Long
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (isFirstMeasure) {
            // The flag is cleared even if measuredWidth is still 0. In that case initAdapter does
            // nothing here, and only a later buildClipZone builds the adapter.
            isFirstMeasure = false
            initAdapter()
            updateZoneDurtion()
        }
    }


    fun buildClipZone(builder: VideoCliperBuilder) {
        mVideoCliperBuilder = builder
        mVideoDuration = mVideoCliperBuilder.videoDuration()
        mItemWidth = mVideoCliperBuilder.itemWidth()
        mClipMaxVideoDuration = builder.clipMaxVideoDuration()
        initAdapter()
    }

    private fun computeAdapterItemCount(): Int {
        if (mItemWidth > 0) {
            // Example: width 1000, cursorWidth 20 gives a 960 zone. Item width 60 fits 16 items,
            // and a 15000 max clip gives 937.5 per item. A 50000 video rounds 53.3 to 53 items of
            // 943.4, countRate is 15.9, and the item width becomes 960 / 15.9 ≈ 60. The max clip
            // then spans the zone exactly.
            val maxClipZoneWidth = measuredWidth - cursorWidth * 2
            val maxClipItemCount = maxClipZoneWidth.toFloat() / mItemWidth
            val maxClipItemDuration = mClipMaxVideoDuration / maxClipItemCount
            val count = (mVideoDuration / maxClipItemDuration).roundToInt().toFloat()
            val countItemDuration = mVideoDuration / count
            val countRate = mClipMaxVideoDuration / countItemDuration
            // mItemWidth is overwritten, so a later compute starts from this adjusted width.
            mItemWidth = ((measuredWidth - cursorWidth * 2) / countRate).roundToInt()
            return count.toInt()
        } else {
            return 0
        }
    }

    fun checkDuration() {
        // Start stays at least 1000 before the video end and not below 0. End stays within the
        // duration and not before start. Example: duration 10000, start 9500 becomes 9000, and end
        // 8000 becomes 9000. For videos shorter than 1000, the later check sets start to 0.
        if (startDuration >= mVideoDuration - 1000) {
            startDuration = mVideoDuration - 1000
        }
        if (startDuration < 0) {
            startDuration = 0
        }
        if (endDuration > mVideoDuration) {
            endDuration = mVideoDuration
        }
        if (endDuration < startDuration) {
            endDuration = startDuration
        }
    }

    private fun createAdapter() {
        mZoneAdapter = object : ZoneAdapter() {
            override fun getItemWidth(): Int {
                return mItemWidth
            }

            override fun getItemCount(): Int = mItemCount


            override fun getLayoutId(position: Int): Int {
                return mVideoCliperBuilder.layoutId(position)
            }

            override fun convert(view: View, position: Int, viewType: Int) {
                // Each item's time is its index times mItemDuration. For example, 60000 / 64 =
                // 937, so item 3 gets 2811.
                mVideoCliperBuilder.bind(view, position, mItemDuration * position)
            }

        }
        setAdapter(mZoneAdapter)
    }

    private fun initAdapter() {
        if (measuredWidth > 0) {
            performCompute()
            createAdapter()
        }
    }

    private fun performCompute() {
        mItemCount = computeAdapterItemCount()
        if (mItemCount > 0) {
            // Integer division, so any remainder of the duration is dropped per item.
            mItemDuration = mVideoDuration / mItemCount
            computeCountWidth(mItemWidth, mItemCount)
            // Example: if countWidth is 3840 and the duration is 60000, mToWidthRate is 0.064 and
            // mToDurationRate is 15.625.
            mToWidthRate = countWidth.toDouble() / mVideoDuration
            mToDurationRate = mVideoDuration.toDouble() / countWidth
        }
    }

    private fun updateZoneDurtion(): Boolean {
        // Returns false until the view is measured and the rates are computed. setClipZone values
        // stay stored until the first onMeasure applies them.
        if (measuredWidth == 0 || mToWidthRate == 0.0 || mVideoDuration == 0L) return false
        if (startDuration < 0) {
            startDuration = 0
        }
        if (endDuration > mVideoDuration) {
            endDuration = mVideoDuration
        }
        val swidth = (startDuration * mToWidthRate).toInt()
        val ewidth = (endDuration * mToWidthRate).toInt()
        return setSelectClipZone(swidth, ewidth)
    }

    fun setVideoClipListener(b: ((
        dstart: Long,
        dend: Long,
        videoDuration: Long,
        index: Int,
        protectStart: Boolean
    ) -> Unit)? = null) {
        onClipZoneChangeListener = b?.let {
            { sidebarIndex: Int, ssidebarIndex: Int, esidebarIndex: Int, index: Int, protectStart: Boolean ->
                startDuration = (sidebarIndex * mToDurationRate).toLong()
                endDuration = (ssidebarIndex * mToDurationRate).toLong()
                checkDuration()
                it.invoke(
                    startDuration, endDuration, mVideoDuration, index, protectStart
                )
            }
        }
    }

    fun setClipZone(start: Long, end: Long) {
        startDuration = start
        endDuration = end
        updateZoneDurtion()
    }

    fun setVideoCurProgress(cur: Long) {
        // Converts a duration to a strip position. For example, 30000 at rate 0.064 gives 1920.
        val index = cur * mToWidthRate
        updatePlayerIndex(index.toFloat())
    }

    fun setVideoPlayIndexListener(b: ((
        playIndexDuration: Long,
        playStartRate: Long,
        playEndRate: Long,
        videoDuration: Long,
        index: Int
    ) -> Unit)? = null) {
        onIndexChangeListener = b?.let { { playIndex: Int, sIndex: Int, eIndex: Int, sizeHeight: Int, index: Int ->
            val playDuration = (playIndex * mToDurationRate).toLong()
            startDuration = (sIndex * mToDurationRate).toLong()
            endDuration = (eIndex * mToDurationRate).toLong()
            checkDuration()
            it.invoke(
                playDuration, startDuration, endDuration, mVideoDuration, index
            )
        } }
    }

}

/*
 * Shows a list of previously watched videos as cards in a RecyclerView, with one card type for
 * regular entries and another for the sixth position. The list comes from the constructor or from
 * notifyData, and getItemViewType picks which holder each position gets. Binding a regular card
 * sets its margins and cover, then waits for an asynchronous detail lookup whose Boolean result
 * picks either the detailed or the simple form. The inner holders read the shared mList and
 * listener when clicked, so replacing either takes effect on the next tap.
 */
package com.raldebex.player.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.ImageLoadUtil
import app.audioplayer.DrawableFactory
import app.listener2.VideoItemListener
import app.log.PLog
import app.media.utils.TimeFormat
import media.getYoutubeId
import media.isInCollection
import media.isTypeOne
import media.isTypeTwo
import app.navigation.UIVideoHelper
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import colors.ColorUtils

class VideoHistoryAdapter(mList: List<VideoInfo>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Nullable backing list; getItemCount reports 0 while it is null, and notifyData replaces it
     * and redraws every row.
     */
    private var mList: List<VideoInfo>? = mList

    /**
     * Stays null until setOnVideoFileListener is called; until then taps do nothing and long
     * presses are not consumed.
     */
    private var mOnVideoFileListener: VideoItemListener? = null

    fun notifyData(list: List<VideoInfo>) {
        this.mList = list
        notifyDataSetChanged()
    }

    fun setOnVideoFileListener(onVideoFileListener: VideoItemListener?) {
        mOnVideoFileListener = onVideoFileListener
    }

    override fun getItemCount(): Int {
        return if (mList == null) 0 else mList!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Type 1 only comes from getItemViewType for the sixth position; every other position
        // inflates the history card.
        if (viewType == 1) {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.item_home_video_file_more, parent, false)
            viewHolder = VideoFileEndHolder(view)
        } else {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.item_video_history, parent, false)
            viewHolder = VideoFileHolder(view)
        }
        return viewHolder
    }

    // The sixth position uses the "more" item layout.
    override fun getItemViewType(position: Int): Int {
        // Zero-based position 5 gives 5 + 1 = 6 and returns 1, so lists with fewer than six items
        // never show the "more" card.
        return if (position + 1 != 6) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 0) {
            val holderVideoFile = holder as VideoFileHolder
            // The progress drawable is rebuilt with the accent color on every bind, so recycled
            // holders never keep an older drawable.
            holderVideoFile.mProgressBar.progressDrawable = DrawableFactory
                .createProgressDrawable(0, 0, 0, 0,
                    ColorUtils.getColor(
                        holder.itemView.context,
                        R.color.colorAccent
                    ), 0)
            val params = holderVideoFile.mVideoFileView.layoutParams as ViewGroup.MarginLayoutParams
            val margin =
                holderVideoFile.mVideoFileView.resources.getDimension(R.dimen.qb_px_8).toInt()
            // Both branches assign marginStart because holders are recycled: the first card gets
            // the qb_px_16 start margin, and a reused holder must drop it again.
            if (position == 0) {
                params.marginStart =
                    holderVideoFile.mVideoFileView.resources.getDimension(R.dimen.qb_px_16).toInt()
            } else {
                params.marginStart = 0
            }
            params.marginEnd = margin
            // adapterPosition-independent bounds check, so an index past the end of the current
            // list is skipped rather than read.
            if (mList != null && mList!!.size > position && mList!!.isNotEmpty() && position >= 0) {
                val videoInfo = mList!![position]
                // The callback's Boolean picks the form: true tries the detailed card, false shows
                // only the collection marker.
                UIVideoHelper.asynVideoDetail(videoInfo, holderVideoFile.mVideoFileView) {
                    if (it) {
                        setVideoInfoDetail(holderVideoFile, videoInfo)
                    } else {
                        setVideoInfoSimple(holderVideoFile, videoInfo)
                    }
                }
                showCover(holderVideoFile.mImageView, videoInfo)
                // isTypeTwo is tested first, so a video matching both checks shows the
                // online_video badge.
                if (isTypeTwo(videoInfo)) {
                    holderVideoFile.ivYouTube.setImageResource(R.drawable.online_video)
                    holderVideoFile.ivYouTube.visibility = View.VISIBLE
                } else if (isTypeOne(videoInfo)) {
                    holderVideoFile.ivYouTube.setImageResource(R.drawable.youtube_cover)
                    holderVideoFile.ivYouTube.visibility = View.VISIBLE
                } else {
                    holderVideoFile.ivYouTube.visibility = View.GONE
                }
            }
        } else if (getItemViewType(position) == 1) {
            // The "more" card shows only the cover of the video at that position; it has no badge,
            // duration or progress.
            val info = mList!![position] ?: return
            val holderVideoFile = holder as VideoFileEndHolder
            showCover(holderVideoFile.mImageView, info)
        }
    }

    private fun showCover(imageView: ImageView, info: VideoInfo) {
        // Type-one videos load their image by YouTube id; all others go through the video
        // thumbnail loader.
        if (isTypeOne(info)) {
            ImageLoadUtil.loadImage(info.getYoutubeId(), imageView)
        } else ImageLoadUtil.loadVideoThumbnail(info, imageView, null)
    }

    fun setVideoInfoDetail(holderVideoFile: VideoFileHolder, info: VideoInfo) {
        // Without history info this falls back to the simple form.
        val metaData = info.historyInfo ?: return setVideoInfoSimple(holderVideoFile, info)
        holderVideoFile.mProgressBar.visibility = View.VISIBLE
        val duration = TimeFormat.formatDuration(info.durationTime)
        if (TextUtils.isEmpty(duration)) {
            holderVideoFile.llDuration.visibility = View.GONE
        } else {
            holderVideoFile.llDuration.visibility = View.VISIBLE
            holderVideoFile.mDuration.text = duration
        }
        // Both values are cut to Int before dividing, e.g. currentPos 30000 and durationTime
        // 120000 give 0.25 × 100 = 25. A durationTime of 0 yields Infinity (Int.MAX_VALUE) or NaN
        // (0), which the range check below then hides.
        val progress = ((metaData.currentPos.toInt().toFloat() / info.durationTime.toInt()) * 100).toInt()
        // Only 1..100 shows the bar, so an unstarted video (0) and out-of-range results keep it
        // hidden.
        if (progress > 0 && progress <= 100) {
            holderVideoFile.mProgressBar.visibility = View.VISIBLE
        } else {
            holderVideoFile.mProgressBar.visibility = View.GONE
        }
        holderVideoFile.mProgressBar.progress = progress
        holderVideoFile.ivCollect.visibility =
            if (isInCollection(info)) View.VISIBLE else View.GONE
    }

    /**
     * Also serves as the fallback when historyInfo is missing; it clears the progress and duration
     * views that a recycled holder may still show.
     */
    fun setVideoInfoSimple(holderVideoFile: VideoFileHolder, info: VideoInfo) {
        holderVideoFile.ivCollect.visibility =
            if (isInCollection(info)) View.VISIBLE else View.GONE
        holderVideoFile.mProgressBar.visibility = View.GONE
        holderVideoFile.llDuration.visibility = View.GONE
    }

    inner class VideoFileHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var mImageView: ImageView = view.findViewById(R.id.img_video_history)
        var mDuration: TextView = view.findViewById(R.id.video_history_duration)
        var mProgressBar: ProgressBar = view.findViewById(R.id.video_history_progress)
        var mVideoFileView: ViewGroup = view.findViewById(R.id.rlParent)
        var ivCollect: ImageView = view.findViewById(R.id.ivCollect)
        var ivYouTube: ImageView = view.findViewById(R.id.ivYouTube)
        var llDuration: LinearLayout = view.findViewById(R.id.llDuration)

        init {
            view.setOnClickListener {
                // adapterPosition can be -1 while the layout is pending, which is why the check
                // below requires position >= 0.
                val position = this.adapterPosition
                PLog.debug(
                    "VideoHistoryAdapter",
                    "VideoFileHolder position = $position" + "mList = " + mList
                )
                if (mList != null && mList!!.size > position && mList!!.isNotEmpty() && position >= 0) {
                    val info = mList!![position]
                    mOnVideoFileListener?.onItemClick(info, it)
                }
            }
            view.setOnLongClickListener {
                val position = this.adapterPosition
                if (mList != null && mList!!.size > position && mList!!.isNotEmpty() && position >= 0) {
                    val info = mList!![position]
                    // Without a listener the elvis returns false, so the long press is left
                    // unconsumed; with one, the press is consumed.
                    mOnVideoFileListener?.onVideoSelected(info) ?: return@setOnLongClickListener false
                    return@setOnLongClickListener true
                }
                false
            }
        }
    }

    inner class VideoFileEndHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        var mImageView: ImageView = view.findViewById(R.id.img_video_history)

        init {
            view.setOnClickListener {
                // The "more" card passes no item or position; the listener only receives
                // onDataChanged.
                mOnVideoFileListener?.onDataChanged()
            }
        }
    }

    /**
     * Returns the current backing list, which may be null.
     */
    fun getDatas(): List<VideoInfo>? {
        return mList
    }

    companion object

}

/*
 * Binds each PlayerUIEntity in a video list to a row that shows its title, quality and size, watch
 * progress and duration, and highlights the row whose adapter position equals
 * currentPlayingPosition. convert styles the row, then fills in the details. If the VideoInfo
 * already has its details loaded, it calls initEncryptedData straight away. Otherwise
 * asyncInitEncryptedData looks the video up by path on the IO dispatcher, puts the result into the
 * adapter data and fills the row on the main thread. A random tag on the row's view lets that
 * callback tell whether the row still belongs to the same bind.
 */
package com.raldebex.pl.ui.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import colors.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import app.audioplayer.DrawableFactory
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media2.MediaManager
import app.media.utils.ThumbnailLoader
import app.media.utils.TimeFormat
import app.media.utils.isTypeOne
import app.media.utils.isTypeTwo
import app.player3.PlayerUIEntity
import player.toPlayerUiEntity
import util.CacheHelper
import app.util2.DensityUtils

class VideoListAdapter :
    BaseQuickAdapter<PlayerUIEntity, VideoListAdapter.Holder>(R.layout.player_item_video_list) {

    /**
     * Adapter position of the highlighted row. convert compares it with the holder's position on
     * every bind, so a change only shows once the affected rows are rebound.
     */
    var currentPlayingPosition = 0

    override fun convert(holder: Holder?, item: PlayerUIEntity?) {
        val videoInfo = item?.videoInfo ?: return
        holder ?: return
        holder.setText(R.id.tvTitle, videoInfo.title)
        val textColor: Int
        if (currentPlayingPosition == holder.adapterPosition) {
            holder.setTextColor(
                R.id.tvTitle, ColorUtils.getColor(mContext, R.color.player_ui_colorPrimary)
            )
            textColor =
                ColorUtils.getColor(mContext, R.color.player_ui_colorPrimary)
        } else {
            holder.setTextColor(
                R.id.tvTitle, mContext.resources.getColor(R.color.textColorPrimary)
            )
            textColor = Color.parseColor("#77FFFFFF")
        }
        // The info line follows the highlight too: the primary color when the row is playing, the
        // fixed translucent color otherwise.
        holder.setTextColor(R.id.tvInfo, textColor)
        holder.getView<ProgressBar>(R.id.progressBar)?.progressDrawable =
            DrawableFactory.createProgressDrawable(
                0x66FFFFFF, 0, 0, 0, ColorUtils.getColor(mContext, R.color.player_ui_colorAccent), 0
            )
        // Rows whose details aren't loaded get their info, progress and duration only after the
        // async lookup finishes.
        if (videoInfo.isLoadDetail) initEncryptedData(holder, videoInfo)
        else asyncInitEncryptedData(holder, videoInfo)

        val ivCover = holder.ivCover
        ThumbnailLoader.loadThumbnail(ivCover, videoInfo, null)
    }


    /**
     * Both dimensions must pass a bound to reach a higher label. For example, 1280x720 gives 720p
     * because 720 is not above 720, 1920x1080 gives 1080p, and any size with a side at or below
     * 360 gives 360p.
     */
    fun getVideoQuality(solution1: Int, solution2: Int): String {
        val solution = if (solution1 > 360 && solution2 > 360) {
            if (solution1 > 720 && solution2 > 720) "1080p" else "720p"
        } else "360p"
        return solution
    }

    fun initEncryptedData(holder: Holder?, videoInfo: VideoInfo?) {
        holder ?: return
        // The bar's maximum is the duration, so the saved history position is read on the same
        // scale; with no history the bar shows 0.
        holder.progressBar.max = videoInfo!!.durationTime.toInt()
        holder.progressBar.progress = (videoInfo.historyInfo?.currentPos?.toInt() ?: 0)
        // Videos matching either type check show dashes instead of quality and size.
        if (videoInfo.isTypeOne() || videoInfo.isTypeTwo()) holder.setText(
            R.id.tvInfo, "———" + " | " + "———"
        )
        else holder.setText(
            R.id.tvInfo, getVideoQuality(
                videoInfo.width, videoInfo.height
            ) + " | " + CacheHelper.formatSize(videoInfo.size)
        )
        holder.setText(
            R.id.tvDuration, TimeFormat.formatDuration(videoInfo.durationTime)
        )
    }

    @SuppressLint("CheckResult")
    private fun asyncInitEncryptedData(holder: Holder, info: VideoInfo) {
        // Each bind writes a fresh tag, so a later bind of the same holder overwrites it and the
        // main-thread check below drops the earlier result.
        val tag = UUID.randomUUID().toString()
        holder.itemView.tag = tag
        GlobalScope.launch(Dispatchers.IO) {
            val videoInfo =
                MediaManager.videoDataManager.getVideoInfoByPath(info.path!!) ?: return@launch
            val playerUIEntity = videoInfo.toPlayerUiEntity()
            withContext(Dispatchers.Main) {
                // Skip if the holder was rebound to another item while loading
                if (tag != holder.itemView.tag || holder.adapterPosition < 0 || holder.adapterPosition >= data.size) return@withContext
                // Storing the loaded entity in data means later binds of this position take the
                // synchronous path if its VideoInfo reports isLoadDetail.
                data[holder.adapterPosition] = playerUIEntity
                initEncryptedData(holder, playerUIEntity.videoInfo)
            }
        }
    }

    /**
     * Looks up the views once per holder; each cast throws if the layout lacks that id.
     */
    class Holder(itemView: View) : BaseViewHolder(itemView) {
        val tvDuration = itemView.findViewById(R.id.tvDuration) as TextView
        val progressBar = itemView.findViewById(R.id.progressBar) as ProgressBar
        val ivCover = itemView.findViewById(R.id.ivCover) as ImageView

        init {
            // Set once when the holder is created, since this background doesn't depend on the
            // item.
            tvDuration.background = DrawableFactory.instance.createRectDrawable(
                Color.parseColor("#AA000000"), DensityUtils.dpToPx(itemView.context, 2f)
            )
        }
    }
}

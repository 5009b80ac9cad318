/*
 * Shows each label/value pair as one row with a vertical seek bar: the label goes into tvHz and
 * the value becomes the bar's progress. Every bar reports its events to one shared
 * SeekBarChangeListener, along with the row's adapter position, so the caller can tell which row
 * changed. maxProgress is read each time a row is bound, so set it before binding or refreshing
 * the list.
 */
package com.raldebex.pl.base.equalizer

import android.graphics.Color
import android.util.Pair
import android.view.View
import android.widget.SeekBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldebex.app.R
import com.raldebex.pl.base.widget.verticalseekbar.VerticalSeekBar
import app.audioplayer.DrawableFactory
import colors.ColorUtils

class EqualizerAdapter() : BaseQuickAdapter<Pair<String,Int>, EqualizerAdapter.Holder>
    (R.layout.player_item_equalizer){
    /**
     * Has the same three callbacks as SeekBar.OnSeekBarChangeListener, each with the row position
     * added as the first argument.
     */
    interface SeekBarChangeListener {
        fun onProgressChanged(
            pos: Int,
            seekBar: SeekBar?,
            progress: Int,
            fromUser: Boolean
        )

        fun onStartTrackingTouch(pos: Int, seekBar: SeekBar?)
        fun onStopTrackingTouch(pos: Int, seekBar: SeekBar?)
    }

    var seekBarAdapterChangeListener: SeekBarChangeListener? = null

    var maxProgress = 0

    override fun convert(holder: Holder?, item: Pair<String,Int>?) {
        holder?.let {
            it.setText(R.id.tvHz, item!!.first)
            // Max is set before progress because ProgressBar clamps progress to 0..max, and the
            // previous max would cut down a larger value.
            it.seekBar.max = maxProgress
            val progress: Int = item.second
            it.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(pSeekBar: SeekBar, pProgress: Int, pFromUser: Boolean) {
                    // adapterPosition is read when the event fires, not when the row is bound, so
                    // it stays correct after rows move.
                    seekBarAdapterChangeListener?.onProgressChanged(it.adapterPosition, pSeekBar, pProgress, pFromUser)
                }

                override fun onStartTrackingTouch(pSeekBar: SeekBar) {
                    seekBarAdapterChangeListener?.onStartTrackingTouch(it.adapterPosition, pSeekBar)
                }

                override fun onStopTrackingTouch(pSeekBar: SeekBar) {
                    seekBarAdapterChangeListener?.onStopTrackingTouch(it.adapterPosition, pSeekBar)
                }
            })
            // The listener is already attached at this point, so a change here reaches
            // seekBarAdapterChangeListener as onProgressChanged with fromUser false. Receivers
            // that only want drags must ignore those calls.
            it.seekBar.progress = progress
        }
    }

    class Holder(itemView: View) : BaseViewHolder(itemView) {
        val seekBar: VerticalSeekBar = itemView.findViewById(R.id.seekBar)

        /**
         * Builds the progress drawable once per holder, with a fixed grey unfilled track and the
         * accent colour as the fill. Binding a row never changes it.
         */
        init {
            val unfilledColor = Color.parseColor("#DDDDDD")
            seekBar.progressDrawable = DrawableFactory.createProgressDrawable(
                unfilledColor,
                0, 0, 0,
                ColorUtils.getColor(itemView.context, R.color.player_base_colorAccent),
                0
            )
        }
    }
}

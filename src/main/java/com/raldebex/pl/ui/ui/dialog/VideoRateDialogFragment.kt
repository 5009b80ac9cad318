package com.raldebex.pl.ui.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.decoder.VideoPlayerPresenter
import app.player.view.SpeedSelectorView
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseMenuDialogFragment
import speed.SpeedOption

class VideoRateDialogFragment(
    var mContext: Context? = null,
    var mList: List<SpeedOption>? = null,
    @JvmField val sessionTag: String = ""
) : BaseMenuDialogFragment() {

    override fun getLayoutId(): Int = R.layout.layout_video_rate

    /** The player's dark panel, as its other dialogs have: the rows are white, the chosen one the primary colour. */
    override fun getBackgroundColor(): Int = Color.parseColor("#cc292929")

    /**
     * Looked up only on the first speed click, by sessionTag.
     */
    private val mPlayerPresenter: VideoPlayerPresenter by lazy {
        VideoPlayerPresenter.getOrCreate(sessionTag)
    }

    var videoController: SpeedSelectorView? = null

    /**
     * Get the list of speed options.
     * @return The list of speed options, or null if not initialized.
     */
    fun getList(): List<SpeedOption>? = videoController?.getSpeedItems()

    /**
     * Get the width of the dialog, which is determined by the screen orientation.
     * @return The width of the dialog, either -2 (wrap_content) or -1 (match_parent).
     */
    override fun getWidth(): Int {
        // Portrait spans the full width with wrapped height; landscape swaps these so the panel
        // runs full height.
        return if (isPortrait()) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun getHeight(): Int {
        return if (isPortrait()) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Without a context the selector cannot be built, so the dialog closes itself instead of
        // showing an empty list; the state-loss variant avoids throwing if state was already
        // saved.
        val context = mContext
        if (context == null) {
            dismissAllowingStateLoss()
            return
        }

        val view = getView()
        videoController = SpeedSelectorView(
            view?.findViewById<RecyclerView>(R.id.rateRecycle),
            mList
        ).also { controller ->
            controller.init(context)
            controller.setClickListener { v: View ->
                mPlayerPresenter.setSpeed(v.tag as Float)
                callback?.invoke()
                dismiss()
            }
        }

        updateOrientation()
    }

    var callback: (() -> Unit)? = null

    /**
     * Does nothing until initView has created videoController, as do notifyList and setIsCanSpeed.
     */
    fun notifyData(spSpeed: Float) {
        videoController?.selectSpeed(spSpeed)
    }

    fun notifyList(newList: List<SpeedOption>?) {
        videoController?.updateSpeeds(newList)
    }

    fun setIsCanSpeed(isCanSpeed: Boolean) {
        videoController?.setSpeedEnabled(isCanSpeed)
    }
}

/*
 * Lists the videos of the current playlist, lets the user jump to an entry, and lets the user
 * cycle the loop mode. The player presenter is resolved lazily: full-screen use takes the session
 * presenter named by the session_tag argument, and other use takes the cast presenter. initView
 * registers this fragment as the presenter's UI and position listener. The presenter then calls
 * onInit to build the list, and calls onLoopModeChange and onUpdatePlayingPosition to keep the
 * list current. onDismiss unregisters both listeners.
 */
package com.raldebex.pl.ui.ui.dialog

import analytics.AnalyticsRanker
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raldebex.app.R
import com.raldebex.pl.base.dialog.BaseMenuDialogFragment
import com.raldebex.pl.ui.ui.adapter.VideoListAdapter
import app.util2.DensityUtils
import app.player3.PlayerUIEntity
import app.decoder.CastPlayerPresenter
import app.decoder.PlayerEventListener
import app.decoder.PlaylistListener
import app.decoder.VideoPlayerPresenter
import app.audioplayer.SystemUiUtil
import app.audioplayer.UiExtKt.isRtl

class VideoListDialogFragment : BaseMenuDialogFragment(), PlayerEventListener, PlaylistListener {

    /**
     * Resolved on first use. When fullScreen is true, requireArguments() must hold the session_tag
     * that newInstance stores.
     */
    private val mPresenter: VideoPlayerPresenter by lazy {
        if (fullScreen) VideoPlayerPresenter.getOrCreate(
                requireArguments().getString("session_tag")
        )
        else CastPlayerPresenter.instance
    }

    /**
     * Holds the last mode received: 0 single repeat, 1 no loop, 2 in order, and any other value
     * shuffle.
     */
    private var loopMode = 0

    /**
     * Stays null until the presenter calls onInit.
     */
    private var mAdapter: VideoListAdapter? = null

    companion object {
        @JvmStatic
        fun newInstance(sessionTag: String) = VideoListDialogFragment().apply {
            arguments = Bundle().apply {
                putString("session_tag", sessionTag)
            }
        }
    }

    override fun getHeight(): Int {
        // Portrait takes half the screen height. Landscape returns -1.
        return if (isPortrait()) SystemUiUtil.getScreenHeight(context) / 2 else -1
    }

    override fun getWidth(): Int {
        // Landscape takes half the screen width, plus 20dp on screens with density at most 1.5.
        // For example, 1280px at density 1.5 gives 640 + 30 = 670. Portrait returns -1.
        return if (isPortrait()) -1 else
            DensityUtils.getScreenWidth(context) / 2 + if (requireContext().resources.displayMetrics.density <= 1.5) DensityUtils.dpToPx(context, 20f) else 0
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_video_list
    }

    override fun initEvent() {
        view!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }

        view!!.findViewById<TextView>(R.id.tvLoop).setOnClickListener {
            // The loop button only asks the presenter to cycle the mode. The label changes when
            // the presenter calls onLoopModeChange.
            mPresenter.cycleLoopMode("playlist_mode")
        }

        // The safe call attaches the listener only if mAdapter already exists when initEvent runs.
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (mAdapter!!.currentPlayingPosition != position) {
                mPresenter.playIndex(position)
                AnalyticsRanker.ranker("play_action")
                    .putString("act", "playlist_next")
                    .putString("type", "video")
                    .putString("from", mPresenter.getPlayTypeName())
                    .setMode(5)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setLoopMode(mPresenter.playMode)
        mPresenter.setUiListener(this)
        mPresenter.initPositionListener(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The fragment unregisters here so the presenter stops calling into a dismissed fragment.
        mPresenter.clearUiListener()
        mPresenter.clearPositionListener()
    }

    override fun onInit(title: String?, mode: Int, videoList: MutableList<PlayerUIEntity>, playingPosition: Int) {
        view!!.findViewById<TextView>(R.id.tvTitle).text = title
        setLoopMode(mode)

        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        mAdapter = VideoListAdapter().apply {
            setNewData(videoList)
            currentPlayingPosition = playingPosition
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(playingPosition)
        // With no item animator, the paired notifyItemChanged calls in onUpdatePlayingPosition
        // redraw the rows without change animations.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
    }

    override fun onLoopModeChange(mode: Int) {
        setLoopMode(mode)
    }

    /**
     * Requires onInit to have created mAdapter. Both the old and the new row are refreshed so that
     * the playing highlight moves between them.
     */
    override fun onUpdatePlayingPosition(playingPosition: Int) {
        mAdapter!!.apply {
            val lastPosition = currentPlayingPosition
            currentPlayingPosition = playingPosition
            notifyItemChanged(lastPosition)
            notifyItemChanged(playingPosition)
        }
    }

    private fun refreshLoopModeState() {
        val res: String
        val drawable: Drawable
        when (loopMode) {
            0 -> {
                res = requireContext().getString(R.string.video_repeat_current)
                drawable = requireContext().resources.getDrawable(R.drawable.video_ic_loop_single)
            }
            1 -> {
                res = requireContext().getString(R.string.video_no_loop)
                drawable = requireContext().resources.getDrawable(R.drawable.video_ic_loop_none)
            }
            2 -> {
                res = requireContext().getString(R.string.video_order)
                drawable = requireContext().resources.getDrawable(R.drawable.video_ic_loop_order_list)
            }
            else -> {
                res = requireContext().getString(R.string.video_shuffle)
                drawable = requireContext().resources.getDrawable(R.drawable.video_ic_loop_shuffle)
            }
        }

        // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized to 24dp
        // square here.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(context, 24f), DensityUtils.dpToPx(context, 24f))
        view!!.findViewById<TextView>(R.id.tvLoop).text =
                res
        // The icon goes on the left in RTL layouts and on the right otherwise, which keeps it
        // after the text in reading order.
        if (isRtl(requireContext())){
            view!!.findViewById<TextView>(R.id.tvLoop).setCompoundDrawables(drawable, null, null, null)
        }else{
            view!!.findViewById<TextView>(R.id.tvLoop).setCompoundDrawables(null,null,drawable,null)
        }
    }

    private fun setLoopMode(mode: Int) {
        loopMode = mode
        refreshLoopModeState()
    }
}

package com.raldebex.pl.ui.subtitle.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audioplayer.SystemUiUtil
import app.decoder.CastPlayerPresenter
import app.decoder.TrackChangeListener
import app.decoder.VideoPlayerPresenter
import app.media.track.TrackItem
import app.util2.DensityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldebex.app.R
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryImageView
import com.raldebex.pl.base.dialog.BaseChildDialogFragment
import java.io.File

/**
 * Lists the subtitles the current video can show: "none" (id "-1"), its embedded tracks and the
 * external file in its history; a tap selects one through the presenter and closes the list.
 */
class SubtitleSelectDialogFragment : BaseChildDialogFragment(), View.OnClickListener, TrackChangeListener {
    val sessionTag: String by lazy {
        requireArguments().getString("session_tag", "")
    }

    companion object {
        @JvmStatic
        fun create(sessionTag: String): SubtitleSelectDialogFragment {
            val fragment = SubtitleSelectDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("session_tag", sessionTag)
            }
            return fragment
        }
    }

    val mPresenter: VideoPlayerPresenter by lazy {
        if (getFullScreen()) VideoPlayerPresenter.getOrCreate(sessionTag)
        else CastPlayerPresenter.instanceLazy.value
    }

    private val subtitleList = ArrayList<TrackItem>()

    inner class SubtitleTrackAdapter(list: List<TrackItem>) :
        BaseQuickAdapter<TrackItem, BaseViewHolder>(R.layout.adapter_subtitle_select, list) {
        override fun convert(holder: BaseViewHolder, item: TrackItem) {
            val selected = item.id == selectedId()
            val selectIv = holder.getView<SkinColorPrimaryImageView>(R.id.ivSelect)
            selectIv.setAutoFilterLightColor(false)
            selectIv.setImageResource(if (selected) R.drawable.ic_circle_selected else R.drawable.ic_circle_unselected)
            selectIv.isSelected = selected
            holder.setText(R.id.tvSubtitle, item.name)
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_select_subtitle

    override fun getHeight(): Int {
        return if (isPortrait()) (SystemUiUtil.getScreenHeight(context) / 2)
        else ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getWidth(): Int {
        return if (isPortrait()) ViewGroup.LayoutParams.MATCH_PARENT
        else DensityUtils.getScreenWidth(context) / 2
    }

    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvTitle).setOnClickListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val currentVideo = mPresenter.getCurrentVideo()
        if (currentVideo == null) {
            dismiss()
            return
        }
        mPresenter.setTrackListener(this)
        subtitleList.add(TrackItem().apply {
            id = "-1"
            name = requireContext().getString(R.string.palyer_ui_none_subtitle)
        })
        // Embedded tracks are named by their label, else their language, as the settings dialog
        // shows them.
        mPresenter.trackInfo?.items?.forEach { track ->
            subtitleList.add(TrackItem().apply {
                id = track.id
                name = if (TextUtils.isEmpty(track.url)) track.mimeType else track.url
            })
        }
        val subtitlePath = currentVideo.videoInfo.historyInfo?.subbtitlePath
        if (!subtitlePath.isNullOrBlank()) {
            subtitleList.add(TrackItem().apply {
                id = subtitlePath
                name = File(subtitlePath).name
            })
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvSubtitle)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = SubtitleTrackAdapter(subtitleList)
        adapter.setOnItemClickListener { _, _, position ->
            mPresenter.selectSubtitle(subtitleList[position].id)
            dismissAllowingStateLoss()
        }
        recyclerView.adapter = adapter
    }

    /**
     * The stored choice (a track id or a path), else the player's current track, else "none".
     */
    private fun selectedId(): String {
        val stored = mPresenter.getCurrentVideo()?.videoInfo?.historyInfo?.selectSubtitleIdOrPath
        if (!stored.isNullOrEmpty()) return stored
        return mPresenter.trackInfo?.groupId ?: "-1"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack, R.id.tvTitle -> dismissAllowingStateLoss()
        }
    }

    override fun onTracksChanged() {
        view?.findViewById<RecyclerView>(R.id.rvSubtitle)?.adapter?.notifyDataSetChanged()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mPresenter.clearTrackListener()
    }
}

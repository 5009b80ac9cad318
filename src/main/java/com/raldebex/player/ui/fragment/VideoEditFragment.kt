/*
 * Shows a multi-select editing screen over a list of media items that the caller hands over
 * through the static cacheDataList, filled by createArguments before navigating here. initView
 * reads the arguments, asks VideoEditPresenter for the adapter and layout manager, and registers a
 * delete callback. The presenter reports each selection change through selectPosition, which
 * refreshes the "selected/total" title and the select-all box, and enables or dims the bottom bar.
 * The delete and attributes buttons forward to the presenter, with a confirmation dialog for
 * delete. onDestroyView empties the shared cache.
 */
package com.raldebex.player.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.navigation.fragment.findNavController
import app.ads.StatsReporter
import app.download2.HighlightTextUtils
import app.files.Selectable
import app.files.VideoListItem
import app.playlist.NavigationView2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.IsOnApplication
import com.raldebex.player.base.BaseMvpFragment
import com.raldebex.player.mvp.presenter.VideoEditPresenter
import com.raldebex.player.ui.dialog.DeleteSourceFileDialog
import com.raldebex.player.ui.dialog.FileDeleteDialog
import com.raldebex.player.ui.fragment.VideoInfoFilter
import kotlinx.android.synthetic.main.fragment_video_edit.*
import colors.ColorUtils

class VideoEditFragment : BaseMvpFragment<VideoEditPresenter>(), NavigationView2,
    CompoundButton.OnCheckedChangeListener {
    private var editType = 0
    /**
     * Positions currently selected. selectPosition replaces the whole list, and it starts as the
     * single default position.
     */
    private var curSelectPosition: MutableList<Int>? = null
    /**
     * Index into the filtered cache list, not into the list the caller passed, because
     * createArguments remaps it.
     */
    private var defaluePosition = 0
    private var dataList: MutableList<Any> = mutableListOf()
    var adapter: BaseQuickAdapter<*, *>? = null
    private var from = ""
    private lateinit var ivSelectAll: AppCompatCheckBox

    override val layoutId get() = R.layout.fragment_video_edit

    override val toolbarContainer: ViewGroup?
        get() = view?.findViewById<View>(R.id.flToolbar) as ViewGroup

    override fun navigateUp() {
        findNavController().navigateUp()
    }

    fun fragmentManager() = childFragmentManager

    override fun fromAction() = from

    private fun initExtra() {
        // The same list object as the companion cache, so rows removed after a delete also leave
        // cacheDataList.
        dataList = cacheDataList
        // Bundle.getInt returns 0 for a missing key, so the fallback only applies when there are
        // no arguments at all.
        editType = arguments?.getInt("edit_type") ?: editType
        defaluePosition = arguments?.getInt("defalue_select") ?: defaluePosition
        curSelectPosition = mutableListOf(defaluePosition)
        from = arguments?.getString("from") ?: ""
        mPresenter?.setCurPlaylistId(arguments?.getString("playlist_id") ?: "")
    }

    override fun newPresenter(): VideoEditPresenter = VideoEditPresenter(this)

    override fun initView(savedInstanceState: Bundle?) {
        initExtra();
        // An empty cache means there is nothing to edit, for example when the screen is reopened
        // after onDestroyView cleared it.
        if (cacheDataList.isEmpty()) {
            findNavController().navigateUp()
        }
        initToolbar()
        initRecyclerView()
        // After a delete the ticked rows are gone: they leave the list and the selection empties.
        mPresenter?.setMActionListener { isSuccess ->
            if (isSuccess) {
                // The cast requires every row in the list to implement Selectable.
                dataList.removeAll { (it as Selectable).isSelected }
                mPresenter?.setSelectArray(mutableListOf())
                adapter?.notifyDataSetChanged()
                // With the empty selection, selectPosition dims the bottom bar and the title reads
                // "0/N".
                selectPosition(mPresenter!!.getSelectArray())
            }
        }
        updateTitle();
        enableAll()
        curSelectPosition?.let {
            selectPosition(it)
        }
    }

    /**启用所有操作按钮*/
    private fun enableAll() {
        clickable(view?.findViewById<LinearLayout>(R.id.llAttributes)!!, true)
        clickable(view?.findViewById<LinearLayout>(R.id.llDelete)!!, true)
    }

    /**禁用所有操作按钮*/
    private fun unEnableAll() {
        clickable(view?.findViewById<LinearLayout>(R.id.llAttributes)!!, false)
        clickable(view?.findViewById<LinearLayout>(R.id.llDelete)!!, false)
    }

    /**
     * A disabled button is also drawn at half opacity, so its state is visible.
     */
    private fun clickable(view: View, b: Boolean) {
        view.isClickable = b
        view.alpha = if (b) 1f else 0.5f
    }

    private fun initToolbar() {
        val selectView = layoutInflater.inflate(R.layout.layout_check_box, null, false)
        ivSelectAll = selectView.findViewById(R.id.checkBox)
        ivSelectAll.setOnCheckedChangeListener(this)
        // The fixed id lets onTitleRightViewClick recognise this view.
        ivSelectAll.id = R.id.ivSelectAll
        ivSelectAll.rotationY = 180f
        toolBar.setRightViews(arrayOf(selectView))
        toolBar.setLeftIconResource(R.drawable.ic_close)
        // The whole toolbar is mirrored horizontally, which swaps its left and right sides. The
        // title and the checkbox are flipped back so their content still reads normally.
        toolBar.rotationY = 180f
        toolBar.findViewById<TextView>(R.id.tvTitle).rotationY = 180f
    }

    /**
     * Any user toggle asks the presenter to select all. updateTitle detaches this listener while
     * it sets the box itself, so that programmatic change does not call back in here.
     */
    override fun onCheckedChanged(b: CompoundButton, isCheck: Boolean) {
        mPresenter?.selectAll()
    }

    /**初始化内容列表*/
    private fun initRecyclerView() {
        adapter = mPresenter?.getAdapter(editType, dataList)
        recyclerView.adapter = adapter
        val layoutMangager = mPresenter?.getLayoutMangager(editType, requireContext())
        recyclerView.layoutManager = layoutMangager
        recyclerView.layoutManager?.scrollToPosition(defaluePosition)
        // The item the screen was opened on starts out selected and scrolled into view.
        mPresenter?.selectOne(defaluePosition)
    }

    override fun initEvent() {
        super.initEvent()
        view?.findViewById<LinearLayout>(R.id.llDelete)!!.setOnClickListener {
            StatsReporter.getInstance().reportEvent("video_select_action", "act", "delete")
            // Delete does nothing while the selection is empty.
            if ((curSelectPosition?.size ?: 0) > 0) {
                // Edit types 1 and 3 let the user choose between deleting the source file (true)
                // and deleting only the history entry (false).
                if ((editType == 1 || editType == 3)) {
                    var title = requireContext().resources.getString(R.string.file_delete_title)
                    val isBelongFolder = mPresenter?.isCanDeleteFile()?:false
                    DeleteSourceFileDialog(requireContext(), isBelongFolder, { act: Boolean ->
                        //删除源文件
                        if (act) {
                            mPresenter?.deleteFile()
                        } else {//删除历史
                            mPresenter?.deleteHistory()
                        }
                    }) {
                    }.show()
                    return@setOnClickListener
                }
                var title = ""
                if (mPresenter?.getCurPlaylistId()?.isNotEmpty() == true){
                    val selectVideos = mPresenter?.getSelectList(VideoInfoFilter) as MutableList<VideoInfo>
                    return@setOnClickListener
                }
                // Edit type 4 uses the folder wording. Every other type uses the file wording.
                title = if (editType != 4) {
                    requireContext().resources.getString(R.string.file_delete_tip)
                } else {
                    requireContext().resources.getString(R.string.folder_delete_tip)
                }
                val content =
                    requireContext().getString(R.string.file_delete_tip2)
                val hiText = HighlightTextUtils.toHighlight(content)
                FileDeleteDialog(
                    requireContext(),
                    title,
                    hiText,
                    { mPresenter?.deleteFile() },
                    { },
                    getString(R.string.not_now_small),
                    null,
                    true
                ).show()
            } else {
                return@setOnClickListener
            }
        }
        view?.findViewById<LinearLayout>(R.id.llAttributes)!!.setOnClickListener {
            // Only an empty selection blocks the action. A null selection still reaches the
            // presenter.
            if (curSelectPosition != null && curSelectPosition!!.size == 0) {
                return@setOnClickListener
            }
            mPresenter?.showFileInfo()
        }
    }

    /**
     * Called by the presenter with the full current selection. For example, [] disables both
     * buttons, and [0, 3] enables them and shows "2/N".
     */
    override fun selectPosition(positions: MutableList<Int>) {
        this.curSelectPosition = positions
        updateTitle()
        if (positions.size == 0) {
            view?.findViewById<LinearLayout>(R.id.llBottomBar)!!.alpha = 0.5f
            unEnableAll()
        } else {
            view?.findViewById<LinearLayout>(R.id.llBottomBar)!!.alpha = 1f
            enableAll()
        }
    }

    override fun onTitleRightViewClick(v: View, index: Int) {
        if (v.id == ivSelectAll.id) {
            mPresenter?.selectAll()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared cache. A later visit that skips createArguments then finds an empty
        // list and navigates back.
        cacheDataList = mutableListOf()
    }

    private fun updateTitle() {
        ivSelectAll.setOnCheckedChangeListener(null)
        // The box is ticked only when the selected count equals getRealSize, for example 5 of 5.
        // It is unticked for 4 of 5.
        ivSelectAll.isChecked = curSelectPosition?.size == mPresenter?.getRealSize()
        ivSelectAll.setOnCheckedChangeListener(this)
        val size = mPresenter?.getRealSize()
        toolBar.title = "${curSelectPosition?.size ?: 0}/${size}"
    }

    override fun onSkinChanged() {
        super.onSkinChanged()
        adapter?.let {
            updateSkin(it.footerLayout)
        }
    }

    /**
     * The footer is skinned when it is built. onSkinChanged re-skins the adapter footer after a
     * theme change.
     */
    fun builderNoMoreView(): View {
        return LayoutInflater.from(IsOnApplication.getApplication())
            .inflate(R.layout.adapter_no_more, null, false).apply {
                updateSkin(this)
            }
    }

    /**
     * The view must contain R.id.textView. Only that text view's colour is updated.
     */
    private fun updateSkin(v: View?) {
        v?.apply {
            val tvSkinViewSecondary =
                findViewById<TextView>(R.id.textView);
            val normalColor =
                ColorUtils.getColorStateList(
                    IsOnApplication.getApplication(),
                    R.color.textColorPrimaryDark
                );
            tvSkinViewSecondary.setTextColor(normalColor);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so the presenter can finish any flow it started through an activity.
        mPresenter?.onActivityResult(requestCode,resultCode,data)
    }

    companion object {
        var cacheDataList = mutableListOf<Any>()
        /**
         * Copies dataList into cacheDataList, skipping any VideoListItem of type -1, and remaps
         * the default index to match. For example, [A, header(-1), B, C] with default 2 gives the
         * cache [A, B, C] and "defalue_select" 1.
         */
        fun createArguments(dataList: List<Any>, editType: Int, defaluePosition: Int, from: String,playlistId:String?=null): Bundle {
            return Bundle().apply {
                var uipos = defaluePosition
                // Each call starts a fresh cache, replacing whatever an earlier screen left there.
                cacheDataList = mutableListOf()
                dataList.forEachIndexed { index, any ->
                    if (any is VideoListItem && any.type == -1) {
                    } else {
                        if (index == defaluePosition) {
                            uipos = cacheDataList.size
                        }
                        cacheDataList.add(any)
                    }
                }
                putInt("edit_type", editType)
                putInt("defalue_select",uipos )
                putString("from", from)
                putString("playlist_id", playlistId)
            }
        }
    }
}

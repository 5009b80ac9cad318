package com.raldebex.player.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.files.UIDownload
import app.navigation.SpeedUpHelper
import com.raldebex.app.R
import com.raldebex.player.base.BaseVMFragment
import com.raldebex.player.ui.viewmodel.DownloadViewModel
import ui.binding.RecyclerViewBinder

/**
 * The downloads screen: a "downloading" and a "downloaded" section of tasks from
 * DownloadViewModel. A tap plays a finished task (or toggles it in edit mode), a long press enters
 * edit mode; the toolbar adds a link, opens the settings, and in edit mode selects all or deletes.
 */
class DownloadsFragment : BaseVMFragment<DownloadViewModel>() {

    companion object {
        fun createArgs(from: String?): Bundle = Bundle().apply { putString("from", from) }
    }

    override val layoutId: Int
        get() = R.layout.fragment_downloads

    override val toolbarContainer: ViewGroup?
        get() = view?.findViewById(R.id.flToolbar)

    override fun initView(savedInstanceState: Bundle?) {
        toolBar.setTitle(resources.getString(R.string.downloads))
        updateToolbar()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        RecyclerViewBinder.Builder()
            .setRecyclerView(recyclerView)
            .addTypeWithTeller(R.layout.item_download_title, null,
                RecyclerViewBinder.ItemDataBinder<UIDownload> { _, holder, data, _ ->
                    holder.getView<TextView>(R.id.tvTitle).text =
                        "${data.title?.title ?: ""} (${data.title?.count ?: 0})"
                },
                RecyclerViewBinder.ItemDataTypeTeller<UIDownload> { it.type == 0 })
            .addTypeWithTeller(R.layout.item_download_task, null,
                RecyclerViewBinder.ItemDataBinder<UIDownload> { _, holder, data, _ -> bindTask(holder, data) },
                RecyclerViewBinder.ItemDataTypeTeller<UIDownload> { it.type != 0 })
            .setItemClickListener(RecyclerViewBinder.ItemClickListener<UIDownload> { v, data, _ ->
                val taskInfo = data?.taskInfo ?: return@ItemClickListener
                if (vm().isEdit) {
                    vm().selectTask(taskInfo.taskKey)
                } else {
                    vm().playerLocaltion(taskInfo, v.findViewById(R.id.ivCover))
                }
            })
            .setItemLongClickListener(RecyclerViewBinder.ItemLongClickListener<UIDownload> { _, data, _ ->
                if (data?.taskInfo == null || vm().isEdit) return@ItemLongClickListener false
                vm().edit()
                vm().selectTask(data.taskInfo.taskKey)
                true
            })
            .setLifecycleOwner(this)
            .build()
            .also { vm().bind("download_list_data", it) }

        val emptyView = requireView().findViewById<View>(R.id.emptyView)
        vm().bindVmEventHandler<Any?>(this, "data_empty") { emptyView.visibility = View.VISIBLE }
        vm().bindVmEventHandler<Any?>(this, "no_empty") { emptyView.visibility = View.GONE }
        vm().bindVmEventHandler<Any?>(this, "event_edit_status") { updateToolbar() }
        vm().bindVmEventHandler<Any?>(this, "event_select_update") { updateToolbar() }
        vm().observeDownloadData(this)
    }

    private fun bindTask(holder: RecyclerViewBinder.DataBindingHolder, data: UIDownload) {
        val taskInfo = data.taskInfo ?: return
        holder.getView<TextView>(R.id.tvName).text = taskInfo.fileName
        val finished = taskInfo.state == "SUCCESS"
        holder.getView<TextView>(R.id.tvState).text = if (finished) "" else taskInfo.speedText
        val progressBar = holder.getView<ProgressBar>(R.id.progressBar)
        progressBar.visibility = if (finished) View.GONE else View.VISIBLE
        val length = taskInfo.contentLength
        progressBar.progress = if (length > 0) (taskInfo.progress * 100 / length).toInt() else 0
        val checkBox = holder.getView<CheckBox>(R.id.cbSelect)
        checkBox.visibility = if (data.isEdit == true) View.VISIBLE else View.GONE
        checkBox.isChecked = data.isSelect == true
        holder.getView<ImageView>(R.id.ivCover)
        val speedUp = holder.getView<ImageView>(R.id.ivSpeedUp)
        speedUp.visibility = if (finished) View.GONE else View.VISIBLE
        speedUp.setOnClickListener { SpeedUpHelper.INSTANCE.downloadSpeedUp(requireContext(), data.progress, taskInfo.taskKey) }
        if (!finished) vm().logSpeedUpButtonShowIfNeed(data)
    }

    private fun updateToolbar() {
        if (vm().isEdit) {
            toolBar.setRightIcons(R.drawable.ic_select_all, R.drawable.ic_delete)
        } else {
            toolBar.setRightIcons(R.drawable.ic_add_link, R.drawable.ic_setting)
        }
    }

    override fun onTitleRightViewClick(view: View, position: Int) {
        if (vm().isEdit) {
            if (position == 0) vm().selectAll() else vm().delete(requireActivity())
        } else if (position == 0) {
            vm().addDownloadTask(requireActivity())
        } else {
            findNavController().navigate(R.id.action_downloads_setting, DownloadsSettingFragment.getNavigationArgs("download_manager"))
        }
    }

    override fun onBackPressed() {
        if (vm().isEdit) {
            vm().exitEdit()
        } else {
            super.onBackPressed()
        }
    }
}

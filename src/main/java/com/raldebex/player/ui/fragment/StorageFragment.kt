/*
 * Shows the device's storage volumes from StorageViewModel in a list, where the user either picks
 * a download directory or browses a volume for files, depending on the is_select_dir argument.
 * initView reads the arguments built by createBundle, sets the title, and wires a
 * RecyclerViewBinder whose binding is stored in the view model before the list is requested. In
 * directory mode a tap marks one entry selected and posts a download_dir_selected event, while the
 * Change link and file mode navigate to FileSelectedFragment. dirSelect reacts to the selection
 * events, stores the chosen path under the remembered root path when needed, and navigates back.
 */
package com.raldebex.player.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.content.Intent
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.StatsReporter
import app.audioplayer.SharedPrefs
import navigation.navigateSafely
import app.event.AppEvent
import app.files.Storage
import app.navigation.StoragePathHelper
import com.raldebex.app.R
import com.raldebex.player.base.BaseVMFragment
import com.raldebex.player.ui.dialog.CommonDialog
import com.raldebex.player.ui.viewmodel.StorageViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.binding.RecyclerViewBinder
import storage.FileOps
import titlebar.TitleBarHelper
import java.io.File

class StorageFragment : BaseVMFragment<StorageViewModel>() {

    /**
     * Value of the from argument, passed on to FileSelectedFragment and to the stats event; empty
     * when no argument is given.
     */
    private var from = ""
    private var isTempSelect = false
    /**
     * Root path of the entry whose Change link was tapped; it is the preference key the chosen
     * path is stored under, and dirSelect clears it.
     */
    private var changePath: String? = null

    companion object {
        /**
         * Builds the arguments that initView and openFileSelectedFragment read back, so these key
         * strings must match those reads; head and suffix are handed unchanged to
         * FileSelectedFragment.createArguments.
         */
        fun createBundle(
            from: String,
            isTempSelect: Boolean,
            head: ArrayList<String>? = ArrayList(),
            suffix: ArrayList<String>? = ArrayList(),
            isSelectDir: Boolean = true,
        ): Bundle {
            val bundle = Bundle()
            bundle.putString("from", from)
            bundle.putBoolean("is_temp_select", isTempSelect)
            bundle.putStringArrayList("select_file_head", head)
            bundle.putStringArrayList("select_file_suffix", suffix)
            bundle.putBoolean("is_select_dir", isSelectDir)
            return bundle
        }
    }


    override val layoutId: Int
        get() = R.layout.fragment_storage

    override val toolbarContainer: ViewGroup?
        get() = view?.findViewById(R.id.flToolbar)

    override fun initView(savedInstanceState: Bundle?) {
        from = this.arguments?.getString("from") ?: from
        // getBoolean returns false for a missing key, so the fallback only applies when there are
        // no arguments at all; the same holds for is_select_dir below.
        isTempSelect = this.arguments?.getBoolean("is_temp_select") ?: isTempSelect

        vm().isSelectDir = arguments?.getBoolean("is_select_dir") ?: vm().isSelectDir
        toolBar.setTitle(
            if (vm().isSelectDir) {
                resources.getString(R.string.storage)
            } else {
                resources.getString(R.string.open_torrent_files)
            }
        )
        initRecyclerView()

    }

    private fun initRecyclerView() {
        view
            ?.findViewById<RecyclerView>(R.id.recyclerView)!!
            .layoutManager = LinearLayoutManager(context)
        // Directory mode uses a row with a select mark, Change link and free space, while file
        // mode uses a simpler row.
        val layoutId = if (vm().isSelectDir) {
            R.layout.adapter_storage
        } else {
            R.layout.adapter_storage_select_file
        }
        RecyclerViewBinder.Builder()
            .setRecyclerView(
                view?.findViewById<RecyclerView>(R.id.recyclerView)
            )
            .addType(
                layoutId,
                null,
                object :
                    RecyclerViewBinder.ItemDataBinder<Storage> {
                    override fun bindData(
                        recyclerView: RecyclerView?,
                        holder: RecyclerViewBinder.DataBindingHolder,
                        `object`: Storage,
                        position: Int
                    ) {
                        (holder.getView(R.id.ivIcon) as ImageView).setImageResource(`object`.icon)
                        // In directory mode the row shows the selection mark and free space with
                        // two decimals, e.g. curSizeGB 12.345 and maxSizeGB 64 give "12.35GB
                        // FREE/64.00GB"; in file mode only a volume label is shown, chosen by
                        // whether the icon is the SD card icon.
                        if (vm().isSelectDir) {
                            (holder.getView(R.id.ivSelect) as ImageView).setImageResource(
                                if (`object`.isSelect) {
                                    R.drawable.ic_circle_selected
                                } else {
                                    R.drawable.ic_circle_unselected
                                }
                            )
                            (holder.getView(R.id.tvChange) as TextView).visibility =
                                View.VISIBLE

                            (holder.getView(R.id.tvFreeSize) as TextView).text =
                                "${
                                    String.format(
                                        "%.2f",
                                        `object`.curSizeGB
                                    )
                                }GB FREE/${String.format("%.2f", `object`.maxSizeGB)}GB"
                            (holder.getView(R.id.tvPath) as TextView).text =
                                StoragePathHelper.INSTANCE.toDisplayPath(`object`.path, requireContext())
                            (holder.getView(R.id.tvChange) as TextView).setOnClickListener {
                                // Remember which volume is being changed so that dirSelect can
                                // save the path picked on the next screen under this root path.
                                changePath = `object`.rootPath
                                openFileSelectedFragment(`object`)
                            }
                        } else {
                            (holder.getView(R.id.tvFreeSize) as TextView).text =
                                if (`object`.icon == R.drawable.list_icon_sdcard) {
                                    "Memory card"
                                } else {
                                    "Internal Storage"
                                }
                        }
                    }
                }
            ).setItemClickListener(object : RecyclerViewBinder.ItemClickListener<Storage> {
                override fun onItemClick(view: View?, data: Storage?, position: Int) {
                    if (vm().isSelectDir) {
                        // data is asserted non-null, so the binder must pass the tapped item.
                        onSelectDirClick(data!!, position)
                    } else {
                        openFileSelectedFragment(data!!)
                    }
                }
            })
            .setLifecycleOwner(this)
            .build()
            .also { vm().bind("storage_list_data", it) }

        // Requested after the binder is registered under "storage_list_data", the same key
        // sleectDirAction uses to refresh the rows.
        vm().requestStorageList()
    }

    private fun onSelectDirClick(data: Storage, position: Int) {
        // The first entry is selected at once; any later entry first asks for confirmation in a
        // dialog and is only selected when its OK action runs.
        if (position > 0) {
            CommonDialog(
                requireContext(),
                resources.getString(R.string.change_ext_storage_title),
                String.format(
                    resources.getString(R.string.change_ext_storage_content),
                    resources.getString(R.string.app_name)
                ),
                null,
                resources.getString(R.string.ok),
                null,
                {
                    sleectDirAction(position, data)
                }
            ).show()
        } else {
            sleectDirAction(position, data)
        }
    }

    private fun openFileSelectedFragment(data: Storage) {
        // Read from the arguments again rather than the view model, and defaults to true only when
        // there are no arguments; directory mode opens the entry's path, file mode starts from its
        // root path.
        val isSelectDir = arguments?.getBoolean("is_select_dir") ?: true
        val path = if (isSelectDir) {
            data.path
        } else {
            data.rootPath
        }
        val head = this.arguments?.getStringArrayList("select_file_head")
        val bundle = FileSelectedFragment.createArguments(
            path, from,
            head,
            this.arguments?.getStringArrayList("select_file_suffix"),
            isSelectDir
        )
        FileOps.prepare(File(path), requireContext())
        findNavController()
            .navigateSafely(R.id.action_dir_select, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Announces on destroy that the storage change flow has ended, whether or not anything was
        // selected.
        EventBus.getDefault().post(AppEvent("download_change_end"))
    }

    override fun onTitleLeftIconClick() {
        // navigateUp returns false when there is nothing to pop, so the hosting activity is closed
        // instead.
        if (!findNavController().navigateUp()) {
            activity?.finish()
        }
    }

    override fun onTitleRightViewClick(view: View, i: Int) {
        TitleBarHelper.onTitleRightViewClick(this, view, i)
    }

    override fun userEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dirSelect(eventBusMessage: AppEvent) {
        // Handles both directory and file selection events, including the one sleectDirAction
        // posts.
        if (eventBusMessage.name == "download_dir_selected"
            || eventBusMessage.name == "download_file_selected"
        ) {
            // The path is stored only for a non-temporary selection started from a Change link,
            // and firstArg must be a String or the cast throws; changePath is cleared in every
            // case so that a later event can't reuse it.
            if (!isTempSelect && changePath != null) {
                SharedPrefs.putString2(changePath!!, eventBusMessage.firstArg as String)
            }
            changePath = null
            findNavController().navigateUp()
        }
    }

    fun sleectDirAction(position: Int, data: Storage) {
        // Marks exactly the item at position as selected and clears the rest; a position outside
        // the list leaves none selected.
        var i = 0
        vm().storeList.forEach {
            it.isSelect = i == position
            i++
        }
        (vm().getBinding("storage_list_data") as RecyclerViewBinder?)?.notifyDataChanged()

        //节点
        StatsReporter.getInstance().reportEventArgs(
            "download_manager_action",
            "from", from,
            "act", "select_folder",
            "state", "1"
        )
        // The selected entry's path travels as the event's first argument, which dirSelect reads
        // as the chosen path.
        EventBus.getDefault().post(AppEvent("download_dir_selected", data.path))
    }
}

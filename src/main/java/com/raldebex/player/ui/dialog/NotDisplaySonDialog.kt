/*
 * Shows a full-height bottom sheet that lists folders under title rows, each folder with a check
 * box, and hands the checked paths to the caller's callback when the confirm button is tapped.
 * onCreate gets the view model and onCreateView inflates the layout. onActivityCreated styles the
 * button, wires the list binder and then loads the folders, and onStart sizes and expands the
 * sheet. Selection state lives in the view model: rows read it when bound, write to it through the
 * check box, and the confirm click reads it back.
 */
package com.raldebex.player.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import app.audioplayer.DrawableFactory
import app.audioplayer.FileUtils
import app.download2.DateTimeUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.raldebex.app.R
import com.raldebex.player.base.VMFactory
import com.raldebex.player.bean.ui.UIFolder
import app.popup.NotDisplaySonFolder
import colors.ColorUtils
import ui.binding.RecyclerViewBinder

/**
 * Fragment taking its folder list and a callback that receives the selected paths when the confirm
 * button is pressed. The defaults give the no-argument constructor that the system recreates it
 * with.
 */
class NotDisplaySonDialog(
        private val uiFolder: List<UIFolder> = emptyList(),
        private val notDisPlayListener: (List<String>) -> Unit = {}
) : BottomSheetDialogFragment() {

    // Set in onCreate, which runs before onActivityCreated and the row binders use it; touching it
    // earlier throws.
    private lateinit var vm: NotDisplaySonVM

    private fun bindVM() {
        // Two row types share one list, and the tellers pick one per item: an item with
        // videoFolderInfo becomes a selectable folder row, and one with uiFolder becomes a title
        // row.
        val b =
                RecyclerViewBinder
                        .Builder()
                        .setRecyclerView(view?.findViewById(R.id.recyclerView))
                        .addTypeWithTeller(R.layout.item_folder_list_selector, null, RecyclerViewBinder.ItemDataBinder<NotDisplaySonFolder> { _, g, d, _ ->
                            val data = d.videoFolderInfo ?: return@ItemDataBinder
                            val ivSelect = g.getView<CheckBox>(R.id.ivSelect)!!
                            // The listener is cleared first because recycled rows keep the
                            // previous item's listener, and setting isChecked would otherwise call
                            // vm.select for that old path.
                            ivSelect.setOnCheckedChangeListener(null)
                            ivSelect.isChecked = vm.isSelect(data.path ?: "")
                            g.bindChild(R.id.tvName, FileUtils.getBaseName(data.path))
                            g.bindChild(R.id.tvNum, data.path)
                            // Any change of the box, on or off, passes the path to vm.select; the
                            // new checked value is not passed along.
                            ivSelect.setOnCheckedChangeListener { _, _ -> vm.select(data.path) }
                        }, RecyclerViewBinder.ItemDataTypeTeller<NotDisplaySonFolder> { it.videoFolderInfo != null })
                        .addTypeWithTeller(R.layout.item_folder_list_not_display_title, null, RecyclerViewBinder.ItemDataBinder<NotDisplaySonFolder> { _, g, d, _ ->
                            val data = d.uiFolder ?: return@ItemDataBinder
                            g.bindChild(R.id.tvTitle, data.name)
                        }, RecyclerViewBinder.ItemDataTypeTeller<NotDisplaySonFolder> { it.uiFolder != null })
                        .setItemClickListener(RecyclerViewBinder.ItemClickListener<NotDisplaySonFolder> { v, d, _ ->
                            if (d.videoFolderInfo != null) {
                                // Flipping the box here fires the listener set in the folder
                                // binder, so a row tap and a box tap both reach vm.select once.
                                val ivSelect = v.findViewById<CheckBox>(R.id.ivSelect)
                                ivSelect.isChecked = !ivSelect.isChecked
                            }
                        })
                        .build()
        // This is bound before vm.initData runs in onActivityCreated, so the binder is in place
        // when the list is loaded.
        vm.bind("_data_list", b)
        view?.findViewById<LinearLayout>(R.id.llNotDisplayButton)!!.setOnClickListener {
            notDisPlayListener.invoke(vm.getSelectedPath().toList())
            dismiss()
        }
    }

    private fun getPeekHeight(): Int {
        val dm = resources.displayMetrics
        // For example, a 2000 px tall screen and a dimension of 100 px give a 1900 px sheet.
        return dm.heightPixels - DateTimeUtils.getDimensionPixelOffset(R.dimen.qb_px_79)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.findViewById<LinearLayout>(R.id.llNotDisplayButton)!!.background =
                resources.getDimensionPixelOffset(R.dimen.qb_px_4).let { dp4 ->
                    ColorUtils.getColor(context, R.color.colorPrimary).let { colorPrimary ->
                        DrawableFactory.createRippleBackground(dp4, colorPrimary)
                    }
                }
        bindVM()
        vm.initData(uiFolder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TransBottomSheetDialogStyle)
        vm = requireContext().let { ViewModelProvider(this, VMFactory(it)).get(NotDisplaySonVM::class.java) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_not_display_son_folder, container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as BottomSheetDialog
        // The sheet container is made fully transparent so only the inflated layout's own
        // background shows, while the window behind it is tinted.
        dialog.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundDrawable(ColorDrawable(0))
        dialog.window?.setBackgroundDrawableResource(R.color.black_litter)
        val bottomSheet =
                dialog.delegate?.findViewById<FrameLayout>(R.id.design_bottom_sheet) ?: return
        val layoutParams: CoordinatorLayout.LayoutParams =
                bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
        // Height and peek height get the same value, so the expanded and collapsed sheet are the
        // same size.
        layoutParams.height = getPeekHeight()
        bottomSheet.layoutParams = layoutParams
        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.peekHeight = getPeekHeight()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed, dragging down hides the sheet instead of stopping at the peek
        // height.
        bottomSheetBehavior.skipCollapsed = true
    }
}

/*
 * Shows presenter-loaded items in a RecyclerView whose row layout can be switched between item
 * types. initView picks the default type, binds the adapter the subclass supplies, applies that
 * type, asks the presenter to load and applies the skin. setListData then stores a copy of the
 * items, lets the subclass retag them for the current type and gives them to the adapter, either
 * as a plain replacement or as a diff, while swapping the list and empty views. A type change
 * requested during a drag is parked in tempCurType and isCheckState, and the scroll listener
 * applies it once scrolling goes idle. recyclerState is written by that listener and read by
 * changeCurType.
 */
package com.raldebex.player.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldebex.app.R
import com.raldebex.player.base.BaseMvpFragment
import app.log.PLog
import app.mvp.base.ListView2
import presenter.ViewLifecycle
import skin2.SkinManager
import colors.ColorUtils

abstract class BaseMulListMvpFragment<T : ViewLifecycle, B> : BaseMvpFragment<T>(),
    ListView2<B> {
    var adapter: BaseQuickAdapter<B, BaseViewHolder>? = null
    var recyclerView: RecyclerView? = null
    /**
     * The active item type. initView overwrites this default with getDefalutType(), and
     * startLoadData and curType() report it.
     */
    var curItemType = 1
    var datas: MutableList<B> = ArrayList()
    /**
     * True only while a type change waits for a drag to end; changeTypeAction clears it.
     */
    @JvmField
    var isCheckState = false
    /**
     * The last scroll state the listener saw. It starts at 0 (SCROLL_STATE_IDLE), so the first
     * changeCurType applies at once.
     */
    var recyclerState = 0
    @JvmField
    var tempCurType = curItemType
    /**
     * Every view in this map is reskinned by onSkinChanged.
     */
    var footViewMap: MutableMap<Int, View> = LinkedHashMap()

    override fun initView(bundle: Bundle?) {
        // The type must be set before initAdapter, because the adapter is chosen by curItemType.
        curItemType = getDefalutType()
        initRecyclerView(contentView)
        initAdapter()
        changeCurType(curItemType)
        startLoadData()
        onSkinChanged()
        // Assigning through the setter also writes the default into tvEmpty. The else branch
        // re-applies text that was set before the content view existed.
        if (emptyText == null) {
            emptyText = resources.getString(R.string.no_video)
        } else {
            val emptyTv = contentView?.findViewById<TextView>(R.id.tvEmpty)
            emptyTv?.text = emptyText
        }
        // onSkinChanged above has just set colorPrimaryDark; this call replaces it with
        // colorPrimary for the first display.
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(
            ColorUtils.getColor(requireContext(), R.color.colorPrimary)
        )
    }
    abstract fun getDefalutType(): Int
    /**
     * The setter updates tvEmpty only when the content view exists. Before that the value is only
     * stored, and initView applies it.
     */
    var emptyText: String? = null
        set(value) {
            field = value
            val emptyTv = contentView?.findViewById<TextView>(R.id.tvEmpty)
            emptyTv?.text = value
        }

    private fun initRecyclerView(view: View?) {
        recyclerView = view?.findViewById(R.id.recyclerView)
        recyclerView?.visibility = View.VISIBLE
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onScroll(dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                recyclerState = newState
                // The parked type is applied only when the state reaches idle after a deferred
                // request, and only if it differs from the current type.
                if (isCheckState && recyclerState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (tempCurType != curItemType) {
                        changeTypeAction(tempCurType)
                    }
                }
            }
        })
    }

    open fun onScroll(dy: Int) {
    }

    override fun onSkinChanged() {
        super.onSkinChanged()
        for (value in footViewMap.values) {
            updateSkin(value)
        }
        // When the adapter has a footer, the full refresh is posted so it runs after the current
        // layout pass.
        if (adapter?.footerLayout != null) {
            recyclerView?.post {
                safeNotifyDataSetChanged()
            }
        }
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setColorSchemeColors(
            ColorUtils.getColor(requireContext(), R.color.colorPrimaryDark)
        )
    }

    abstract fun createLayoutManager(): RecyclerView.LayoutManager

    abstract fun getLayoutManager(): RecyclerView.LayoutManager?

    open fun initAdapter(): BaseQuickAdapter<B, BaseViewHolder> {
        // Binding errors are swallowed, so the adapter can be stored without being attached. In
        // that case changeTypeAction takes its recyclerView.adapter == null branch.
        adapter = getCurTypeAdapter(curItemType)?.apply {
            try {
                bindToRecyclerView(recyclerView)
            } catch (ignored: Exception) {
            }
        }
        // A layout manager that is already set, for example from an earlier call, is kept.
        if (recyclerView?.layoutManager == null) {
            recyclerView?.layoutManager = createLayoutManager()
        }
        // A null from getCurTypeAdapter makes this throw.
        return adapter!!
    }

    abstract fun getCurTypeAdapter(itemType: Int): BaseQuickAdapter<B, BaseViewHolder>?
    fun startGridAnimation(anim: Int = R.anim.grid_layout_animation_from_bottom) {
    }

    /**
     * Subclasses return false to always use the ranged update in changeTypeAction, even near the
     * end of the list.
     */
    open val isSafeNotify: Boolean
        get() = true

    private fun safeNotifyDataSetChanged() {
        try {
            recyclerView?.adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun changeCurType(itemType: Int) {
        try {
            // While the user drags, defer the type change until scrolling becomes idle
            if (recyclerState == RecyclerView.SCROLL_STATE_DRAGGING) {
                isCheckState = true
                tempCurType = itemType
                return
            }
            // A list that is settling is stopped, and the change is posted so it runs after the
            // stop takes effect.
            if (recyclerState != RecyclerView.SCROLL_STATE_IDLE) {
                recyclerView?.stopScroll()
                recyclerView?.post { changeTypeAction(itemType) }
            } else {
                changeTypeAction(itemType)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records the type and lets the subclass retag the current items, then refreshes the list. If
     * no adapter is attached, it loads the saved datas instead.
     */
    fun changeTypeAction(curItemType: Int) {
        var findFirstVisibleItemPosition: Int
        isCheckState = false
        this.curItemType = curItemType
        if (recyclerView?.adapter == null) {
            adapter?.setNewData(datas)
            checkFootView()
        } else {
            onUpdateDatasType(adapter?.data ?: ArrayList())
            val layoutManager = getLayoutManager()
            if (layoutManager is GridLayoutManager) {
                if (recyclerView != null && !recyclerView!!.isComputingLayout) {
                    findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // Header rows are skipped. For example, with 1 header and first visible
                    // position 0, the update starts at 1.
                    if (findFirstVisibleItemPosition < (adapter?.headerLayoutCount ?: 0)) {
                        findFirstVisibleItemPosition = adapter!!.headerLayoutCount
                    }
                    val findLastVisibleItemPosition =
                        layoutManager.findLastVisibleItemPosition()
                    // Near the end a full refresh is used. For example, with 20 items and last
                    // visible 19, 20 - 19 = 1 ≤ 1, so everything is refreshed. With last visible
                    // 10, only the visible range is updated.
                    if (isSafeNotify && (recyclerView?.adapter?.itemCount
                            ?: 0) - findLastVisibleItemPosition <= 1
                    ) {
                        safeNotifyDataSetChanged()
                        return
                    }
                    try {
                        // The count is last - first + 1. For example, rows 3 to 10 give 8 items.
                        recyclerView?.adapter?.notifyItemRangeChanged(
                            findFirstVisibleItemPosition,
                            findLastVisibleItemPosition - findFirstVisibleItemPosition + 1
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        safeNotifyDataSetChanged()
                    }
                    return
                }
            }
            // If the manager is not a grid or a layout is in progress, a posted full refresh is
            // the fallback.
            recyclerView?.post {
                safeNotifyDataSetChanged()
            }

        }
    }

    open fun inflateFootView(): View {
        return View.inflate(requireContext(), R.layout.adapter_no_more, null)
    }

    /**
     * Returning null makes setListData replace the data without diffing.
     */
    open fun getDiffResult(datas: MutableList<out B>): DiffUtil.DiffResult? {
        return null
    }

    open fun builderNoMoreView(): View {
        val noMoreView = inflateFootView()
        updateSkin(noMoreView)
        return noMoreView
    }

    open fun updateSkin(noMorView: View) {
        // ivNoMore is visible only in dark mode. This method also resets the empty-state image.
        noMorView.findViewById<ImageView>(R.id.ivNoMore).visibility = if (SkinManager.isDarkMode()) View.VISIBLE else View.GONE
        contentView?.findViewById<ImageView>(R.id.ivEmpty)?.setImageResource(R.drawable.empty)
    }

    private fun checkFootView() {

    }

    override fun setListData(datas: MutableList<B>) {
        PLog.debug(TAG, "set list data count ${datas.size}")
        // The copy keeps this.datas separate from the list given to the adapter; changeTypeAction
        // reuses it when no adapter is attached.
        this.datas = datas.toMutableList()
        // Items are retagged before they reach the adapter, so binding sees the current type.
        onUpdateDatasType(datas)
        try {
            val diffResult = getDiffResult(datas)
            if (diffResult == null) {
                adapter?.setNewData(datas)
            } else {
                adapter?.setNewDiffData(diffResult, datas)

            }
        } catch (e: Exception) {
            // Adapter failures are only logged, and the empty view below is still updated.
            e.printStackTrace()
        }
        updateEmptyView(datas.isEmpty())
        if (datas.isNotEmpty()) {
            checkFootView()
        }
    }

    abstract fun onUpdateDatasType(datas: MutableList<B>)
    open fun startLoadData() {
        // Passes the current type and this fragment to the presenter.
        mPresenter?.loadDatas(curItemType, this)
    }

    override fun curType(): Int {
        return curItemType
    }

    abstract fun updateDataSource(position: Int)

    /**
     * Shows either the list or emptyView, never both.
     */
    open fun updateEmptyView(isEmpty: Boolean) {
        if (isEmpty) {
            recyclerView?.visibility = View.GONE
            contentView?.findViewById<ViewGroup>(R.id.emptyView)?.visibility =
                View.VISIBLE
        } else {
            recyclerView?.visibility = View.VISIBLE
            contentView?.findViewById<ViewGroup>(R.id.emptyView)?.visibility = View.GONE
        }
    }


}

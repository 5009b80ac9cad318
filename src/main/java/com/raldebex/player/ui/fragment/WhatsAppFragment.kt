/*
 * Shows a two-column grid of WhatsApp status videos from the view model, with save, share and play
 * actions on each item, and switches between loading, empty and content states when the view model
 * sends events. initView builds the state container, the toolbar and a RecyclerViewBinder. The
 * binder's item change callback caches the current list in mStatusList, so item clicks can play
 * from it. onResume asks the view model to reload, which leads to the empty or not-empty events.
 * Saving runs in lifecycleScope, then flies the cover along a curve to the toolbar icons and
 * rebinds that item so it shows the saved state.
 */
package com.raldebex.player.ui.fragment

import android.animation.TypeEvaluator
import android.graphics.Point
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.ImageLoadUtil
import app.ads.StatsReporter
import app.audioplayer.DrawableFactory
import app.audioplayer.dpToPx
import app.download2.navigateTo
import app.log.PLog
import app.navigation.PlayerHelper
import app.navigation.ViewModePrefs
import app.download2.getColorCompat
import app.ui.drawable.StateLayoutManager
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.base.BaseTitleVMFragment
import com.raldebex.player.ui.viewmodel.WhatsAppViewModel
import com.raldebex.player.ui.widget.TransitionAnimView
import kotlin.math.sqrt
import kotlinx.coroutines.launch
import ui.binding.RecyclerViewBinder

/**
 * The first right toolbar icon opens a list of the "Status Saver" folder under external storage.
 */
class WhatsAppFragment : BaseTitleVMFragment<WhatsAppViewModel>() {
    var transitionAnimView: TransitionAnimView? = null
    var stateLayoutContainer: StateLayoutManager? = null
    private var mStatusList: List<VideoInfo>? = null

    /**
     * Quadratic Bézier: each coordinate is (1-f)²·start + 2f(1-f)·control + f²·end, truncated to
     * Int. For example, f=0.5 with start x 0, control x 100 and end x 200 gives 0 + 50 + 50 = 100.
     */
    class ControlPointEvaluator(private val controlPoint: Point) : TypeEvaluator<Point> {
        override fun evaluate(fraction: Float, startValue: Point, endValue: Point): Point {
            val p1 = Point()
            p1.x = (((1 - fraction) * (1 - fraction) * startValue.x
                    + 2 * fraction * (1 - fraction) * controlPoint.x
                    + fraction * fraction * endValue.x).toInt())
            p1.y = (((1 - fraction) * (1 - fraction) * startValue.y
                    + 2 * fraction * (1 - fraction) * controlPoint.y
                    + fraction * fraction * endValue.y).toInt())
            return p1
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_list
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // view!! means initView must run only once the fragment's view exists, or it throws.
        stateLayoutContainer = StateLayoutManager.create(
            requireContext(),
            view!!.findViewById(R.id.recyclerView),
        )
        // Inflated with a null parent, so layout_ attributes on the empty layout's root element
        // are not applied here.
        stateLayoutContainer!!.customView =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_whatsapp_empty, null)
        stateLayoutContainer!!.customView!!.let {
            val btWhatsapp = it.findViewById<TextView>(R.id.tvOpenWhatsapp)
            btWhatsapp.background = DrawableFactory.createRippleBackground(
                4.dpToPx(),
                requireContext().getColorCompat(R.color.colorAccent)
            )
            btWhatsapp.setOnClickListener {
                StatsReporter.getInstance()
                    .reportEvent("whatsapp_saver_action", "act", "open_whatsapp_status")
                vm().launchWhatsApp()
            }
        }
        // Loading stays visible until either list_data_empty or list_data_not_empty arrives from
        // the view model.
        stateLayoutContainer!!.showLoading()

        toolBar.setTitleGravity(Gravity.CENTER)
        toolBar.title = "Whatsapp Status"
        toolBar.setRightIcons(R.drawable.ic_whatsapp_folder)
        RecyclerViewBinder.Builder().setRecyclerView(view?.findViewById(R.id.recyclerView))
            .setLayoutManager(GridLayoutManager(getContext(), 2))
            .addType(R.layout.item_whatsapp_status, null, RecyclerViewBinder.ItemDataBinder<VideoInfo> { _: RecyclerView,
                                                            viewHolder: RecyclerViewBinder.DataBindingHolder,
                                                            t: VideoInfo,
                                                            pos: Int ->
                val ivCover =
                    viewHolder.getView(R.id.ivCover) as ImageView
                ImageLoadUtil.loadIfNotDestroyed(t, ivCover)
                val tvSave = viewHolder.getView(R.id.tvSave) as TextView
                val ivSave = viewHolder.getView(R.id.ivSave) as ImageView
                // Saved state is read at bind time, so the label, icon and 0.6 alpha only change
                // when the item is rebound.
                if (vm().isSaved(t)) {
                    tvSave.text = getString(R.string.saved)
                    ivSave.setImageResource(R.drawable.ic_whatsapp_saved)
                    tvSave.alpha = 0.6F
                } else {
                    tvSave.text = getString(R.string.save)
                    ivSave.setImageResource(R.drawable.ic_whatsapp_save)
                    tvSave.alpha = 1F
                }
                // The save icon forwards to the text's listener, so both share one save path and
                // one guard.
                ivSave.setOnClickListener {
                    tvSave.performClick()
                }
                tvSave.setOnClickListener {
                    // Already-saved items ignore the tap, which stops duplicate saves and
                    // duplicate stats events.
                    if (!vm().isSaved(t)) {
                        StatsReporter.getInstance()
                            .reportEvent("whatsapp_saver_action", "act", "save")
                        // The animation and notifyItemChanged run only after
                        // saveVideoToDownLoadPath returns, so the rebind sees isSaved as true.
                        lifecycleScope.launch {
                            vm().saveVideoToDownLoadPath(t)
                            PLog.debug(TAG, "saveVideoToDownLoadPath")
                            showSavedTransitionAnim(ivCover, t)
                            (view?.findViewById<View>(R.id.recyclerView) as RecyclerView).adapter?.notifyItemChanged(
                                pos
                            )
                        }
                    }
                }

                (viewHolder.getView(R.id.tvShare) as ImageView).setOnClickListener {
                    StatsReporter.getInstance()
                        .reportEvent("whatsapp_saver_action", "act", "share_to_whatsapp")
                    vm().shareVideo(requireContext(), t.path!!, "")
                    PLog.debug(TAG, "shareVideo")
                }
            }).setItemChangeCallback(RecyclerViewBinder.ItemChangeListener<List<VideoInfo>> {
                // Keeps the latest list the binder holds, so click indices map onto the same data
                // the grid shows.
                mStatusList = it
            }).setItemClickListener(RecyclerViewBinder.ItemClickListener<VideoInfo> { view, _, index ->
                mStatusList?.let {
                    PlayerHelper.playLocalFile(
                        requireContext(),
                        it,
                        index,
                        view.findViewById<ImageView>(R.id.ivCover)
                    )
                    StatsReporter.getInstance().reportEvent(
                        "whatsapp_saver_action",
                        "act",
                        "play"
                    )
                }
            })
            .build().let {
                // The "list_data" key connects this binder to the view model's list output.
                vm().bind("list_data", it)
            }
        vm().bindVmEventHandler<Any>(this, "list_data_empty") {
            stateLayoutContainer?.showEmpty()
            StatsReporter.getInstance().reportEvent("page_view", "page", "how_it_work")
        }
        vm().bindVmEventHandler<Any>(this, "list_data_not_empty") {
            stateLayoutContainer?.showContent()
            StatsReporter.getInstance().reportEvent("page_view", "page", "whatsapp_status_list")
        }
    }

    /**
     * Rebinds every item whenever the fragment is shown or hidden, so the saved markers reflect
     * saves made elsewhere.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the status videos on every resume, which re-triggers one of the empty or
        // not-empty events.
        vm().requestAllWhatsAppCacheVideo()
    }


    override fun onTitleRightViewClick(v: View, index: Int) {
        // Only the first right icon is handled; taps on any other index are ignored.
        if (index == 0) {
            PLog.debug(TAG, "enter_saved")
            StatsReporter.getInstance()
                .reportEvent("whatsapp_saver_action", "act", "saved_view")
            navigateTo(
                findNavController(), R.id.action_video_list_fragment, CommonVideoListFragment.buildArguments(
                    ViewModePrefs.INSTANCE.getViewMode(),
                    "${Environment.getExternalStorageDirectory()}/Status Saver",
                    0,
                )
            )
        }
    }

    /**
     * Flies a copy of the saved video's cover from its on-screen position to the toolbar's right
     * icons along a curved path.
     */
    fun showSavedTransitionAnim(targetView: ImageView, videoInfo: VideoInfo) {
        // Created lazily once, added to the root ConstraintLayout and then reused, hidden and
        // disabled between runs.
        if (transitionAnimView == null) {
            transitionAnimView = TransitionAnimView(requireContext())
            transitionAnimView?.animInterpolator = AccelerateInterpolator()
            transitionAnimView?.scaleType = ImageView.ScaleType.CENTER_CROP
            transitionAnimView?.visibility = View.GONE
            transitionAnimView?.isEnabled = false
            view?.findViewById<ConstraintLayout>(R.id.root)!!.addView(
                transitionAnimView
            )
        }

        val targetRect = android.graphics.Rect()
        targetView.getGlobalVisibleRect(targetRect)
        val videoInfoRect: android.graphics.Rect
        // The destination is the right icon container shrunk by 30% of its size on each side. For
        // example, a width of 100 becomes left+30 to right-30, leaving the middle 40.
        toolBar.rightContainer.let {
            val hOffset = it.width * 0.3
            val vOffset = it.height * 0.3
            val containerRect = android.graphics.Rect()
            it.getGlobalVisibleRect(containerRect)
            videoInfoRect = android.graphics.Rect(
                containerRect.left + hOffset.toInt(),
                containerRect.top + vOffset.toInt(),
                containerRect.right - hOffset.toInt(),
                containerRect.bottom - vOffset.toInt(),
            )
        }
        //定义控制点
        val controlPoint = Point(
            targetRect.centerX(),
            videoInfoRect.centerY()
        )
        // Straight-line distance in pixels between the two centres. The control point shares the
        // source's x and the destination's y, so the path starts moving vertically and ends moving
        // horizontally.
        val distance = sqrt(
            (videoInfoRect.centerX() - targetRect.centerX()) * (videoInfoRect.centerX() - targetRect.centerX())
                    + (videoInfoRect.centerY() - targetRect.centerY()) * (videoInfoRect.centerY() - targetRect.centerY()).toDouble()
        ).toLong()
        // The distance is clamped into 400..600: 350 gives 400, 500 stays 500 and 900 gives 600,
        // so short hops don't flash by and long ones don't drag.
        transitionAnimView?.transitionDuration =
            when {
                distance < 400 -> 400
                distance > 600 -> 600
                else -> distance
            }
        transitionAnimView?.animEvaluator = ControlPointEvaluator(controlPoint)
        transitionAnimView?.visibility = View.VISIBLE
        transitionAnimView?.showTransitionAnim(
            targetRect, videoInfoRect,
            videoInfo.path!!,
            {
                // The overlay is hidden at the end only if the fragment's root view is still
                // there.
                view?.findViewById<View?>(R.id.root)?.let {
                    transitionAnimView?.visibility = View.GONE
                }
            }
        )
    }


}

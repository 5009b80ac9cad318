/*
 * Shows a small wrap-content dialog that reports subtitle progress in three states: searching,
 * downloading and success. Texts set through setContentText are kept, and initView fills any blank
 * ones from string resources before drawing the stored state. updateState may be called before the
 * view exists, in which case it only records the state. On success, callbacks from the loading
 * view fade the label out and back in, grow the parent layout's height, and finally dismiss the
 * dialog.
 */
package com.raldebex.pl.ui.subtitle.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.raldebex.app.R
import com.raldebex.feature.loadingstate.SubtitleLoadingView
import com.raldebex.pl.base.dialog.BaseDialog

class SubtitleLoadingDialog(context: Context) :
    BaseDialog(context) {
    /**
     * State codes for updateState; any other value is stored but changes nothing on screen.
     */
    companion object {
        const val STATE_SEARCH = 0
        const val STATE_DOWNLOADING = 1
        const val STATE_SUCCESS = 2
    }

    private var searchText: String = ""
    private var downloadingText: String = ""
    var successText: String = ""

    override fun getLayoutId() = R.layout.player_ui_subtitle_loading
    override fun getHeight() = ViewGroup.LayoutParams.WRAP_CONTENT
    override fun getWidth() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getBackgroundColor(): Int {
        return Color.parseColor("#E6404040")
    }

    override fun getBackgroundRoundRadius(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qb_px_6)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initData()
        // Draws a state set before the layout existed, because updateState skipped drawing then.
        updateState(curState)
        // addSubtitleLoadingCancelListener sets this to true, and whichever of the two calls runs
        // last decides.
        setCanceledOnTouchOutside(false)
    }

    private fun initData() {
        if (searchText.isBlank())
            searchText = context.resources.getString(R.string.player_ui_searching_loading)
        if (downloadingText.isBlank())
            downloadingText = context.resources.getString(R.string.player_ui_downloading_loading)
        if (successText.isBlank())
            successText = context.resources.getString(R.string.player_ui_subtitle_suc)
    }

    /**
     * Omitted arguments become empty strings, which initData later replaces with resource
     * defaults, but only if this is called before initView.
     */
    fun setContentText(searchText: String = "", downloadingText: String = "", successText: String = "") {
        this.searchText = searchText
        this.downloadingText = downloadingText
        this.successText = successText
    }

    private var curState = STATE_SEARCH
    fun updateState(curState: Int) {
        this.curState = curState
        // Returns early while the views are not inflated; curState is kept so initView can draw it
        // later.
        if (findViewById<TextView>(R.id.tvState) == null || findViewById<SubtitleLoadingView>(R.id.stateView) == null) return
        when (curState) {
            STATE_SEARCH -> searchState()
            STATE_DOWNLOADING -> downloadingState()
            STATE_SUCCESS -> successful()
        }
    }

    private fun searchState() {
        findViewById<TextView>(R.id.tvState).text = searchText
        // Searching and downloading pass the same loading-state value, so only the label differs
        // between them.
        findViewById<SubtitleLoadingView>(R.id.stateView).setLoadingState(1)
    }

    private fun downloadingState() {
        findViewById<TextView>(R.id.tvState).text = downloadingText
        findViewById<SubtitleLoadingView>(R.id.stateView).setLoadingState(1)
    }

    private fun successful() {
        findViewById<TextView>(R.id.tvState).text = successText
        findViewById<SubtitleLoadingView>(R.id.stateView).setLoadingState(0)
        // The dialog closes only once the loading view reports that its finish animation has
        // ended.
        findViewById<SubtitleLoadingView>(R.id.stateView).onFinishEndAnimatorListener = {
            dismiss()
        }
        // The label fades out over 400 ms, then fades back in over 400 ms; successText is set
        // again as the fade-in starts, so a change made after entering success still shows.
        findViewById<SubtitleLoadingView>(R.id.stateView).onFinishStartAnimatorListener = {
            findViewById<TextView>(R.id.tvState).animate().alpha(0f).setDuration(400).withEndAction {

                findViewById<TextView>(R.id.tvState)
                    .animate()
                    .alpha(1f)
                    .setStartDelay(0)
                    .setListener(object : AnimatorListenerAdapter() {

                        override fun onAnimationStart(animation: Animator) {
                            super.onAnimationStart(animation)

                            findViewById<TextView>(R.id.tvState).text = successText
                        }
                    }).setDuration(400)
                    .start()
            }.start()

            ValueAnimator.ofInt(
                findViewById<LinearLayout>(R.id.llDialogParent).height,
                context.resources.getDimensionPixelSize(R.dimen.qb_px_152)
            ).apply {
                duration = 500
                // Each frame writes the animated value into layoutParams.height and requests
                // layout, moving from the current height to qb_px_152 over 500 ms.
                addUpdateListener {
                    findViewById<LinearLayout>(R.id.llDialogParent).layoutParams.height =
                        it.animatedValue as Int
                    findViewById<LinearLayout>(R.id.llDialogParent).requestLayout()
                }
                start()
            }
        }
    }

    fun addSubtitleLoadingCancelListener(onCancelListener: DialogInterface.OnCancelListener?): SubtitleLoadingDialog {
        setCanceledOnTouchOutside(true)
        // A null listener still lets the dialog cancel; the call just has nothing to notify. The
        // method returns this so calls can be chained.
        setOnCancelListener {
            onCancelListener?.onCancel(it)
        }
        return this
    }
}

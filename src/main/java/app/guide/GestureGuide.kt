/*
 * Base class for gesture-guide steps shown over a video player. It keeps an enabled flag and a
 * per-session presenter, inflates the guide overlay from a ViewStub, and forwards touches on that
 * overlay to the player's PlayerTouchView. While forwarding, it fades the overlay out and back in
 * and reports each finished gesture, plus the skip dialog, to the "new_user_guide" stats service.
 * refreshGuide is the entry point: when enabled it only detaches the touch listener, otherwise it
 * runs the onPrepare hook and moves GuideStepNavigation forward by getCount().
 */
package app.guide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.annotation.DimenRes
import app.audioplayer.PrefixUtils
import com.raldebex.player.utils.ext.findActivity
import app.context.AppContext
import app.counter.Countable
import app.counter.GuideStepNavigation
import app.decoder.VideoPlayerPresenter
import app.player3.AdSwitchConfig
import analytics.ServiceLocator
import com.raldebex.app.R
import com.raldebex.pl.ui.controller.views.PlayerTouchView
import com.raldebex.pl.ui.utils.PlayerUICommonDialog
import app.strings.StringDecoder

/**
 * 引导
 **/
abstract class GestureGuide constructor(var sessionTag: String, enabled: Boolean) : Countable {
    /**
     * Starts false but is overwritten in init, which runs after this initializer because Kotlin
     * runs initializers in declaration order.
     */
    private var isEnabled = false
    /**
     * Presenter shared per sessionTag, used for playback state, resuming and the stats source.
     */
    protected val statsTracker: VideoPlayerPresenter
    fun isEnabled(): Boolean {
        return isEnabled
    }

    fun setEnable(enable: Boolean) {
        isEnabled = enable
    }

    /**
     * The first call inflates the stub. Inflating replaces the stub in the hierarchy, so later
     * calls find no stub and only look up the overlay. Returns null if the overlay is absent.
     */
    fun inflateGestureGuide(contentView: ViewGroup): FrameLayout? {
        val boxStub = contentView.findViewById<ViewStub>(R.id.view_stub_gesture_guide)
        boxStub?.inflate()
        return contentView.findViewById(R.id.player_gesture_guide_view)
    }

    // 计算 targetView 相对 sourceView 的区域
    protected fun getRelativeRect(targetView: View, sourceView: View): Rect {
        // Both rectangles come from getGlobalVisibleRect, so only the visible parts are measured.
        // For example, a target at (150,300)-(250,350) inside a source whose visible area starts
        // at (100,200) gives (50,100)-(150,150).
        val oldRect = Rect()
        targetView.getGlobalVisibleRect(oldRect)

        val desRect = Rect()
        sourceView.getGlobalVisibleRect(desRect)
        val deltaX = oldRect.left - desRect.left
        val deltaY = oldRect.top - desRect.top
        val rect = Rect()
        rect.left = deltaX
        rect.top = deltaY
        rect.right = rect.left + (oldRect.right - oldRect.left)
        rect.bottom = rect.top + (oldRect.bottom - oldRect.top)
        return rect
    }

    protected fun getStringById(context: Context, resId: Int): String {
        return context.resources.getString(resId)
    }

    protected fun hideChildren(mGestureGuideLayout: FrameLayout) {
        val childNum = mGestureGuideLayout.childCount
        if (childNum > 0) {
            var i = 0
            // Post-increment makes i - 1 run from 0 to childNum - 1. With 3 children, indices 0, 1
            // and 2 are hidden.
            while (i++ < childNum) {
                mGestureGuideLayout.getChildAt(i - 1).visibility = View.GONE
            }
        }
    }

    protected fun getDimenPixelOffset(@DimenRes id: Int): Int {
        // Resolved through the application context rather than a view's context.
        return AppContext.context.resources.getDimensionPixelOffset(id)
    }

    protected fun clearBubbleViews(contentView: ViewGroup) {
        val flControllViewBubble = contentView.findViewById<FrameLayout>(R.id.flControllViewBubble)
        // Does nothing if the bubble container is missing.
        flControllViewBubble?.removeAllViews()
    }

    /**
     * 更新手势引导的 Svg 类型图片的显示状态
     */
    protected fun updateSvgVisibility(svgViewList: List<View>) {
        // Each svg view's parent is expected to hold at least two children. The child at index 1
        // is hidden in portrait rotation and shown otherwise.
        val currentVisibility = if (GuideStepNavigation.isPortraitRotation()) View.GONE else View.VISIBLE
        for (svgView in svgViewList) {
            if (svgView.parent is ViewGroup) {
                val container = svgView.parent as ViewGroup
                container.getChildAt(1).visibility = currentVisibility
                container.getChildAt(0)
            }
        }
    }

    // 禁用OrientationEventListener
    open fun disableOrientationListener(contentView: ViewGroup?) {
        // Subclasses may override it; the base ignores contentView and only disables the shared
        // listener.
        GuideStepNavigation.orientationListener?.disable()
    }

    protected open fun clearTouchListener(contentView: ViewGroup) {
        contentView.findViewById<View>(R.id.player_gesture_guide_view)?.setOnTouchListener(null)
    }

    @SuppressLint("ClickableViewAccessibility")
    protected fun bindTouchListener(contentView: ViewGroup, fromPage: String, doubleTapAction: (() -> Unit)? = null, swipeAction: (() -> Unit)? = null) {
        // Without an overlay no listener is bound. The player's bottom view is set not clickable,
        // so it reacts only to events forwarded from here.
        val layout = inflateGestureGuide(contentView) ?: return
        val bottomView = contentView.findViewById<PlayerTouchView>(R.id.bottom_view)
        bottomView?.isCanClick = false


        // Holds the timestamp of the last gesture already reported, so each distinct gesture is
        // sent to stats only once across events.
        var lastChangeActionTime: Any? = null
        layout.setOnTouchListener { _, motionEvent ->
            val isTop = bottomView.onTouchEvent(motionEvent)
            if (bottomView.isDoubleClick) {
                // On a double tap the overlay is hidden at once, and the pending fade is cancelled
                // so it cannot undo that; it reappears over 300 ms after a 600 ms delay.
                doubleTapAction?.invoke()
                layout.animate().cancel()
                layout.alpha = 0f
                layout.postDelayed({ fadeInLayout(layout) }, 600L)
            } else when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> layout.animate().alpha(0f).setDuration(300L).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    layout.animate().alpha(1f).setDuration(300L).start()
                    // swipeAction runs only on release after a brightness, zoom or volume gesture.
                    if (bottomView.lastAction == "action_bri" || bottomView.lastAction == "action_geszoom" || bottomView.lastAction == "action_vol") {
                        swipeAction?.invoke()
                    }
                }
            }

            if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                // Reports only when the bottom view has recorded a new action time and an action
                // exists. An action not in the mapping is reported as an empty string. A center
                // double tap is labelled from the playing state at release time.
                if (lastChangeActionTime != bottomView.lastChangeActionTime && bottomView.lastAction != null) {
                    lastChangeActionTime = bottomView.lastChangeActionTime
                    var action = ""
                    when (bottomView.lastAction) {
                        "action_doube_center" -> action = if (statsTracker.isPlayingState) "play" else "pause"
                        "action_geszoom" -> action = "geszoom"
                        "action_fast_forward" -> action = "Fast forward"
                        "action_rewind" -> action = "rewind"
                        "action_bri" -> action = "gesbri"
                        "action_vol" -> action = "gesvol"
                    }

                    ServiceLocator.getService("new_user_guide")
                            .stats("from", fromSource).stats("page", fromPage).stats("act", action).send(AdSwitchConfig.getNewUserGuidePercent())
                }
            }

            isTop
        }
    }

    private fun fadeInLayout(layout: FrameLayout) {
        layout.animate().alpha(1f).setDuration(300L).start()
    }


    protected open fun onPrepare(contentView: ViewGroup) {

    }

    protected fun showSkipDialog(contentView: ViewGroup, fromPage: String) {
        // Nothing is shown if no Activity can be found from the context.
        val localActivity: Activity? = contentView.context.findActivity()
        if (localActivity != null) {
            val title = getStringById(contentView.context, R.string.video_tips)
            val content = getStringById(contentView.context, R.string.player_ui_skip_content)
            val cancel = getStringById(contentView.context, R.string.video_cancel)
            val sure = getStringById(contentView.context, R.string.player_ui_skip_big)
            // Cancel does nothing. Confirm resumes playback, hides the overlay, resets navigation
            // to step 1 and advances one step, then restores clicks on the bottom view and reports
            // skip_sure.
            PlayerUICommonDialog(localActivity, title, content, cancel, sure, {}, { // 点击确定关闭当前引导;重新插入一次引导
                statsTracker.resume()
                contentView.findViewById<View>(R.id.player_gesture_guide_view).visibility = View.GONE
                GuideStepNavigation.setCurrentStep(1)
                GuideStepNavigation.advanceStep(sessionTag, contentView, 1)
                contentView.findViewById<PlayerTouchView>(R.id.bottom_view)?.isCanClick = true
                contentView.findViewById<PlayerTouchView>(R.id.bottom_view)?.notifyGestureEnd()
                ServiceLocator.getService("new_user_guide")
                        .stats("from", fromSource).stats("page", fromPage).stats("act", "skip_sure").send(AdSwitchConfig.getNewUserGuidePercent())
            }).show()

            // The skip_tips page event is sent when the dialog is shown, whatever the user then
            // chooses.
            ServiceLocator.getService("new_user_guide")
                    .stats("from", fromSource).stats("page", "skip_tips").send(AdSwitchConfig.getNewUserGuidePercent())
        }
    }

    protected val fromSource: String
        get() {
            val source = statsTracker.fromSource
            // The prefix-three check comes first, so it wins if a source matches both. An
            // unmatched source gives an empty label.
            return when {
                PrefixUtils.isPrefixThree(source) -> {
                    StringDecoder.decode("wjenbuf")
                }
                PrefixUtils.isPrefixOne(source) -> {
                    "launch"
                }
                else -> {
                    ""
                }
            }
        }


    /**
     * When disabled, onPrepare must run before advancing so subclasses can set up views for the
     * step.
     */
    open fun refreshGuide(contentView: ViewGroup) {
        if (isEnabled()) {
            clearTouchListener(contentView)
        } else {
            onPrepare(contentView)
            GuideStepNavigation.advanceStep(sessionTag, contentView, getCount())
        }
    }


    init {
        isEnabled = enabled
        statsTracker = VideoPlayerPresenter.getOrCreate(sessionTag)
    }
}

/*
 * Hosts a controller view inside a floating window and turns touches on it into taps, drags, edge
 * resizes and snapping animations. Construction measures the real display, builds a FloatView from
 * the builder settings and attaches a FrameLayout container to it. reset then adds the controller
 * to that container and wires the touch listener, after which show makes the window appear. Down
 * and up events feed a gesture detector for taps, while move events either shift the window or
 * resize it from an edge. On release the window snaps near screen edges, its position and size are
 * saved, and a ValueAnimator may slide it further, reporting onShow and onHide to the builder's
 * lifecycle callback.
 */
package app.floatcontrol

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.annotation.RequiresApi

import app.audioplayer.SharedPrefs
import app.context.AppContext
import app.floatwindow.BaseFloatWindow
import app.floatwindow.FloatWindowBuilder
import app.floatwindow.Popup
import app.log.PLog
import analytics.ServiceLocator

import com.raldebex.app.R
import com.raldebex.pl.ui.floatwindow.impl.FloatView
import com.raldebex.pl.ui.floatwindow.interfaces.BaseFloatControllerView

import kotlin.math.abs

/**
 * Implements Popup over a FloatView and keeps the builder referenced, so its lifecycle callback,
 * interpolator, duration and moveType are read each time they are used.
 */
class FloatWindowController(private val builder: FloatWindowBuilder) : Popup {
    /**
     * Holds the current snap or slide animation; the end listener in startAnimator sets it to
     * null, so a non-null value means one was started and has not ended yet.
     */
    private var animator: ValueAnimator? = null
    /**
     * Fallback DecelerateInterpolator, created once and written into the builder when the builder
     * has none.
     */
    private var interpolator: TimeInterpolator? = null
    /**
     * Added to floatView in init; getView returns it and reset adds the controller into it.
     */
    private val container = FrameLayout(AppContext.getContext())
    private var gestureDetector: GestureDetector
    private var floatView: BaseFloatWindow
    private var controller: BaseFloatControllerView? = null
    /**
     * Finger position in screen coordinates at ACTION_DOWN, compared with the release position for
     * the drag report and for moved.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var moveRawX = 0f
    private var moveRawY = 0f
    /**
     * Total path length since the last down, summed from absolute per-event deltas, so a drag of
     * +10 then -10 counts as 20 rather than 0.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * True when the last gesture's net displacement exceeded touchSlop; cleared by any down that
     * does not start a resize.
     */
    private var moved = false
    private var showing = false
    /**
     * Separates the first show, which calls floatView.show, from later ones, which only make the
     * container visible again.
     */
    private var firstShow = true
    /**
     * Real display size in pixels taken in init, including areas under system bars, used as the
     * bounds for snapping and sliding.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    private var touchSlop = 0
    /**
     * Hit areas for edge resizing in controller coordinates; while topRect is null no resize can
     * start and every drag moves the window.
     */
    private var topRect: Rect? = null
    private var leftRect: Rect? = null
    private var rightRect: Rect? = null
    private var bottomRect: Rect? = null
    override fun getView(): View = container

    override fun setAnimation(res: Int) = floatView.setAlpha(res)
    /**
     * 初始化操作
     */
    override fun reset() {
        // Attaches only when the controller has no parent, so a repeated reset neither adds it
        // twice nor installs a second listener; it requires builder.controllerView to have been
        // non-null in init.
        if (controller!!.parent == null) {
            PLog.verbose(FloatWindowController::class.java.simpleName, "initController")
            container.addView(controller)
            setupTouchListener()
            controller?.initController()
        }
    }

    override fun setCancelable(cancelable: Boolean) = floatView.setFocusable(cancelable)

    /**
     * Only stops a running animation; cancelling still runs the end listener from startAnimator,
     * which clears animator and calls onHide.
     */
    override fun destroy() {
        if (animator != null) {
            if (animator!!.isRunning) {
                animator!!.cancel()
            }
        }
    }

    override fun dismiss() {
        floatView.removeView2()
        showing = false
        if (builder.popupLifecycle != null) {
            if (builder.popupLifecycle != null) builder.popupLifecycle!!.onDismiss()
        }
    }

    /**
     * Called on each non-resize ACTION_DOWN so that a snap animation still running does not fight
     * the new drag.
     */
    fun cancelAnimator() {
        if (animator != null) {
            if (animator!!.isRunning) {
                animator!!.cancel()
            }
        }
    }

    override fun isShowing(): Boolean {
        return showing
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // With moveType 1 the controller gets no listener at all, so the gesture detector is never
        // fed from it and taps are not handled here either.
        if (builder.moveType == 1) {
            //don`t move
            return
        }
        if (controller == null) {
            return
        }
        controller!!.setOnTouchListener(object : View.OnTouchListener {
            // Last raw position handled; each move applies only the change since this point, so
            // offsets build up step by step.
            private var lastRawX = 0f
            private var lastRawY = 0f
            private var deltaX = 0f
            private var deltaY = 0f
            private var x = 0
            private var y = 0
            // Set once a move arrives during an edge grab, so a grab without movement reports no
            // resize on release.
            private var resizing = false
            // Set by any move outside a resize and cleared on release after the drag report.
            private var move = false
            // -1: not resizing; 0 top, 1 right, 2 left, 3 bottom
            private var resizeEdge = -1
                set(value) {
                    field = value
                }

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Only down, move and up are handled; an exception in a handler is swallowed and
                // the event is still reported as consumed, so later events of the gesture keep
                // arriving.
                try {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            onActionDown(event)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            onActionMove(event)
                        }
                        MotionEvent.ACTION_UP -> {
                            onActionUp(event, v)
                        }
                    }
                } catch (ignore: Throwable) {
                }
                return true
            }

            private fun onActionDown(event: MotionEvent) {
                // Only down and up reach the gesture detector, which is enough for it to recognise
                // single and double taps.
                gestureDetector.onTouchEvent(event)
                // Paired with postActiveRunnable, which runs first on release.
                controller!!.removeActiveRunnable()
                downRawX = event.rawX
                downRawY = event.rawY
                lastRawX = event.rawX
                lastRawY = event.rawY
                // Resets the path-length counters for the new gesture.
                offsetY = 0f
                offsetX = offsetY
                // Edges are tested top, left, right, bottom, so a point inside two rects takes the
                // first; a resize grab returns early and skips the moved reset and the animator
                // cancel.
                if (topRect != null) {
                    if (topRect!!.contains(event.x.toInt(), event.y.toInt())) {
                        resizeEdge = 0
                        return
                    } else if (leftRect!!.contains(event.x.toInt(), event.y.toInt())) {
                        resizeEdge = 2
                        return
                    } else if (rightRect!!.contains(event.x.toInt(), event.y.toInt())) {
                        resizeEdge = 1
                        return
                    } else if (bottomRect!!.contains(event.x.toInt(), event.y.toInt())) {
                        resizeEdge = 3
                        return
                    }
                }
                moved = false
                cancelAnimator()
            }

            private fun onActionMove(event: MotionEvent) {
                // Deltas are measured from the previous event, not from the down point.
                deltaX = event.rawX - lastRawX
                deltaY = event.rawY - lastRawY
                offsetX += abs(deltaX)
                offsetY += abs(deltaY)
                if (resizeEdge != -1) {
                    // Adds 0.5 before truncating, so a delta of 2.6 becomes 3; the edge code tells
                    // floatView which side to move.
                    floatView.onLayoutChanged((deltaX + 0.5f).toInt(), (deltaY + 0.5f).toInt(), resizeEdge)
                    // DRAGING is sent on every move after the path passes touchSlop, not just
                    // once.
                    if (offsetX > touchSlop || offsetY > touchSlop) {
                        //drag resize start
                        controller?.onDragSize(BaseFloatControllerView.DragState.DRAGING)
                    }
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                    resizing = true
                } else {
                    move = true
                    // Example: positionX 100 and a finger step from 300 to 320 give x = 120.
                    x = (floatView.positionX + deltaX).toInt()
                    y = (floatView.positionY + deltaY).toInt()
                    floatView.setOffset(x, y)
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }
            }

            private fun onActionUp(event: MotionEvent, view: View) {
                // Restarts what the down handler removed, before any of the early returns below.
                controller?.postActiveRunnable()
                gestureDetector.onTouchEvent(event)
                if (resizeEdge != -1) {
                    if (resizing) {
                        // Reports the finished resize with a state value chosen by resizeEdge.
                        this@FloatWindowController.onLayoutReady()
                        ServiceLocator.getService("play_action")
                                .putString("type", "video")
                                .putString("from", "float_play")
                                .putString("act", "drag_size")
                                .apply {
                                    when (resizeEdge) {
                                        3 -> putString("state", "4").setMode(5)
                                        0 -> putString("state", "1").setMode(5)
                                        2 -> putString("state", "2").setMode(5)
                                        1 -> putString("state", "3").setMode(5)
                                    }
                                }
                    }
                    // Clears resize state so the next gesture is a move unless its down lands in
                    // an edge rect.
                    resizing = false
                    resizeEdge = -1
                    if (offsetX > touchSlop || offsetY > touchSlop) {
                        //drag resize stop
                        controller?.onDragSize(BaseFloatControllerView.DragState.DRAG_END)
                    }
                    return
                } else {
                    if (move) {
                        // The drag report uses a fixed 3 pixel net displacement rather than
                        // touchSlop.
                        if (abs(event.rawX - downRawX) > 3 || abs(event.rawY - downRawY) > 3) {
                            ServiceLocator.getService("play_action")
                                    .putString("type", "video")
                                    .putString("from", "float_play")
                                    .putString("act", "drag_pos")
                                    .setMode(5)
                        }
                        move = false
                    }
                    //处理吸边逻辑
                    val l = AppContext.getContext().resources.getDimension(R.dimen.qb_px_18)
                    val fitX: Int
                    val fitY: Int
                    // With screenWidth 1080, viewWidth 400 and a threshold of 18, positionX 10
                    // snaps to 0, positionX 670 (right edge 1070) snaps to 680, and positionX 300
                    // stays.
                    if (abs(floatView.positionX) <= l) {
                        fitX = 0
                    } else {
                        if (abs(floatView.positionX + viewWidth - screenWidth) <= l) {
                            fitX = screenWidth - viewWidth
                        } else {
                            fitX = floatView.positionX
                        }
                    }
                    // Vertical snapping mirrors the horizontal case with screenHeight and
                    // viewHeight.
                    if (abs(floatView.positionY) <= l) {
                        fitY = 0
                    } else {
                        if (abs(floatView.positionY + viewHeight - screenHeight) <= l) {
                            fitY = screenHeight - viewHeight
                        } else {
                            fitY = floatView.positionY
                        }
                    }
                    // The snapped target is saved, not the current position, so the stored values
                    // are where the animation will end.
                    SharedPrefs.putInt2("x", fitX)
                    SharedPrefs.putInt2("y", fitY)
                    SharedPrefs.putInt2("width", floatView.width)
                    SharedPrefs.putInt2("height", floatView.height)
                    moveRawX = event.rawX
                    moveRawY = event.rawY
                    // moved compares net displacement with touchSlop, unlike the path-length test
                    // used for the resize callbacks.
                    moved = abs(moveRawX - downRawX) > touchSlop || abs(moveRawY - downRawY) > touchSlop
                    // When snapping changes the position only the snap animation runs, and the
                    // moveType slide below is skipped for this release.
                    if (fitX != floatView.positionX || fitY != floatView.positionY) {
                        val lvh = PropertyValuesHolder.ofInt("x", floatView.positionX, fitX)
                        val tvh = PropertyValuesHolder.ofInt("y", floatView.positionY, fitY)
                        animator = ValueAnimator.ofPropertyValuesHolder(lvh, tvh)
                        animator!!.addUpdateListener { animator: ValueAnimator -> onAnimateOffsetA(animator) }
                        // This duration is replaced by builder.duration inside startAnimator.
                        animator!!.duration = 300
                        startAnimator()
                    } else {
                        // No snap was needed, so moveType decides: 2 slides to the nearer side, 3
                        // returns to the builder offsets, and any other value keeps the position.
                        if (builder.moveType == 2) {
                            //拖动后
                            val x = floatView.positionX
                            val y = floatView.positionY
                            // The view's centre picks the side: x 500 with width 400 puts the
                            // centre at 700, past the middle of a 1080 screen, so the target is
                            // 1080 - 400 - slideRightMargin.
                            val right = x * 2 + view.width > screenWidth
                            val newX = if (right) {
                                screenWidth - view.width - builder.slideRightMargin
                            } else {
                                builder.slideLeftMargin
                            }
                            // Checks the window top and the finger's raw Y at this release; when
                            // either is off screen the slide also moves vertically.
                            if (isOutOfScreen(y, moveRawY)) {
                                val old = calcEdgeOffset(y, moveRawY, view.height)
                                val lph = PropertyValuesHolder.ofInt("x", floatView.positionX, newX)
                                val tph = PropertyValuesHolder.ofInt("y", floatView.positionY, old)
                                animator = ValueAnimator.ofPropertyValuesHolder(lph, tph)
                                animator!!.addUpdateListener { animator: ValueAnimator -> onAnimateOffsetB(animator) }
                            } else {
                                // Horizontal-only slide applied through floatView.setGravity with
                                // the animated x value.
                                animator = ValueAnimator.ofInt(x, newX)
                                animator!!.addUpdateListener { animator: ValueAnimator -> onAnimateGravity(animator) }
                            }
                        } else if (builder.moveType == 3) {
                            val lph = PropertyValuesHolder.ofInt("x", floatView.positionX, builder.xOffset)
                            val tph = PropertyValuesHolder.ofInt("y", floatView.positionY, builder.yOffset)
                            animator = ValueAnimator.ofPropertyValuesHolder(lph, tph)
                            animator!!.addUpdateListener { animator: ValueAnimator -> onAnimateOffsetC(animator) }
                        } else {
                            // Other moveTypes keep the released position and start no animation.
                            lastRawX = event.rawX
                            lastRawY = event.rawY
                            return
                        }
                        startAnimator()
                    }
                    lastRawX = event.rawX
                    lastRawY = event.rawY
                }
            }

            // Each frame applies both named animated values to the window; B and C below do the
            // same for their own animations.
            private fun onAnimateOffsetA(animator: ValueAnimator) {
                val x = animator.getAnimatedValue("x") as Int
                val y = animator.getAnimatedValue("y") as Int
                floatView.setOffset(x, y)
            }

            private fun onAnimateOffsetB(animator: ValueAnimator) {
                val x = animator.getAnimatedValue("x") as Int
                val y = animator.getAnimatedValue("y") as Int
                floatView.setOffset(x, y)
            }

            private fun onAnimateGravity(animator: ValueAnimator) {
                val value = animator.animatedValue as Int
                floatView.setGravity(value)
            }

            private fun onAnimateOffsetC(animator: ValueAnimator) {
                val x = animator.getAnimatedValue("x") as Int
                val y = animator.getAnimatedValue("y") as Int
                floatView.setOffset(x, y)
            }
        })
    }

    /**
     * True when the window top is above the screen or the release point lies below its bottom.
     */
    private fun isOutOfScreen(value: Int, rawY: Float): Boolean {
        return value < 0 || rawY > screenHeight
    }

    /**
     * Example: value -50 with rawY 30 gives 80; with screenHeight 2000, height 300 and rawY 2040
     * it gives 2000 - 300 - 40 = 1660; any other case gives 0.
     */
    private fun calcEdgeOffset(value: Int, rawY: Float, height: Int): Int {
        if (value < 0) {
            return abs(value - rawY).toInt()
        } else if (rawY > screenHeight) {
            return (screenHeight - height - abs(screenHeight - rawY)).toInt()
        }
        return 0
    }

    // Called after layout and after a resize drag; does nothing at present.
    fun onLayoutReady() {
    }

    /**
     * Uses the builder's interpolator and stores a DecelerateInterpolator there when none is set;
     * the end listener drops all listeners and nulls animator before onHide, so each start needs a
     * newly created animator, and onShow is sent right after start.
     */
    private fun startAnimator() {
        if (builder.interpolator == null) {
            if (interpolator == null) {
                interpolator = DecelerateInterpolator()
            }
            builder.interpolator = interpolator
        }
        animator!!.interpolator = builder.interpolator
        animator!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator!!.removeAllUpdateListeners()
                animator!!.removeAllListeners()
                animator = null
                if (builder.popupLifecycle != null) {
                    if (builder.popupLifecycle != null) builder.popupLifecycle!!.onHide()
                }
            }
        })
        animator!!.setDuration(builder.duration).start()
        if (builder.popupLifecycle != null) {
            if (builder.popupLifecycle != null) builder.popupLifecycle!!.onShow()
        }
    }

    /**
     * A call while already showing returns without notifying; onAttach is sent on each call that
     * makes the window visible.
     */
    override fun show() {
        if (firstShow) {
            floatView.show()
            firstShow = false
        } else {
            if (isShowing()) {
                return
            }
            container.visibility = View.VISIBLE
        }
        showing = true
        if (builder.popupLifecycle != null) {
            if (builder.popupLifecycle != null) builder.popupLifecycle!!.onAttach()
        }
    }

    /**
     * Current window size read from floatView, used as the snapping bounds.
     */
    val viewHeight: Int
        get() = floatView.height
    val viewWidth: Int
        get() = floatView.width

    /**
     * getRealMetrics measures the full display; the builder's size, gravity offsets and position
     * are then applied to a new FloatView before the container is attached.
     */
    init {
        val dm = DisplayMetrics()
        val windowManager = AppContext.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getRealMetrics(dm)
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
        touchSlop = ViewConfiguration.get(builder.context).scaledTouchSlop
        floatView = FloatView(builder.context)
        floatView.resizeTo(builder.width, builder.height)
        floatView.updateSize(builder.gravity, builder.xOffset, builder.yOffset)
        floatView.moveTo(builder.positionX, builder.positionY)
        floatView.setSizeChangeListener(builder.sizeChangeListener)
        controller = builder.controllerView
        // One-shot layout listener that calls onLayoutReady after the first layout and then
        // unregisters itself.
        if (controller != null && controller!!.viewTreeObserver != null) {
            controller!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                override fun onGlobalLayout() {
                    onLayoutReady()
                    if (controller != null && controller!!.viewTreeObserver != null) controller!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
        floatView.addView2(container)
        // Created here, but it only receives events once reset has installed the touch listener.
        gestureDetector = GestureDetector(container.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                if (controller != null) {
                    val event_x = e.x
                    val event_y = e.y
                    // While active, a double tap on a control rect acts like tapping it, checked
                    // in the order close, full screen, backward, forward; anywhere else, or while
                    // inactive, it goes to performDoubleTap.
                    if (controller!!.isActive) {
                        val iteration = controller!!.getCloseTouchRect().contains(event_x.toInt(), event_y.toInt())
                        if (iteration) {
                            controller!!.performCloseClick()
                        } else if (controller!!.getFullScreenTouchRect().contains(event_x.toInt(), event_y.toInt())) {
                            controller!!.performFullScreenClick()
                        } else if (controller!!.getFastBackwardRect().contains(event_x.toInt(), event_y.toInt())) {
                            controller!!.performFastBackward()
                        } else if (controller!!.getFastForwardRect().contains(event_x.toInt(), event_y.toInt())) {
                            controller!!.performFastForward()
                        } else {
                            controller?.performDoubleTap()
                        }
                    } else {
                        controller?.performDoubleTap()
                    }
                }
                return super.onDoubleTap(e)
            }

            // Fires only after the double-tap timeout; an active controller sends hits on the
            // control rects in the same order, and any other tap, or any tap while inactive,
            // toggles the active state.
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (controller != null) {
                    val event_x = e.x
                    val event_y = e.y
                    if (controller!!.getCloseTouchRect().contains(event_x.toInt(), event_y.toInt()) && controller!!.isActive) {
                        controller!!.performCloseClick()
                    } else if (controller!!.getFullScreenTouchRect().contains(event_x.toInt(), event_y.toInt()) && controller!!.isActive) {
                        controller!!.performFullScreenClick()
                    } else if (controller!!.getFastBackwardRect().contains(event_x.toInt(), event_y.toInt()) && controller!!.isActive) {
                        controller!!.performFastBackward()
                    } else if (controller!!.getFastForwardRect().contains(event_x.toInt(), event_y.toInt()) && controller!!.isActive) {
                        controller!!.performFastForward()
                    } else {
                        controller?.toggleActive()
                    }
                }
                return super.onSingleTapConfirmed(e)
            }
        })
    }
}

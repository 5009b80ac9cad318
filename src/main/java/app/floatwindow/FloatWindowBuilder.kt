package app.floatwindow

import android.animation.TimeInterpolator
import android.content.Context
import android.view.Gravity
import app.floatcontrol.FloatWindowController
import com.raldebex.pl.ui.floatwindow.interfaces.BaseFloatControllerView

/**
 * The settings of one floating window, filled by [Builder] and read by [FloatWindowController];
 * the windows that are built are kept by tag.
 */
class FloatWindowBuilder(val context: Context) {
    var tag = "default"
    var touchable = true
    var controllerView: BaseFloatControllerView? = null
    var popupLifecycle: PopupLifecycle? = null
    var sizeChangeListener: ((Int, Int, Int, Int) -> Unit)? = null
    var interpolator: TimeInterpolator? = null

    /** 1 keeps the window where it is, 2 slides it to the nearer side, 3 takes it back to its offsets. */
    var moveType = 2
    var duration = 300L
    var slideLeftMargin = 0
    var slideRightMargin = 0
    var gravity = Gravity.TOP or Gravity.START
    var width = 0
    var height = 0
    var positionX = 0
    var positionY = 0
    var xOffset = 0
    var yOffset = 0

    /** The screen's width (0) or height (1) times the ratio. */
    private fun scaled(dimension: Int, ratio: Float): Int {
        val metrics = context.resources.displayMetrics
        return ((if (dimension == 0) metrics.widthPixels else metrics.heightPixels) * ratio).toInt()
    }

    class Builder private constructor(private val window: FloatWindowBuilder) {
        fun setTouchable(touchable: Boolean) = apply { window.touchable = touchable }
        fun setTag(tag: String) = apply { window.tag = tag }
        fun setView(view: BaseFloatControllerView) = apply { window.controllerView = view }
        fun setMoveListener(listener: (Int, Int, Int, Int) -> Unit) = apply { window.sizeChangeListener = listener }
        fun setLifecycle(lifecycle: PopupLifecycle) = apply { window.popupLifecycle = lifecycle }
        fun setWidthRatio(dimension: Int, ratio: Float) = apply { window.width = window.scaled(dimension, ratio) }
        fun setHeightRatio(dimension: Int, ratio: Float) = apply { window.height = window.scaled(dimension, ratio) }
        fun setPositionX(dimension: Int, ratio: Float) = apply { window.positionX = window.scaled(dimension, ratio) }
        fun setPositionY(dimension: Int, ratio: Float) = apply { window.positionY = window.scaled(dimension, ratio) }
        fun setOffsetX(dimension: Int, ratio: Float) = apply { window.xOffset = window.scaled(dimension, ratio) }
        fun setOffsetY(dimension: Int, ratio: Float) = apply { window.yOffset = window.scaled(dimension, ratio) }
        fun setX(x: Int) = apply { window.positionX = x }
        fun setY(y: Int) = apply { window.positionY = y }
        fun setWidth(width: Int) = apply { window.width = width }
        fun setHeight(height: Int) = apply { window.height = height }

        /** Builds the window and keeps it under its tag, in place of an earlier one. */
        fun build(): Popup {
            removeWindow(window.tag)
            val popup = FloatWindowController(window)
            windows[window.tag] = popup
            return popup
        }

        companion object {
            @JvmStatic
            fun create(window: FloatWindowBuilder) = Builder(window)
        }
    }

    companion object {
        private val windows = HashMap<String, Popup>()

        @JvmStatic
        fun createWindowManager(context: Context) = FloatWindowBuilder(context)

        @JvmStatic
        fun getWindow(tag: String): Popup? = windows[tag]

        @JvmStatic
        fun removeWindow(tag: String) {
            windows.remove(tag)?.let {
                it.dismiss()
                it.destroy()
            }
        }
    }
}

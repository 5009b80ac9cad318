/*
 * Provides the shared base for floating windows shown through the system WindowManager. Each
 * window owns one root view and one WindowManager.LayoutParams. Width and height read straight
 * from those params, so they reflect whatever a subclass last set. Subclasses supply position,
 * showing, moving, resizing, offset, alpha and gravity, and can read the stored size listener to
 * report changes.
 */
package app.floatwindow

import android.content.Context
import android.view.View
import android.view.WindowManager
import com.raldebex.pl.ui.floatwindow.impl.FloatView

abstract class BaseFloatWindow(private val mContext: Context) {
    /**
     * The root view is built once per window from the constructor's context.
     */
    private var rootView = FloatView.FloatRootView(mContext)
    private val windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager // 系统服务WindowManager
    private val layoutParams = WindowManager.LayoutParams() // 缓存参数

    /**
     * The arguments are the new width, new height, old width and old height; this class only
     * stores the listener and never invokes it.
     */
    private var sizeChangeListener: ((width: Int, height: Int, oldWidth: Int, oldHeight: Int) -> Unit)? = null

    val context: Context get() = mContext

    val width: Int get() = layoutParams.width

    val height: Int get() = layoutParams.height

    abstract val positionX: Int

    abstract val positionY: Int

    abstract fun updateSize(width: Int, height: Int, duration: Int)

    abstract fun onLayoutChanged(offsetX: Int, offsetY: Int, stick: Int)

    fun getSizeChangeListener() = sizeChangeListener

    fun setSizeChangeListener(listener: ((Int, Int, Int, Int) -> Unit)?) {
        sizeChangeListener = listener
    }

    fun getLayoutParams() = layoutParams

    fun getWindowManager() = windowManager

    fun getRootView() = rootView

    /** 将指定的视图添加到此悬浮窗 */
    abstract fun addView2(view: View)
    
    /** 从此悬浮窗中删除当前视图 */
    abstract fun removeView2()
    
    /** 显示悬浮窗 */
    abstract fun show()

    /**
     * 移动到指定位置. 在确定宽/高的前提下确定绝对坐标
     * @param x 需要移动到的x轴
     * @param y 需要移动到的y轴
     */
    abstract fun moveTo(x: Int, y: Int)

    /**
     * 更改大小. 在确定绝对坐标的前提下确定宽/高
     * @param width 更改后的宽度
     * @param height 更改后的高度
     */
    abstract fun resizeTo(width: Int, height: Int)

    /**
     * 当宽度更改时.
     * @param width 更改后的宽度
     */
    open fun onWidthChanged(width: Int) {}

    /**
     * 当高度更改时.
     * @param height 更改后的高度
     */
    open fun onHeightChanged(height: Int) {}

    /**
     * The default does nothing; subclasses override it to change whether the window takes focus.
     */
    open fun setFocusable(focusable: Boolean) {}

    /**
     * @param offsetX x轴偏移量
     * @param offsetY y轴偏移量
     */
    abstract fun setOffset(offsetX: Int, offsetY: Int)

    /**
     * @param alpha 更改后的透明度
     */
    abstract fun setAlpha(alpha: Int)

    abstract fun setGravity(gravity: Int)
}

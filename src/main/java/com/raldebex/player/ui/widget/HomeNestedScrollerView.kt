/*
 * A vertical LinearLayout holds a header, a fixed-height middle view and a bottom view, and
 * collapses or expands the header by scrolling itself between 0 and the header's effective height.
 * As a nested-scrolling parent it takes vertical deltas from a descendant in onNestedPreScroll
 * before the child sees them. While isShowHeadView is true it moves within that range until the
 * child can scroll. Otherwise it stays pinned at the header height. showHeadView and hideHeadView
 * animate through mScroller, which computeScroll advances each frame. onStartNestedScroll and
 * onStopNestedScroll report drag state through onScrollStateChange, using isFling so a fling that
 * follows a drag gets a single end report.
 */
package com.raldebex.player.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Scroller
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.ViewCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView

/**
 * 这是一个nestscroller的三布局， 其中布局构造为
 * ```xml
 *  <LinearLayout/>
 *  <LinearLayout/>
 *  <LinearLayout/>
 *  ```
 *  第一个子布局为头部，第二个为中间布局，第三个为底部滑动布局
 *
 *  @see HomeNestedScrollerView.showHeadView 显示头部
 *  @see HomeNestedScrollerView.hideHeadView 隐藏头部
 *  @see HomeNestedScrollerView.onScrollStateChange 是否开始滑动
 */
class HomeNestedScrollerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) :
        LinearLayout(context, attrs, defStyleAttr), NestedScrollingParent2 {

    /**
     * Assigned in onFinishInflate from child positions 0, 1 and 2.
     */
    private var headView: View? = null
    private var middleView: View? = null
    private var mScrollerChildView: View? = null
    /**
     * Overwritten on every getMParentScrollHeight call.
     */
    private var mParentScrollHeight = 0

    private val mScroller: Scroller

    /**
     * When set, it replaces the canScrollVertically(-1) checks in onNestedPreScroll and is always
     * asked with direction -1.
     */
    private var onChildCanScrollListener: ((direct: Int) -> kotlin.Boolean)? = null

    var onPreviewScrollerListener: (() -> Unit)? = null
    var onScrollStateChange: ((isScroller: Boolean) -> Unit)? = null

    /**
     * Read on the first measure to place the layout, and chooses the branch in onNestedPreScroll.
     */
    var isShowHeadView = false


    /**
     * The effective header height is the header's measured height, or 0 when no header child is
     * VISIBLE. For example, a header measured at 300 whose children are all GONE gives 0, so there
     * is no scroll range. Before measuring, measuredHeight is 0.
     */
    private fun getMParentScrollHeight(): Int {
        mParentScrollHeight = headView?.measuredHeight ?: 0
        // 头部没有可见的子布局时不参与滑动
        var isHidden = true
        (headView as ViewGroup).run {
            for (index in 0 until childCount) {
                val childView = getChildAt(index)
                if (childView.visibility == View.VISIBLE) {
                    isHidden = false
                    break
                }
            }
        }
        return if (isHidden) {
            0
        } else {
            mParentScrollHeight
        }
    }

    /**
     * Runs each frame while the scroller is active, applies its position and asks for another
     * frame, then stops once computeScrollOffset returns false.
     */
    override fun computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.currX, mScroller.currY)
            postInvalidate()
        }
    }

    fun setChildCanScrollListener(onChildCanScrollListener: (direct: Int) -> kotlin.Boolean) {
        this.onChildCanScrollListener = onChildCanScrollListener
    }

    fun showHeadView(isSmooth: Boolean = true) {
        if (isShowHeadView) return
        isShowHeadView = true
        if (isSmooth) {
            // Starts at y = header height rather than the current scrollY and moves by its
            // negative over 400 ms, so a 300 px header animates from 300 to 0.
            mScroller.startScroll(scrollX, getMParentScrollHeight(), 0, -getMParentScrollHeight(), 400)
            invalidate()
        } else {
            scrollTo(0, 0)
        }
    }

    fun hideHeadView(isSmooth: Boolean) {
        // Returns early only when already hidden and scrollY is nonzero, so a hidden state at
        // scrollY 0 still scrolls to the header height.
        if (!isShowHeadView && scrollY != 0) return
        isShowHeadView = false
        if (isSmooth) {
            // Header 300 and scrollY 120 give dy 180, which ends at 300.
            val dy = getMParentScrollHeight() - scrollY
            mScroller.startScroll(0, scrollY, 0, dy, 400)
            invalidate()
        } else {
            scrollTo(0, getMParentScrollHeight())
        }
    }

    fun isShowHead(): Boolean {
        // True once scrollY reaches the position hideHeadView scrolls to.
        return scrollY >= getMParentScrollHeight()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        headView = getChildAt(0)
        middleView = getChildAt(1)
        mScrollerChildView = getChildAt(2)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var headViewHeightSpec = heightMeasureSpec
        headView?.apply {

            val params = layoutParams
            val height = params?.height
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // WRAP_CONTENT uses AT_MOST, MATCH_PARENT uses EXACTLY, and a fixed pixel height
                // is used exactly.
                headViewHeightSpec = MeasureSpec.makeMeasureSpec(headViewHeightSpec, MeasureSpec.AT_MOST)
            } else if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
                headViewHeightSpec = MeasureSpec.makeMeasureSpec(headViewHeightSpec, MeasureSpec.EXACTLY)
            } else {
                val randLHeight = height ?: 0
                headViewHeightSpec = MeasureSpec.makeMeasureSpec(randLHeight, MeasureSpec.EXACTLY)
            }
            measure(widthMeasureSpec, headViewHeightSpec)
        }
        var middleHeight = 0
        middleView?.apply {
            // The middle view is measured exactly at its layout-params height.
            middleHeight = layoutParams?.height ?: 0
            measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(middleHeight, MeasureSpec.EXACTLY))
        }
        val viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        val viewHeight = MeasureSpec.getSize(heightMeasureSpec)


        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY)
        )

        // The bottom view fills the height left below the middle view. With a parent of 1000 and a
        // middle view of 100 it gets 900, so the content is 300 taller than the view when the
        // header is 300, and that excess is the scroll range.
        mScrollerChildView?.measure(
                MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(viewHeight - middleHeight, MeasureSpec.EXACTLY)
        )
        // Applies the initial state once without animation, after the header has been measured so
        // its height is known.
        if (isFirstMeasure) {
            isFirstMeasure = false
            if (isShowHeadView) {
                showHeadView(false)
            } else {
                hideHeadView(false)
            }
        }
    }

    private var isFirstMeasure = true

    /**
     * Returning false leaves flings entirely to the child.
     */
    override fun onNestedFling(target: View, velocityX: Float, velocityY: Float, consumed: kotlin.Boolean): kotlin.Boolean {
        return false
    }

    override fun onNestedPreFling(target: View, velocityX: Float, velocityY: Float): kotlin.Boolean {
        return false
    }

    /**
     * A positive dy means the content moves up toward the bottom view.
     */
    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        onPreviewScrollerListener?.invoke()


        if (isShowHeadView) {
            val currentScrollY = scrollY + dy
            // The header is fully scrolled away.
            if (scrollY >= getMParentScrollHeight()) {
                // 表示midden 布局已经超过滑动距离
                if (dy > 0) {
                    // 要向上滑动
                    if (type == ViewCompat.TYPE_NON_TOUCH && !target.canScrollVertically(1) && target is RecyclerView) {
                        target.stopScroll()
                    }
                    consumed[1] = 0
                } else if (onChildCanScrollListener?.invoke(-1)
                                ?: target.canScrollVertically(-1)) {
                    consumed[1] = 0
                } else {
                    scrollTo(0, currentScrollY)
                    consumed[1] = dy
                }
            } else {
                val canScroll = if (onChildCanScrollListener != null) {
                    onChildCanScrollListener?.invoke(-1)
                } else {
                    mScrollerChildView?.canScrollVertically(-1)
                }
                // The parent takes the delta when moving down, or when the child cannot scroll up.
                // A null answer counts as cannot.
                if (dy >= 0 || (canScroll == null || !canScroll)) {
                    // Clamps at 0 and ends a fling. consumed stays 0, so the child receives the
                    // whole dy.
                    if (currentScrollY <= 0) {
                        scrollTo(0, 0)
                        if (type == ViewCompat.TYPE_NON_TOUCH && target is RecyclerView) {
                            target.stopScroll()
                        }
                    } else if (currentScrollY > getMParentScrollHeight()) {
                        // Clamps at the header height and consumes only the part that fits. With
                        // height 300, scrollY 280 and dy 50, currentScrollY is 330, consumed is 20
                        // and the child gets 30.
                        scrollTo(0, getMParentScrollHeight())
                        consumed[1] = dy - (currentScrollY - getMParentScrollHeight())
                    } else {
                        scrollTo(0, currentScrollY)
                        consumed[1] = dy
                    }
                }
            }
        } else {
            // With the header hidden, the parent holds at the header height and the child gets all
            // of dy.
            if (scrollY != getMParentScrollHeight()) {
                scrollTo(0, getMParentScrollHeight())
            }
            if (target is RecyclerView &&
                    (dy > 0 && !target.canScrollVertically(1) || dy < 0 && !target.canScrollVertically(-1))) {
                target.stopScroll()
            }
        }
    }

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {

    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {

    }

    private var isFling = false
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): kotlin.Boolean {
        // Only vertical nested scrolls are accepted. A non-touch start marks a fling.
        return when (axes and ViewCompat.SCROLL_AXIS_VERTICAL) {
            ViewCompat.SCROLL_AXIS_VERTICAL -> {
                isFling = (type == ViewCompat.TYPE_NON_TOUCH)
                if (type == ViewCompat.TYPE_TOUCH) {
                    onScrollStateChange?.invoke(true)
                } else {
                    isFling = true
                }
                true
            }
            else -> false
        }
    }

    /**
     * If a fling's nested scroll starts before the touch scroll stops, the touch stop is skipped,
     * and only the fling stop reports false and resets isFling.
     */
    override fun onStopNestedScroll(target: View, type: Int) {
        // 如果仅滑动过，尽心回调，不重复回调顶部问题
        if (!isFling || type == ViewCompat.TYPE_NON_TOUCH) {
            isFling = false
            onScrollStateChange?.invoke(false)
        }
    }

    init {
        orientation = LinearLayout.VERTICAL
        // The Scroller here is the one used by showHeadView, hideHeadView and computeScroll.
        mScroller = Scroller(context, FastOutSlowInInterpolator())
    }
}

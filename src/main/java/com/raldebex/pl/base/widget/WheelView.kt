/*
 * Shows a list of strings as a vertical picker: a ScrollView holding one vertical LinearLayout of
 * single-line TextViews, sized to show `offset` rows above and below a middle slot framed by two
 * divider lines. `setItems` pads the list with `offset` empty strings at each end so the first and
 * last real items can reach the middle, and `selectedIndex` indexes that padded list. While
 * scrolling, the row nearest the middle is recolored. After a touch is released, a 50 ms poll
 * waits for scrolling to stop, snaps to the nearest row and reports the selection through
 * `selectedChangeCallback` with the offset removed.
 */
package com.raldebex.pl.base.widget

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.raldebex.app.R

import colors.ColorUtils

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ScrollView(context, attrs, defStyleAttr) {

    private val container: LinearLayout = LinearLayout(context)
    /**
     * An index into the padded list. The default 1, with offset 1, is the first real item.
     */
    var selectedIndex = 1
    var dividerColor: Int = Color.parseColor("#676767")
        set(value) {
            field = value
            dividerPaint.color = value
        }
    private var viewWidth: Int = 0
    private var dividerPositions: IntArray? = null
    var selectedColor: Int
    var itemTextColor: Int
    var itemTextSize: Int
    var itemPadding: Int
    /**
     * 选中项上下各显示的数量
     */
    var offset = 1
    /**
     * Visible rows, 2 × offset + 1, set in `populateItems`.
     */
    private var displayCount = 0
    private var items: MutableList<String>? = null
    private var dividerPaint = Paint()
    /**
     * scrollY recorded at the previous poll. `scrollCheckFunc` compares against it to tell whether
     * scrolling has stopped.
     */
    private var scrollPosition = 0
    /**
     * Measured once, from the first created row. It stays 0 until `setItems` runs.
     */
    private var itemHeight = 0
    private val scrollCheckDelay = 50
    private val scrollCheckRunnable = Runnable {
        scrollCheckFunc(this@WheelView)
    }
    val selectedIndexWithoutOffset: Int
        get() = selectedIndex - offset
    /**
     * Receives the index into the caller's list, without padding, and the selected string.
     */
    var selectedChangeCallback: ((index: Int, item: String) -> Unit)? = null
    val selectedItem: String
        get() = items!![selectedIndex]

    init {
        isVerticalScrollBarEnabled = false
        selectedColor = ColorUtils.getColor(context, R.color.player_base_colorPrimary)
        itemTextColor = Color.parseColor("#b3ffffff")
        itemPadding = dpToPx(15f)
        itemTextSize = dpToPx(20f)

        with(container) {
            orientation = LinearLayout.VERTICAL
        }

        addView(container)

        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.WheelView).let {
                dividerColor = it.getColor(R.styleable.WheelView_dividerColor, Color.parseColor("#676767"))
                selectedColor = it.getColor(R.styleable.WheelView_selectedTextColor, ColorUtils.getColor(context, R.color.player_base_colorPrimary))

                itemTextColor = it.getColor(R.styleable.WheelView_itemTextColor, Color.parseColor("#b3ffffff"))
                // Dimensions are read in pixels. The defaults are 15 dp of padding and 20 dp of
                // text.
                itemPadding = it.getDimension(R.styleable.WheelView_itemPadding,
                        dpToPx(15f).toFloat()).toInt()
                itemTextSize = it.getDimension(R.styleable.WheelView_itemTextSize,
                        dpToPx(20f).toFloat()).toInt()
                it.recycle()
            }
        }
        dividerPaint.color = dividerColor
        dividerPaint.strokeWidth = dpToPx(1f).toFloat()
    }

    private fun createItemView(item: String): TextView {
        val itemView = TextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            isSingleLine = true
            setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize.toFloat())
            text = item
            gravity = Gravity.CENTER
            setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
        }

        // Only the first row is measured, and every row is assumed to share its height. The
        // container and this view are resized to `displayCount` rows, which needs `layoutParams`
        // to exist already, so the wheel must sit in a layout before `setItems`.
        if (itemHeight == 0) {
            itemHeight = measureItemHeight(itemView)
            container.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * displayCount)
            layoutParams.height = itemHeight * displayCount
        }

        return itemView
    }

    private fun measureItemHeight(view: View): Int {
        // Width is unspecified and height is AT_MOST, so the TextView reports its wrapped height
        // including padding.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0x1fffffff, MeasureSpec.AT_MOST))
        return view.measuredHeight
    }

    private fun populateItems() {
        // Computed before any row is created, because `createItemView` multiplies by it.
        displayCount = offset * 2 + 1
        items!!.forEach { item -> container.addView(createItemView(item)) }
        updateTextColors(scrollPosition)
    }

    override fun fling(velocityY: Int) {
        // Passes a third of the velocity, so flings coast a shorter distance.
        super.fling(velocityY / 3)
    }

    fun dpToPx(dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun getDividerPositions(): IntArray {
        if (dividerPositions == null) {
            dividerPositions = IntArray(2)
            // The two lines bound the middle slot. With itemHeight 60 and offset 1 they sit at 60
            // and 120. They are computed on the first call and never recomputed.
            dividerPositions!![0] = itemHeight * offset
            dividerPositions!![1] = itemHeight * (offset + 1)
        }

        return dividerPositions!!
    }

    private fun updateTextColors(selectedIdx: Int) {
        // Rounds the scroll offset to the nearest row. With itemHeight 60, offset 1 and scrollY
        // 100: idx 1, remainder 40 > 30, so child 3 is highlighted. This requires itemHeight to be
        // non-zero.
        var curIdx = selectedIdx / itemHeight + offset
        val position = selectedIdx % itemHeight
        val idx = selectedIdx / itemHeight

        curIdx = if (position == 0) {
            idx + offset
        } else {
            if (position > itemHeight / 2) idx + offset + 1 else curIdx
        }

        var i = 0
        val childCount = container.childCount
        if (childCount > 0) {
            do {
                val i2 = i + 1
                (container.getChildAt(i) as TextView).apply {
                    // Child index i and curIdx both count the padded rows, padding included.
                    setTextColor(if (curIdx == i) selectedColor else itemTextColor)
                }
                i = i2
            } while (i2 < childCount)
        }
    }

    private fun scheduleScrollCheck() {
        scrollPosition = scrollY
        // Starts the poll that `scrollCheckFunc` repeats until scrollY stops changing.
        postDelayed(scrollCheckRunnable, scrollCheckDelay.toLong())
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        updateTextColors(t)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        // Reinstalls the divider drawable so its lines use the new width.
        setBackgroundDrawable(null)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            scheduleScrollCheck()
        }
        return super.onTouchEvent(ev)
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        if (viewWidth == 0) {
            // Before the first size change, the display width is used, which requires the context
            // to be an Activity.
            viewWidth = (context as Activity).windowManager.defaultDisplay.width
        }
        // The argument is ignored, and the background is always the divider drawable. Lines span
        // from 1/6 to 5/6 of the width, for example 100 to 500 on a 600 px view.
        val dividerDrawable = object : Drawable() {
            override fun draw(canvas: Canvas) {
                canvas.drawLine((viewWidth * 1 / 6).toFloat(),
                        getDividerPositions()[0].toFloat(),
                        (viewWidth * 5 / 6).toFloat(),
                        getDividerPositions()[0].toFloat(),
                        dividerPaint)
                canvas.drawLine((viewWidth * 1 / 6).toFloat(),
                        getDividerPositions()[1].toFloat(),
                        (viewWidth * 5 / 6).toFloat(),
                        getDividerPositions()[1].toFloat(),
                        dividerPaint)
            }

            override fun getOpacity(): Int {
                return PixelFormat.UNKNOWN
            }

            override fun setAlpha(alpha: Int) {}
            override fun setColorFilter(cf: ColorFilter?) {}
        }
        super.setBackgroundDrawable(dividerDrawable)
    }

    fun setItems(list: List<String>) {
        if (items == null) {
            items = ArrayList<String>()
        }
        container.removeAllViews()
        items!!.clear()
        items!!.addAll(list)
        // Clamps to the last real item: for 3 items, offset 1 and selectedIndex 5, 5 - 1 = 4 ≥ 3
        // gives 3.
        if (selectedIndex - offset >= list.size) {
            selectedIndex = (list.size - 1) + offset
        }
        // Adds offset blanks at each end, so offset 1 turns [a,b,c] into ["",a,b,c,""].
        for (i in 0 until offset) {
            items!!.add(0, "")
            items!!.add("")
        }
        populateItems()
    }

    fun setSelection(position: Int) {
        // No callback fires here. The scroll is posted so it runs after pending layout, once
        // itemHeight is known.
        this.selectedIndex = offset + position

        post {
            smoothScrollTo(0, position * itemHeight)
        }
    }

    companion object {
        fun scrollCheckFunc(wheelView: WheelView) {
            val currentScrollY = wheelView.scrollY
            // Still moving: record the new position and poll again later.
            if (wheelView.scrollPosition - currentScrollY != 0) {
                wheelView.scrollPosition = wheelView.scrollY
                wheelView.postDelayed(wheelView.scrollCheckRunnable, wheelView.scrollCheckDelay.toLong())
                return
            }
            val itemHeight = wheelView.itemHeight
            // With itemHeight 60 and a stop at 130: divided 2, remainder 10 ≤ 30, so it snaps back
            // to 120 and selectedIndex becomes 2 + offset.
            val remainder = wheelView.scrollPosition % itemHeight
            val divided = wheelView.scrollPosition / itemHeight
            if (remainder == 0) {
                wheelView.selectedIndex = wheelView.offset + divided

                wheelView.selectedChangeCallback?.invoke(wheelView.selectedIndexWithoutOffset, wheelView.items!![wheelView.selectedIndex])
            } else {
                if (remainder > itemHeight / 2) {
                    // Past half a row, it snaps forward to the next row boundary. The index and
                    // callback are set as soon as the snap starts, before it finishes.
                    wheelView.post {
                        wheelView.smoothScrollTo(0, wheelView.scrollPosition - remainder + wheelView.itemHeight)
                        wheelView.selectedIndex = divided + wheelView.offset + 1

                        wheelView.selectedChangeCallback?.invoke(wheelView.selectedIndexWithoutOffset, wheelView.items!![wheelView.selectedIndex])
                    }
                } else {
                    wheelView.post {
                        wheelView.smoothScrollTo(0, wheelView.scrollPosition - remainder)
                        wheelView.selectedIndex = divided + wheelView.offset

                        wheelView.selectedChangeCallback?.invoke(wheelView.selectedIndexWithoutOffset, wheelView.items!![wheelView.selectedIndex])
                    }
                }
            }
        }
    }
}

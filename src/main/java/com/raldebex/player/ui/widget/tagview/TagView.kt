package com.raldebex.player.ui.widget.tagview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

/**
 * A flowing group of text tags (search keywords): tags wrap onto new rows, a tap or long press
 * reports the tag's position and text. With [limit] on, at most [MAX_LIMITED_ROWS] rows show.
 */
class TagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr) {

    interface OnTagClickListener {
        fun onTagClick(position: Int, text: String?)
        fun onTagLongClick(position: Int, text: String?) {}
    }

    private val gap = dp(8)
    private var listener: OnTagClickListener? = null
    private var darkMode = false

    var limit = true
        set(value) {
            field = value
            requestLayout()
        }

    var tagTextColor = Color.BLACK
        set(value) {
            field = value
            for (i in 0 until childCount) getTagView(i).setTextColor(value)
        }

    var tagBackgroundColor = Color.parseColor("#EDEDED")
        set(value) {
            field = value
            for (i in 0 until childCount) getTagView(i).background = tagBackground()
        }

    var tags: List<String> = emptyList()
        set(value) {
            field = value
            removeAllViews()
            value.forEachIndexed { index, text -> addView(createTag(index, text)) }
        }

    fun setOnTagClickListener(listener: OnTagClickListener?) {
        this.listener = listener
    }

    /** Dark mode outlines the tags in a darker border. */
    fun setDarkMode(dark: Boolean) {
        darkMode = dark
        for (i in 0 until childCount) getTagView(i).background = tagBackground()
    }

    fun getTagView(position: Int): TextView = getChildAt(position) as TextView

    private fun createTag(position: Int, text: String) = TextView(context).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(tagTextColor)
        gravity = Gravity.CENTER_VERTICAL
        setPadding(dp(12), dp(6), dp(12), dp(6))
        compoundDrawablePadding = dp(4)
        maxLines = 1
        background = tagBackground()
        setOnClickListener { listener?.onTagClick(position, text) }
        setOnLongClickListener {
            listener?.onTagLongClick(position, text)
            true
        }
    }

    private fun tagBackground() = GradientDrawable().apply {
        cornerRadius = dp(16).toFloat()
        setColor(tagBackgroundColor)
        setStroke(1, if (darkMode) Color.parseColor("#33FFFFFF") else Color.parseColor("#14000000"))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var rows = if (childCount > 0) 1 else 0
        var rowHeight = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED)
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                rows++
                height += rowHeight
                if (!limit || rows <= MAX_LIMITED_ROWS) height += gap
                x = 0
                rowHeight = 0
            }
            val shown = !limit || rows <= MAX_LIMITED_ROWS
            child.visibility = if (shown) VISIBLE else GONE
            if (shown) rowHeight = maxOf(rowHeight, child.measuredHeight)
            x += child.measuredWidth + gap
        }
        height += rowHeight
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (x > paddingLeft && x + child.measuredWidth > maxRight) {
                x = paddingLeft
                y += rowHeight + gap
                rowHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    companion object {
        const val MAX_LIMITED_ROWS = 2
    }
}

/*
 * A playback-speed picker: minus, plus and reset icons on a top row, a centred "%.2f X" label, and
 * a horizontally scrolling RulerSpeedView along the bottom whose scroll offset chooses the speed.
 * Each scroll change turns scrollX into a value with ruler.xToValue and snaps it to the nearer
 * step that ruler.fillNearStep writes into range. That step becomes currentSpeed and is sent to
 * the label and the listener. setSpeed runs the other way: it clamps a value, scrolls to
 * ruler.valueToX, and sets suppressCallback so the scroll it starts does not report back as a user
 * change. drawChild fades both ends of the scroll strip, and onDraw draws a fixed centre tick
 * above it.
 */
package com.raldebex.pl.ui.controller.views.speedview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.OverScroller
import android.widget.TextView

import androidx.core.view.children

import app.audioplayer.DrawableFactory

import app.log.PLog

import com.raldebex.app.R

import java.math.BigDecimal
import java.util.Locale

import kotlin.math.abs

import measure.MeasureSpecHelper

import colors.ColorUtils

class CustomSpeedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Set by setSpeed when a programmatic scroll will move the view. The first in-range
     * onScrollChanged after that skips the label update and listener call, then clears the flag.
     */
    private var suppressCallback: Boolean = false

    private val baseHeight = context.resources.getDimensionPixelSize(R.dimen.qb_px_114)
    private val iconSize = context.resources.getDimensionPixelSize(R.dimen.qb_px_24)
    private val iconSpacing = context.resources.getDimensionPixelSize(R.dimen.qb_px_8)
    private val iconTop = context.resources.getDimensionPixelSize(R.dimen.qb_px_20)
    private val sideMargin = context.resources.getDimensionPixelSize(R.dimen.qb_px_20)
    private val bottomMargin = context.resources.getDimensionPixelSize(R.dimen.qb_px_8)
    private val textSize = context.resources.getDimension(R.dimen.qb_px_24)
    private val primaryColor = ColorUtils.getColor(
        context, R.color.player_ui_colorPrimary
    )
    private val tickLength = context.resources.getDimension(R.dimen.qb_px_16)
    private var indicatorX = 0f
    private val fadeWidth = context.resources.getDimension(R.dimen.qb_px_32)
    private val linePaint: Paint = Paint().apply {
        color = primaryColor
        strokeWidth = context.resources.getDimension(R.dimen.qb_px_1)
        isAntiAlias = true
    }

    private val fadePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Used with DST_OUT, the fully opaque start erases the scroll strip completely at its edge,
     * and the erasing fades to nothing at fadeWidth.
     */
    private val fadeColors = intArrayOf(0xFFFFFFFF.toInt(), 0x00000000)
    private val fadePositions = floatArrayOf(0f, 1f)
    private val textBounds = Rect()

    private val scrollHeight = context.resources.getDimensionPixelSize(R.dimen.qb_px_44)
    private var background: GradientDrawable = DrawableFactory.instance.createRectDrawable(
        Color.parseColor("#b3404040"),
        context.resources.getDimensionPixelSize(R.dimen.qb_px_8)
    )

    /**
     * Filled in place by ruler.fillNearStep on every scroll change, then read again by
     * snapToNearest. Its starting bounds are only placeholders until the first fill.
     */
    private val range: RulerSpeedView.NearStep = RulerSpeedView.NearStep(
        Float.MIN_VALUE, Float.MAX_VALUE,
        Float.MIN_VALUE, Float.MAX_VALUE, 8.0f,
    )

    private var defaultSpeed: Float = Defaults.BASE_SPEED

    private var currentSpeed = defaultSpeed
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so every field read
     * here must be declared above the init block that calls this.
     */
    private fun onCreate() {
        setBackground(background)
        lessButton = createIcon(R.drawable.icon_speed_less)
        plusButton = createIcon(R.drawable.icon_speed_plus)
        resetButton = createIcon(R.drawable.icon_speed_refet)
        ruler = RulerSpeedView(context)
        speedText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTextColor(primaryColor)
        }
        fadePaint.style = Paint.Style.FILL
        fadePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        updateFadeShader()
        setSpeedText(currentSpeed)
    }

    private lateinit var lessButton: ImageView
    private lateinit var plusButton: ImageView
    private lateinit var resetButton: ImageView
    private lateinit var ruler: RulerSpeedView
    private lateinit var speedText: TextView
    private lateinit var scrollView: HorizontalScrollView
    /**
     * Hands out the live indicator paint, so changes made by a caller show up in the centre tick
     * drawn by onDraw.
     */
    fun getPaint(): Paint {
        return linePaint
    }


    init {

        onCreate()
        scrollView = object : HorizontalScrollView(context) {

            // The scroller is private in HorizontalScrollView, so it is read by reflection
            private val scroller: OverScroller = HorizontalScrollView::class.java
                .getDeclaredField("mScroller")
                .also { it.isAccessible = true }
                .get(this) as OverScroller
            private var pendingSnap = false

            // Consumes the pending flag at most once, and only after any fling has stopped. A snap
            // therefore never cuts into a running fling.
            private fun shouldSnap(): Boolean {
                if (scroller.isFinished && pendingSnap) {
                    pendingSnap = false
                    return true
                }
                return false
            }

            private fun snapToNearest() {
                // If the two distances are equal, the next step wins.
                val nearStep = if (abs(currentSpeed - range.getPreviousStep()) <
                    abs(currentSpeed - range.getNextStep())
                ) {
                    range.getPreviousStep()
                } else {
                    range.getNextStep()
                }
                // Uses a plain scrollTo, so the snap jumps into place instead of animating.
                setSpeed(nearStep)
            }

            // Called on every animation frame while the scroller runs, so a release that started a
            // fling snaps here once the fling has finished.
            override fun computeScroll() {
                super.computeScroll()
                if (shouldSnap()) {
                    snapToNearest()
                }
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                val width = MeasureSpec.getSize(widthMeasureSpec)
                val height = MeasureSpec.getSize(heightMeasureSpec)
                setMeasuredDimension(
                    MeasureSpecHelper.resolveSize(widthMeasureSpec, width),
                    MeasureSpecHelper.resolveSize(heightMeasureSpec, height)
                )
                if (childCount > 0) {
                    val child: View = getChildAt(0)
                    // The child is measured with an UNSPECIFIED width, so the ruler can be wider
                    // than the viewport and still be scrolled.
                    child.measure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
                        heightMeasureSpec
                    )
                }
            }

            override fun onScrollChanged(
                l: Int,
                t: Int,
                oldl: Int,
                oldt: Int
            ) {
                super.onScrollChanged(l, t, oldl, oldt)
                // l is the new scrollX. Because the indicator sits at the centre and the ruler
                // starts at offset 0, xToValue maps that offset straight to a speed.
                val toSpeed = ruler.xToValue(l.toFloat())
                ruler.fillNearStep(toSpeed, range)
                // Offsets that fillNearStep does not mark as in range leave currentSpeed, the
                // label and the listener unchanged.
                if (range.isInRange()) {
                    val isLeft = abs(toSpeed - range.getPreviousStep()) < abs(
                        toSpeed - range.getNextStep()
                    )
                    val nearStep = if (isLeft) {
                        range.getPreviousStep()
                    } else {
                        range.getNextStep()
                    }
                    currentSpeed = nearStep
                    if (!suppressCallback) {
                        this@CustomSpeedView.setSpeedText(nearStep)
                        PLog.debug(
                            "CustomSpeedView",
                            "new speed = $nearStep  nearByDrawStep = $range"
                        )
                        speedListener?.invoke(nearStep)
                    } else {
                        suppressCallback = false
                    }
                }
            }

            override fun onTouchEvent(ev: MotionEvent?): Boolean {
                val consumed = super.onTouchEvent(ev)
                // Marks a snap as due on release. If no fling was started, the scroller is already
                // finished and the snap happens at once.
                if (ev?.action == MotionEvent.ACTION_UP) {
                    pendingSnap = true
                    if (shouldSnap()) {
                        snapToNearest()
                    }
                }
                return consumed
            }
        }

        scrollView.addView(ruler, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
        ))
        scrollView.setHorizontalScrollBarEnabled(false)
        addView(lessButton, createIconParams())
        addView(plusButton, createIconParams())

        // A separate params object lets the reset icon get its own size without changing the
        // shared iconSize used for the other two icons.
        val createIconParams = createIconParams()


        createIconParams.width = resources.getDimensionPixelOffset(R.dimen.qb_px_28)
        createIconParams.height = resources.getDimensionPixelOffset(R.dimen.qb_px_24)
        addView(resetButton, createIconParams)

        addView(
            speedText, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        addView(
            scrollView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                scrollHeight
            )
        )
        // allX is compared with speed values, so it is on the speed scale. The loop walks up in
        // STEP increments while the next step is still left of allX, then picks the closer of the
        // two neighbours. Example: allX 1.7 stops at 1.5, since 2.0 is not below 1.7; then 0.2 <
        // 0.3 chooses 1.5. Any allX at or below 0.5 yields 0.5.
        ruler.setOnClickListener { allX ->
            var nearByStep = Defaults.STEP
            while (nearByStep <= ruler.max) {
                if (nearByStep + Defaults.STEP < allX) {
                    nearByStep += Defaults.STEP
                } else {
                    break
                }
            }
            nearByStep =
                if (abs(allX - nearByStep) < abs(allX - (nearByStep + Defaults.STEP))) {
                    // 点击的X 靠左边的点
                    nearByStep
                } else {
                    nearByStep + Defaults.STEP
                }

            currentSpeed = nearByStep
            setSpeed(nearByStep, true)
        }
        lessButton.setOnClickListener {
            // Going through the decimal string keeps repeated presses from piling up binary float
            // error. setSpeed still clamps the result to the allowed range.
            val decrease =
                BigDecimal(currentSpeed.toString()).subtract(RulerSpeedView.STEP_SIZE).toFloat()
            setSpeed(decrease, true)
        }
        plusButton.setOnClickListener {
            val addNum =
                BigDecimal(currentSpeed.toString()).add(RulerSpeedView.STEP_SIZE).toFloat()
            setSpeed(addNum, true)
        }
        resetButton.setOnClickListener {
            setSpeed(defaultSpeed, true)
        }
        // Deferred to a later message so the first measure and layout have run. Before that the
        // ruler has no width, and HorizontalScrollView clamps any scrollTo to zero.
        post {
            setSpeed(currentSpeed)
        }
    }

    override fun drawChild(
        canvas: Canvas?, child: View?, drawingTime: Long
    ): Boolean {
        return if (canvas == null) {
            super.drawChild(canvas, child, drawingTime)
        } else {
            // Each child is drawn into its own offscreen layer, so the DST_OUT rectangles erase
            // only that child's pixels and not the background underneath.
            val layerId = canvas.saveLayer(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                null,
                Canvas.ALL_SAVE_FLAG
            )
            val result = super.drawChild(canvas, child, drawingTime)

            canvas.drawRect(
                scrollView.left.toFloat(),
                scrollView.top.toFloat(),
                scrollView.left + fadeWidth,
                scrollView.bottom.toFloat(),
                fadePaint
            )

            // A 180-degree turn about the strip's centre maps the left fade rectangle and gradient
            // onto the right edge, mirrored. Using scrollView.width / 2 as the x pivot is correct
            // only because onLayout places the scroll view at left 0.
            val rotateCount = canvas.save()
            canvas.rotate(
                180f,
                scrollView.width / 2f,
                scrollView.top + scrollView.height / 2f
            )
            canvas.drawRect(
                scrollView.left.toFloat(),
                scrollView.top.toFloat(),
                scrollView.left + fadeWidth,
                scrollView.bottom.toFloat(),
                fadePaint
            )
            canvas.restoreToCount(rotateCount)
            canvas.restoreToCount(layerId)
            result
        }
    }

    private fun createIcon(resId: Int): ImageView = ImageView(context).apply {
        setImageResource(resId)
    }

    private fun createIconParams(): LayoutParams {
        return MarginLayoutParams(iconSize, iconSize).apply {
            topMargin = context.resources.getDimensionPixelSize(R.dimen.qb_px_20)
        }
    }

    /**
     * The gradient runs from x 0 to fadeWidth in canvas coordinates. It lines up with the fade
     * rectangles because the scroll view's left edge is 0.
     */
    private fun updateFadeShader() {
        fadePaint.shader = LinearGradient(
            0f,
            0f,
            fadeWidth,
            0f,
            fadeColors,
            fadePositions,
            Shader.TileMode.CLAMP
        )
    }


    /**
     * Clamps to the range from MIN up to ruler.max, so 0.1 becomes 0.25. The label is set here
     * directly because the scroll callback for this change may be suppressed.
     */
    private fun setSpeed(speed: Float, isSmooth: Boolean = false) {
        var newSpeed = speed
        if (newSpeed < Defaults.MIN) {
            newSpeed = Defaults.MIN
        } else if (newSpeed > ruler.max) {
            newSpeed = ruler.max
        }
        currentSpeed = newSpeed
        // When the target offset equals the current scrollX, no scroll change will follow, so the
        // flag stays false and cannot swallow a later user scroll.
        suppressCallback = ruler.valueToX(newSpeed) != scrollView.scrollX
        if (isSmooth) {
            scrollView.smoothScrollTo(ruler.valueToX(newSpeed), 0)
        } else {
            scrollView.scrollTo(ruler.valueToX(newSpeed), 0)
        }

        setSpeedText(newSpeed)
    }

    private fun updateTextBounds() {
        // The label is centred across the view and on the icon row's middle line. With iconTop 20,
        // iconSize 24 and a label 30 high, its top is 20 + 12 - 15 = 17.
        textBounds.left = measuredWidth / 2 - (speedText.measuredWidth / 2)
        textBounds.right = textBounds.left + speedText.measuredWidth
        textBounds.top =
            iconTop + (iconSize / 2) - (speedText.measuredHeight / 2)
        textBounds.bottom =
            textBounds.top + speedText.measuredHeight
    }

    /**
     * The tick runs from the top of the scroll strip upward by tickLength. It is drawn before the
     * children, beneath them.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawLine(
            indicatorX,
            scrollView.top.toFloat(),
            indicatorX,
            scrollView.top - tickLength,
            linePaint
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        lessButton.layout(
            sideMargin,
            iconTop,
            sideMargin + lessButton.measuredWidth,
            iconTop + lessButton.measuredHeight
        )
        plusButton.layout(
            measuredWidth - plusButton.measuredWidth - sideMargin,
            iconTop,
            measuredWidth - sideMargin,
            iconTop + plusButton.measuredHeight
        )
        speedText.layout(
            textBounds.left,
            textBounds.top,
            textBounds.right,
            textBounds.bottom
        )
        // The reset icon follows the label's right edge, so it moves with the cached textBounds
        // and not with a fixed offset.
        val resetLeft = textBounds.right + iconSpacing
        resetButton.layout(
            resetLeft,
            iconTop,
            resetLeft + resetButton.measuredWidth,
            iconTop + resetButton.measuredHeight
        )
        // The scroll strip is pinned to the bottom, bottomMargin above the view's lower edge.
        scrollView.layout(
            0, measuredHeight - bottomMargin - scrollView.measuredHeight,
            scrollView.measuredWidth, measuredHeight - bottomMargin
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Each child receives the full size as an exact bound, and measureChild resolves it
        // against that child's own LayoutParams. The fixed icon sizes therefore hold, and the
        // label wraps its text.
        children.forEach {
            measureChild(
                it,
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        // The height falls back to baseHeight when the spec does not fix a size, whatever the
        // children measured.
        setMeasuredDimension(
            MeasureSpecHelper.resolveSize(widthMeasureSpec, width), MeasureSpecHelper.resolveSize(
                heightMeasureSpec, baseHeight
            )
        )
        // Centres the tick's stroke on the middle column. With a width of 1080 and a stroke of 3,
        // x is 538.5.
        indicatorX = MeasureSpec.getSize(widthMeasureSpec) / 2f - linePaint.strokeWidth / 2
        // The label bounds are computed here only once, while still empty. After that, only
        // onSizeChanged recomputes them.
        if (textBounds.isEmpty) {
            updateTextBounds()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateTextBounds()
    }

    /**
     * Returns true, so every touch that reaches the container is consumed here and does not pass
     * to views behind it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    fun setOnSpeedChangeListener(listener: ((Float) -> Unit)?) {
        this.speedListener = listener
    }

    /**
     * Receives each snapped speed from a scroll change, unless suppressCallback skipped that
     * change.
     */
    private var speedListener: ((Float) -> Unit)? = null
    private fun setSpeedText(speed: Float) {
        PLog.debug("CustomSpeedView", "setSpeedText $speed")
        // Locale.ENGLISH forces a dot as the decimal separator, so 1.5 shows as "1.50 X".
        speedText.text = String.format(Locale.ENGLISH, "%.2f X", speed)
    }

    /**
     * MIN is the lower clamp in setSpeed, STEP is the spacing used only for ruler taps, and
     * BASE_SPEED is both the starting speed and the reset target.
     */
    private companion object Defaults {
        const val MIN = 0.25f
        const val STEP = 0.5f
        const val BASE_SPEED = 1.0f
    }
}

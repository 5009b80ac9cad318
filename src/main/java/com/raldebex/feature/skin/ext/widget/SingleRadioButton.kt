/*
 * Draws a radio-style circle: a stroked outer ring scaled by scale and a filled inner dot scaled
 * by pulseScale, both in currentColor. When the checked value changes, setChecked starts three
 * independent animations, one for the ring's bounce, one for the dot and one for the color. Each
 * animation invalidates on every frame. onMeasure makes the view square and derives the radii and
 * center that onDraw uses.
 */
package com.raldebex.feature.skin.ext.widget

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import com.raldebex.app.R
import measure.MeasureSpecHelper
import colors.ColorUtils
import skin.Skinnable

class SingleRadioButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Skinnable {

    var animatorDuration = 500L
    var showCancelAnimator = false
    private var textColor = ColorUtils.getColor(context, R.color.textColorPrimaryDark)
    private var primaryColor = ColorUtils.getColor(context, R.color.colorPrimary)

    /**
     * -1 means no custom color, so animateColor falls back to the skin colors.
     */
    var defaultColor = -1
    var selectColor = -1

    private val minSize = context.resources.getDimensionPixelOffset(R.dimen.qb_px_20)
    private var innerRadius = 40f
    private var outerRadius = 45f
    private var checked = false
    private var scale = 1.0f
    /**
     * Starts at 0, so the inner dot is invisible until the first check.
     */
    private var pulseScale = 0.0f
    private var ringAnimator: ValueAnimator? = null
    private var colorAnimator: ValueAnimator? = null
    private var currentColor: Int = textColor

    /**
     * innerRadius is 0.55 of the outerRadius set by this call.
     */
    private fun setCircleRadius(radius: Float) {
        paint.strokeWidth = context.resources.getDimension(R.dimen.qb_px_1) * 1.5f
        outerRadius = radius - paint.strokeWidth
        innerRadius = outerRadius * 0.55f
    }

     fun animateScale() {
        // The ring dips from its current scale to 0.8 and back to 1.0 only when checking, or when
        // unchecking with showCancelAnimator set.
        if (showCancelAnimator || checked) {
            val scaleAnim = ValueAnimator.ofFloat(scale, 0.8f, 1.0f)
            scaleAnim.addUpdateListener {
                scale = it.animatedValue as Float
                invalidate()
            }
            scaleAnim.duration = animatorDuration
            scaleAnim.start()
        }
    }

    /**
     * Refreshes the fallback colors used by the next animateColor; currentColor keeps its value
     * until then.
     */
    override fun applySkin() {
        textColor = ColorUtils.getColor(context, R.color.textColorPrimaryDark)
        primaryColor = ColorUtils.getColor(context, R.color.colorPrimary)
    }

    private val paint = Paint().apply {
        strokeWidth = 20f
        color = primaryColor
        isAntiAlias = true
    }
    private val center = PointF()

     fun animateColor() {
        val startColor =
            if (defaultColor == -1) {
                textColor
            } else {
                defaultColor
            }
        val endColor = if (selectColor == -1) {
            primaryColor
        } else {
            selectColor
        }
        // Checking fades from the unchecked color to the checked color and unchecking does the
        // reverse; the previous color animator is cancelled so that only one animator writes
        // currentColor.
        val colorAnim = if (checked) ValueAnimator.ofObject(
            ArgbEvaluator(), startColor, endColor
        )
        else ValueAnimator.ofObject(
            ArgbEvaluator(), endColor, startColor
        )
        colorAnim.addUpdateListener {
            currentColor = it.animatedValue as Int
            invalidate()
        }
        colorAnim.duration = animatorDuration
        colorAnimator?.cancel()
        colorAnimator = colorAnim
        colorAnim.start()
    }

     fun animateRing() {
        // Checking grows the dot from its current scale past 1.5 and settles it at 1.0. Unchecking
        // shrinks it to 0 in half the duration unless showCancelAnimator is set, which is 250 ms
        // with the 500 ms default.
        val animRing = if (checked) {
            ValueAnimator.ofFloat(pulseScale, ANIM_SCALE_FACTOR, 1.0f)
        } else {
            ValueAnimator.ofFloat(pulseScale, 0.0f)
        }
        animRing.addUpdateListener {
            pulseScale = it.animatedValue as Float
            invalidate()
        }
        animRing.duration = if (!showCancelAnimator && !checked) {
            animatorDuration / 2
        } else {
            animatorDuration
        }
        ringAnimator?.cancel()
        ringAnimator = animRing
        animRing.start()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (null == canvas) {
            return
        }
        paint.color = currentColor
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(center.x, center.y, outerRadius * scale, paint)

        paint.color = currentColor
        paint.style = Paint.Style.FILL
        canvas.drawCircle(center.x, center.y, innerRadius * pulseScale, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var size: Int = MeasureSpecHelper.measureSpecToSize(widthMeasureSpec, minSize)
        size = Math.max(size, MeasureSpecHelper.measureSpecToSize(heightMeasureSpec, minSize))
        // 10% of the size is left as margin: at 100px the radius passed is (100 - 10) / 2 = 45,
        // and setCircleRadius then subtracts the stroke width from it.
        setCircleRadius((size - CIRCLE_OUTER_DELTA_RATIO * size) / 2.0f)
        center.x = size.toFloat() / 2f
        center.y = size.toFloat() / 2f
        setMeasuredDimension(size, size)
    }

    fun setChecked(checked: Boolean) {
        // Setting the same value again starts no animation.
        if (this.checked != checked) {
            this.checked = checked
            animateScale()
            animateRing()
            animateColor()
        }
    }

    companion object {
        private const val CIRCLE_OUTER_DELTA_RATIO = 0.1f
        private const val ANIM_SCALE_FACTOR = 1.5f
    }
}

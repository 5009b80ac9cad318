/*
 * Draws a field of small white dots that twinkle. The stars are created once, on the first size
 * change, on a grid of 7 columns and one row per 20dp of height, each with random jitter, size and
 * starting alpha. Each star has its own ObjectAnimator that pulses its alpha forever, and only the
 * first star's animator redraws the view. Attaching posts restartAction to start the animators,
 * and detaching removes it and cancels them.
 */
package com.raldebex.player.ui.views

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import androidx.annotation.Keep

class SplashStarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    /**
     * Jitter bounds are turned from dp into pixels once, at construction.
     */
    private val jitterXMin = dpToPx(context, 10f).toFloat()
    private val jitterXMax = dpToPx(context, 18f).toFloat()
    private val jitterYMin = dpToPx(context, 4f).toFloat()
    private val jitterYMax = dpToPx(context, 8f).toFloat()
    private val smallStarSize = dpToPx(context, 0.6f).toFloat()
    private val mediumStarSize = dpToPx(context, 1.2f).toFloat()
    private val largeStarSize = dpToPx(context, 2f).toFloat()
    /**
     * Counts large stars; once it reaches 3, no more large stars are created, so there are at most
     * 3.
     */
    private var brightStarCount = 0
    private val paint = Paint().apply {
        isAntiAlias = true
        color = Color.WHITE
        style = Paint.Style.FILL
    }
    private val stars = mutableListOf<Star>()
    private var visible = true
    private var drawPaused = false
    /**
     * Kept as one Runnable instance so removeCallbacks on detach matches what was posted.
     */
    private val restartAction = Runnable { startAnimations() }

    @Keep
    class Star(var point: PointF, var size: Float, @Keep var alpha: Float) {
        lateinit var anim: ObjectAnimator
    }

    private fun dpToPx(context: Context?, dp: Float): Int {
        // Adding 0.5 rounds to the nearest pixel: 0.6dp at density 3 gives 1.8 + 0.5 = 2.3, which
        // becomes 2px.
        return if (context == null) 0
        else (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    // Places stars on a randomly jittered grid, each with its own blinking animation.
    private fun createStars() {
        // Stars are built only once; later size changes keep the first layout.
        if (stars.size > 0) return
        // randomRange(7, 8) is below 8, so toInt always gives 7 columns.
        val w = randomRange(7f, 8f).toInt()
        // A height under 20dp gives 0 rows, so no stars are made and the next size change tries
        // again.
        val h = measuredHeight / dpToPx(context, 20f)

        for (i in 1..w) {
            for (j in 1..h) {
                val point = PointF()
                var jitter = randomRange(jitterXMin, jitterXMax)
                if (Math.random() > 0.5) jitter = -jitter
                // Columns are spaced by display width rather than view width, using integer
                // division. For example, 1080 / 7 = 154, so column 7 sits near 1078.
                point.x = screenWidth(context) / w * i + jitter
                jitter = randomRange(jitterYMin, jitterYMax)
                if (Math.random() > 0.5) jitter = -jitter
                // With a height of 1920 and 20dp at 60px, there are 32 rows 60px apart; the last
                // row sits at 1920 plus or minus jitter and can fall partly off the view.
                point.y = measuredHeight / h * j + jitter
                // Flooring gives type 0, 1 or 2 (small, medium, large); after 3 bright stars the
                // range [0, 2) leaves only 0 or 1.
                var type = Math.floor(
                    (if (brightStarCount >= 3) randomRange(0f, 2f) else randomRange(0f, 3f)).toDouble()
                ).toFloat()
                val size: Float = when {
                    (type == 1f) -> mediumStarSize
                    (type == 2f) -> largeStarSize
                    else -> smallStarSize
                }
                val starObject = if (size == largeStarSize) {
                    brightStarCount++
                    Star(point, size, randomRange(0.3f, 0.6f)).also {
                        it.anim = ObjectAnimator.ofFloat(it, "alpha", 0.6f, 0.3f)
                    }
                } else {
                    // The random alpha shows only until the animator starts and drives it from 1
                    // down to 0.3; large stars pulse between 0.6 and 0.3 instead.
                    Star(point, size, randomRange(0.3f, 1f)).also {
                        it.anim = ObjectAnimator.ofFloat(it, "alpha", 1f, 0.3f)
                    }
                }
                // Durations of 500 to 1000 ms keep the stars out of phase, and REVERSE with
                // INFINITE makes each pulse fade back and forth endlessly.
                starObject.anim.duration = randomRange(500f, 1000f).toLong()
                starObject.anim.repeatMode = ValueAnimator.REVERSE
                starObject.anim.repeatCount = ValueAnimator.INFINITE
                starObject.anim.startDelay = randomRange(50f, 100f).toLong()
                stars.add(starObject)
            }
        }
    }

    private fun randomRange(start: Float, end: Float): Float {
        return (start + (end - start) * Math.random()).toFloat()
    }

    private fun screenWidth(context: Context): Int {
        return (context.getSystemService(Context.WINDOW_SERVICE) as android.view.WindowManager)
            .defaultDisplay.width
    }

    private fun startAnimations() {
        // One update listener is enough, because invalidate() repaints every star. It is removed
        // before being added so repeated restarts do not stack listeners.
        if (stars.size > 0 && !stars[0].anim.isRunning) {
            stars[0].anim.removeAllUpdateListeners()
            stars[0].anim.addUpdateListener { invalidateOnUpdate(it) }
        }

        stars.forEach {
            if (!it.anim.isRunning) it.anim.start()
        }
    }

    private fun stopAnimations() {
        if (stars.size > 0 && stars[0].anim.isRunning) {
            stars[0].anim.removeAllUpdateListeners()
        }

        stars.forEach {
            // cancel leaves each star at its current alpha, so a restart resumes from the
            // animator's start value.
            if (it.anim.isRunning) it.anim.cancel()
        }
    }

    private fun invalidateOnUpdate(animation: ValueAnimator) {
        invalidate()
    }

    /**
     * Posted, so it runs after the first layout, whose onSizeChanged creates the stars; detaching
     * removes it and stops the animators.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post(restartAction)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(restartAction)
        stopAnimations()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (visible && !drawPaused) {
            for (i in stars.indices) {
                val s = stars[i]
                // Alpha is scaled from 0–1 to 0–255; for example, 0.45 gives 114.
                paint.alpha = (s.alpha * 255).toInt()
                // size is the diameter, so half of it is the radius.
                canvas.drawCircle(s.point.x, s.point.y, s.size / 2, paint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        createStars()
    }

}

/*
 * Draws a square loading indicator that either loops an arc around a circle or, once switched to
 * the check state, traces a full circle and then a check mark. setLoadingState cancels the
 * animator held in animator and starts one of two animations. startArcAnimation runs a
 * grow-then-shrink set that restarts itself from its end listener while targetState stays
 * indeterminate. animateCheck drives progress through the ObjectAnimator property setter. onDraw
 * reads state to pick the shape, and onMeasure must run first because it fills bounds, which both
 * shapes use.
 */
package com.raldebex.feature.loadingstate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.raldebex.app.R
import colors.ColorUtils

class SubtitleLoadingView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attr, defStyleAttr) {

    /**
     * Called when the check animation ends, including after a cancel from setLoadingState, since
     * cancelling a running animator also delivers onAnimationEnd.
     */
    var onFinishEndAnimatorListener : (() -> Unit) ?= null
    /**
     * Called from the check animator's onAnimationStart, which fires inside its start() call.
     */
    var onFinishStartAnimatorListener : (() -> Unit) ?= null
    var onFailedStartAnimatorListener : (() -> Unit) ?= null

    /**
     * Fraction from 0 to 1 of the check animation; animateCheck sets it by the property name
     * "progress", so the setter must stay public, and each set repaints.
     */
    var progress : Float = 0F
        set(value) {
            field = value
            invalidate()
        }
    /**
     * The animator the view currently owns; end listeners compare themselves against it to learn
     * whether they were replaced.
     */
    private var animator : Animator ? = null
    private val paint = Paint()
    private val arcPath = Path()
    private val checkPath = Path()
    private val progressArcPath = Path()
    private val progressCheckPath = Path()

    companion object {
        // Any other value passed to setLoadingState starts no animation and leaves onDraw drawing
        // nothing.
        const val STATE_INDETERMINATE = 1
        const val STATE_CHECK = 0
    }

    private var state = STATE_INDETERMINATE
    private var targetState = STATE_INDETERMINATE
    /**
     * Set when a detach cancelled the arc loop, so the next attach can restart it.
     */
    private var resumeArcOnAttach = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The arc restarts only if nothing else started meanwhile and the caller still wants the
        // indeterminate arc; the flag is cleared either way.
        if (resumeArcOnAttach && animator == null && targetState == STATE_INDETERMINATE) {
            startArcAnimation()
        }
        resumeArcOnAttach = false
    }

    override fun onDetachedFromWindow() {
        val running = animator
        if (running is AnimatorSet) {
            // Clearing animator before cancel makes the set's end listener see that it is no
            // longer current, so it returns instead of restarting the loop or starting the check.
            animator = null
            running.cancel()
            resumeArcOnAttach = true
        }
        super.onDetachedFromWindow()
    }

    /**
     * Top of the circle, where both arc phases begin.
     */
    private val startAngle = -90.0F
    private var arcStart = startAngle
    private val sweepOrigin = 0.0F
    private var arcSweep = sweepOrigin
    private val bounds = RectF(0.0F, 0.0F, 0.0F, 0.0F)
    /**
     * Fallback edge length used when the parent does not impose an exact size.
     */
    private val minSize: Int

    init {
        paint.color = ColorUtils.getColor(context, R.color.colorPrimary)
        paint.strokeWidth = context.resources.getDimension(R.dimen.qb_px_3)
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.isAntiAlias = true
        minSize = context.resources.getDimensionPixelSize(R.dimen.qb_px_48)
    }

    /**
     * An exact spec gives its own size, while AT_MOST and UNSPECIFIED both give defaultSize, even
     * when an AT_MOST limit is smaller.
     */
    private fun measureSpecToSize(measureSpec: Int, defaultSize: Int): Int {
        val mode = View.MeasureSpec.getMode(measureSpec)
        val size = View.MeasureSpec.getSize(measureSpec)

        return when (mode) {
            View.MeasureSpec.AT_MOST, View.MeasureSpec.UNSPECIFIED -> defaultSize
            View.MeasureSpec.EXACTLY -> size
            else -> 0
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (state) {
            STATE_INDETERMINATE -> canvas.drawArc(bounds, arcStart, arcSweep, false, paint)
            STATE_CHECK -> drawProgress(canvas)
        }
    }

    private fun drawProgress(canvas: Canvas) {
        // Both paths are built once from bounds and the current size and then reused, so onMeasure
        // must already have set bounds.
        if (arcPath.isEmpty || checkPath.isEmpty) {
            arcPath.reset()
            checkPath.reset()
            arcPath.addArc(bounds, -90.0F, 360.0F)
            // Check-mark corners are fractions of width and height; on a 100px view the mark runs
            // from (27,50) down to (44,70) and up to (70,30).
            checkPath.moveTo(width * 0.27F, height * 0.5F)
            checkPath.lineTo(width * 0.44F, height * 0.7F)
            checkPath.lineTo(width * 0.7F, height * 0.3F)
        }
        val pathMeasure : Path
        // The first half of progress traces the circle and the second half the check: at 0.25 half
        // the circle's length is drawn, and at 0.75 the full circle plus half the check.
        if (progress < 0.5F) {
            progressArcPath.reset()
            PathMeasure(arcPath, false).apply {
                this.getSegment(0f, this.length * (progress * 2), progressArcPath, true)
            }
            pathMeasure = progressArcPath
        } else {
            canvas.drawPath(arcPath, paint)
            PathMeasure(checkPath, false).apply {
                progressCheckPath.reset()
                this.getSegment(0f, this.length * (progress - 0.5f) * 2, progressCheckPath, true)
            }
            pathMeasure = progressCheckPath
        }
        canvas.drawPath(pathMeasure, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var size = measureSpecToSize(widthMeasureSpec, minSize)
        // The larger of the two resolved sizes wins and the view is made square; for example,
        // width EXACTLY 200 with height AT_MOST gives max(200, minSize).
        size = Math.max(size, measureSpecToSize(heightMeasureSpec, minSize))
        setMeasuredDimension(size, size)
        // Insetting by the stroke width on every side keeps the stroked arc from being cut off at
        // the view edges.
        bounds.set(
            0.0F + paint.strokeWidth,
            0.0F + paint.strokeWidth,
            measuredWidth.toFloat() - paint.strokeWidth,
            measuredHeight.toFloat() - paint.strokeWidth
        )
    }

    private fun startArcAnimation() {
        // 1 is STATE_INDETERMINATE, so onDraw switches to drawing the arc.
        state = 1
        AnimatorSet().run {
            // 1600 ms of growth followed by 800 ms of shrinking make up one cycle.
            this.playSequentially(
                ValueAnimator.ofFloat(0.0F, 1.0F).apply {
                    this.duration = 1600
                    this.addUpdateListener(GrowArcUpdateListener(this, this@SubtitleLoadingView))
                },
                ValueAnimator.ofFloat(1.0F, 0.0F).apply {
                    this.duration = 800
                    this.addUpdateListener(ShrinkArcUpdateListener(this, this@SubtitleLoadingView))
                })
            this.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Listeners are dropped so this set never fires again; each cycle builds a new
                    // set.
                    this@run.removeAllListeners()
                    // A set that was replaced or cancelled through setLoadingState or a detach has
                    // already lost its place in animator, so its end does nothing.
                    if (this@SubtitleLoadingView.animator !== this@run) return
                    when(this@SubtitleLoadingView.targetState){
                        STATE_INDETERMINATE -> this@SubtitleLoadingView.startArcAnimation()
                        STATE_CHECK -> this@SubtitleLoadingView.animateCheck()
                    }
                }
            })
            this.start()
            // The assignment follows start(); the end listener, which reads animator, runs only
            // when the set finishes.
            this@SubtitleLoadingView.animator = this
        }
    }

    /**
     * Both branches store targetState and state and start the matching animation; the non-null
     * branch first clears and then cancels the running animator so that its end listener takes no
     * action.
     */
    fun setLoadingState(targetState: Int) {
        when (this@SubtitleLoadingView.animator) {
            null -> {
                this.targetState = targetState
                this.state = this.targetState
                when (this.targetState){
                    STATE_INDETERMINATE -> {
                        startArcAnimation()
                    }
                    STATE_CHECK -> {
                        animateCheck()
                    }
                }
            }
            else -> {
                val running = this@SubtitleLoadingView.animator
                this@SubtitleLoadingView.animator = null
                running?.cancel()
                this.targetState = targetState
                this.state = targetState
                when (this.targetState) {
                    STATE_INDETERMINATE -> {
                        startArcAnimation()
                    }
                    STATE_CHECK -> {
                        animateCheck()
                    }
                }
            }
        }
    }

    /**
     * Plays progress from 0 to 1 over 1200 ms with FastOutSlowIn easing; nothing restarts it, so
     * the full circle and check stay drawn once it is done.
     */
    private fun animateCheck() {
        state = STATE_CHECK
        ObjectAnimator.ofFloat(this@SubtitleLoadingView, "progress", 0f, 1f)
            .apply {
                this.duration = 1200
                this.interpolator = FastOutSlowInInterpolator()
                this.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        onFinishEndAnimatorListener?.invoke()
                    }

                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        onFinishStartAnimatorListener?.invoke()

                    }
                })
                this.start()
            }.also {
                this.animator = it
            }
    }

    private class ShrinkArcUpdateListener internal constructor(
        private val animator: ValueAnimator,
        private val view: SubtitleLoadingView
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The shrink phase holds the start at the top and sweeps in the negative direction:
            // the value runs from 1 to 0, so the sweep goes from -360 (a full circle) through -180
            // at 0.5 to nothing.
            this@ShrinkArcUpdateListener.view.arcStart = this@ShrinkArcUpdateListener.view.startAngle
            this@ShrinkArcUpdateListener.view.arcSweep =
                this@ShrinkArcUpdateListener.view.sweepOrigin - 360.0F * animation.animatedValue as Float
            this@ShrinkArcUpdateListener.animator.interpolator = FastOutSlowInInterpolator()
            this@ShrinkArcUpdateListener.view.invalidate()
        }
    }

    private class GrowArcUpdateListener internal constructor(
        private val animator: ValueAnimator,
        private val view: SubtitleLoadingView
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The grow phase moves both start and sweep by 360 times the value: at 0.5 the arc
            // starts at 90 degrees and sweeps 180, and at 1 it is a full circle starting at 270,
            // which is the top again.
            this@GrowArcUpdateListener.view.arcStart =
                this@GrowArcUpdateListener.view.startAngle + 360.0f * animation.animatedValue as Float
            this@GrowArcUpdateListener.view.arcSweep = this@GrowArcUpdateListener.view.sweepOrigin + 360.0F * animation.animatedValue as Float
            this@GrowArcUpdateListener.animator.interpolator = FastOutSlowInInterpolator()
            this@GrowArcUpdateListener.view.invalidate()
        }
    }
}

/*
 * Draws a thin horizontal bar whose filled width is `progress` percent of the view's width, and
 * moves that progress only through animators, never by direct assignment. `setSmoothProgress`
 * sorts each reported value into one of three paths: 0 cancels, 1–10 restart a slow linear crawl
 * toward 95, and 95 or more start a finish that runs to 100 while fading the view out. Every
 * animator frame writes its value into `progress` and invalidates, and `dispatchDraw` reads it
 * back. `state` goes from idle to started, then to finishing, and the end listener on the finish
 * set hides the bar and returns it to idle.
 */
package com.raldebex.pl.base.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.raldebex.app.R

import colors.ColorUtils

import skin.Skinnable

class SmoothProgressBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attributeSet, defStyleAttr), Skinnable {
    private var paint: Paint? = null
    private var color = 0
    private var animator: Animator? = null
    private var width = 0
    private var height = 0
    /**
     * `animateProgress` sets started, only `markFinishing` sets finishing, and `resetAfterFinish`
     * goes back to idle.
     */
    private var state: Int = STATE_IDLE
    /**
     * Percent from 0 to 100, last written by an animator frame. It is both what gets drawn and
     * where the next animation starts.
     */
    private var progress = 0f
    init {
        init(context)
        applySkin()
    }

    private fun setProgress(progress: Int) {
        setProgress(progress.toFloat())
    }

    private fun setProgress(progress: Float) {
        // In the idle state, a report of 100 hides the bar at once instead of animating a finish.
        if (this.state == STATE_IDLE && progress == 100f) {
            visibility = View.GONE
            return
        }

        if (visibility == View.GONE) {
            visibility = View.VISIBLE
        }

        // Values below 95 only make the bar visible. A crawl that is already running keeps its own
        // pace.
        if (progress < 95) {
            return
        }

        // Once finishing, further values of 95 or more do not restart the finish.
        if (this.state != STATE_FINISHING) {
            animateProgress(true)
        }
    }

    override fun applySkin() {
        color = ColorUtils.getColor(context, R.color.player_base_colorAccent)
        paint?.color = color
        postInvalidate()
    }

    /**
     * Converts density independent pixels to pixels
     */
    fun dpToPx(dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, which
        // truncates to 8.
        return (dp * scale + 0.5f).toInt()
    }

    private val updateListener =
        ValueAnimator.AnimatorUpdateListener { animation -> onAnimatorUpdate(this, animation) }

    private fun resetAfterFinish() {
        // Only a finish that actually reached 100 hides the bar and clears progress for the next
        // run.
        if (state == STATE_FINISHING && progress == 100f) {
            visibility = View.GONE
            progress = 0f
        }
        // A finish cancelled during its fade leaves the bar shown, so its alpha comes back too.
        alpha = 1f
        state = STATE_IDLE
    }

    /**
     * Cancelling an Animator also calls onAnimationEnd, so this runs whether the finish set
     * completed or was cancelled by a new `animateProgress`, `cancelAnimator` or a detach. Only
     * the finish set gets this listener; the crawl animator has none.
     */
    private val endListener: AnimatorListenerAdapter = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            resetAfterFinish()
        }
    }

    /**
     * Initialization function.
     *
     * @param context the context used to retrieve resources
     */
    private fun init(context: Context) {
        paint = Paint()
        // The field keeps the parsed default, while the paint takes the resource color.
        // `applySkin` then sets both to the resource color.
        color = Color.parseColor(DEFAULT_COLOR);
        with(paint!!) {
            isAntiAlias = true
            color = ColorUtils.getColor(context, R.color.player_base_colorAccent)
            isDither = true
            strokeCap = Paint.Cap.SQUARE
        }

        width = context.resources.displayMetrics.widthPixels
        // Used as the measured height when the parent passes AT_MOST.
        height = dpToPx(HEIGHT_DP.toFloat())
    }

    override fun onDraw(canvas: Canvas) {}

    /**
     * A ViewGroup skips onDraw by default but still calls dispatchDraw, so the bar is painted
     * here. For example, progress 40 on a 500 px wide view fills 200 px.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val width: Float = progress / 100 * getWidth()
        val height = getHeight().toFloat()
        canvas.drawRect(0f, 0f, width, height, paint!!)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Width is capped at the screen width only under AT_MOST, and AT_MOST height becomes the 3
        // dp bar height. EXACTLY and UNSPECIFIED keep the spec size.
        setMeasuredDimension(
            if (widthMode == MeasureSpec.AT_MOST && widthSize >
                context.resources.displayMetrics.widthPixels
            )
                context.resources.displayMetrics.widthPixels
            else
                widthSize,
            if (heightMode == MeasureSpec.AT_MOST) this.height else heightSize
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = measuredWidth
        val maxWidth = context.resources.displayMetrics.widthPixels
        // Durations scale with width: a 540 px bar on a 1080 px screen gets ratio 0.5, so 4000 ms
        // and 225 ms. They live in the companion, so the last resized bar sets them for every
        // instance.
        if (width >= maxWidth) {
            shortDuration = SHORT_DURATION
            longDuration = LONG_DURATION
        } else {
            val ratio = width.toFloat() / maxWidth
            longDuration = (LONG_DURATION * ratio).toInt()
            shortDuration = (SHORT_DURATION * ratio).toInt()
        }
    }

    fun cancelAnimator() {
        // Progress is zeroed before cancelling, so a cancelled finish set sees a value other than
        // 100 and leaves visibility as it is.
        progress = 0f
        val animator = this.animator;
        if (animator != null && animator.isStarted) {
            animator.cancel()
        }
    }

    fun markFinishing() {
        // `setSmoothProgress` calls this after `setProgress`, so it overrides the started state
        // that `animateProgress` sets at its end.
        state = STATE_FINISHING
    }

    fun startProgress() {
        visibility = View.VISIBLE
        progress = 0f
        animateProgress(false)
    }

    /**
     * Sets a color for this progress bar with a hex color string
     *
     * @param color The color for the bar
     */
    fun setColor(color: String) {
        setColor(Color.parseColor(color))
    }

    /**
     * Sets a color for this progress bar with a normal integer color
     *
     * @param color The color for the bar
     */
    fun setColor(color: Int) {
        this.color = color
        paint!!.color = this.color
    }

    fun setSmoothProgress(progress: Int) {
        if (progress == 0) {
            cancelAnimator()
        } else if (progress in 1..10) {
            startProgress()
        } else {
            // Values 11–94 only ensure the bar is visible. Any other value here, whether 95 or
            // more or negative, also leaves the bar in the finishing state.
            val isTargetMatch = progress in 11..94
            setProgress(progress)
            if (!isTargetMatch) {
                markFinishing()
            }
        }
    }

    fun animateProgress(finish: Boolean) {
        val targetProgress = if (finish) 100f else 95f
        this.animator?.apply {
            // Cancelling a running finish set fires `endListener`, so alpha and state are reset
            // before the new animation is built.
            if (isStarted) cancel()
        }

        // start from a tiny non-zero value
        if (this.progress == 0f) {
            progress = 0.00000001f
        }

        if (!finish) {
            // progress to 95 which is the target
            val animation = ValueAnimator.ofFloat(progress, targetProgress)
            // From about 0, percent = 1 - 0 - 0.05 = 0.95, so at full width the crawl to 95 takes
            // 0.95 × 8000 = 7600 ms.
            val percent = 1f - progress / 100 - 0.05f
            animation.interpolator = LinearInterpolator()
            animation.duration = (percent * longDuration).toLong()
            animation.addUpdateListener(updateListener)
            animation.start()
            this.animator = animation
        } else {
            var anim: ValueAnimator? = null
            // if the progress is at 95 or more, we skip this portion
            if (progress < 95) {
                anim = ValueAnimator.ofFloat(progress, 95f)
                // From 40, percent = 1 - 0.4 - 0.05 = 0.55, so reaching 95 takes 0.55 × 450 ≈ 247
                // ms.
                val percent = 1f - progress / 100f - 0.05f
                anim.interpolator = LinearInterpolator()
                anim.duration = (percent * shortDuration).toLong()
                // This replaces the linear interpolator set above, so the approach to 95
                // decelerates.
                anim.interpolator = DecelerateInterpolator()
                anim.addUpdateListener(updateListener)
            }

            // fade out is animating the alpha. The other two are animating the progress
            // fade this view out
            val fader = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
            fader.duration = FADE_DURATION.toLong()

            val end = ValueAnimator.ofFloat(95f, 100f)
            end.duration = FINISH_DURATION.toLong()
            end.addUpdateListener(updateListener)

            var set = AnimatorSet()
            // fade out and make progress together
            set.playTogether(fader, end)
            // When catching up is needed, the fade and the final 95→100 start only after it ends.
            if (anim != null) {
                val newSet = AnimatorSet()
                newSet.play(set).after(anim)
                set = newSet
            }

            set.addListener(endListener)
            set.start()

            this.animator = set
        }
        state = STATE_STARTED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // disconnect
        val animator = this.animator
        // Cancelling a finish set here still runs `resetAfterFinish` through `endListener`.
        if (animator != null && animator.isStarted) {
            animator.cancel()
            this.animator = null
        }
    }

    companion object {

        private const val STATE_IDLE = 0
        private const val STATE_STARTED = 1
        private const val STATE_FINISHING = 2

        private const val LONG_DURATION = 8000

        private const val SHORT_DURATION = 450
        private const val FADE_DURATION = 630
        private const val FINISH_DURATION = 500
        private var HEIGHT_DP = 3
        private var DEFAULT_COLOR: String = "#2483D9"
        /**
         * Scaled per view width in `onSizeChanged`, but shared by all instances because they
         * belong to the companion.
         */
        private var longDuration: Int = LONG_DURATION
        private var shortDuration: Int = SHORT_DURATION

        private fun onAnimatorUpdate(view: SmoothProgressBar, valueAnimator: ValueAnimator) {
            // save the progress value so we can possibly cancel this later
            view.progress = valueAnimator.animatedValue as Float
            view.invalidate()
        }
    }
}

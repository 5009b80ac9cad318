/*
 * Adapts an Android ValueAnimator to the EncryptHelper.Animation2 contract, so callers can drive
 * animations without using the framework class directly. Each abstract override forwards to a
 * public method with the same purpose, and that method calls the wrapped animator, so both entry
 * points act on one animator instance. Framework listener callbacks are translated into Animation2
 * listener methods, which take no arguments and must read progress back through fraction() or
 * value().
 */
package ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.Interpolator

internal class ValueAnimatorWrapper : EncryptHelper.Animation2() {
    /**
     * Created once per wrapper and never replaced, so configuration, listeners and running state
     * all build up on it.
     */
    private val animator: ValueAnimator

    init {
        animator = ValueAnimator()
    }

    override fun fraction(): Float {
        return animator.animatedFraction
    }

    override fun value(): Int {
        // Casts the current value to Int, so this holds only after setIntRange or setIntValues.
        // After a float range the cast throws.
        return animator.animatedValue as Int
    }

    override fun duration(): Long {
        return animator.duration
    }

    override fun isRunning(): Boolean {
        return animator.isRunning()
    }

    override fun updateDuration(duration: Int) {
        setDuration(duration)
    }

    override fun setFloatRange(from: Float, to: Float) {
        setFloatValues(from, to)
    }

    override fun setIntRange(from: Int, to: Int) {
        setIntValues(from, to)
    }

    override fun changeInterpolator(interpolator: Interpolator) {
        setInterpolator(interpolator)
    }

    override fun attachListener(listener: EncryptHelper.Animation2.AnimationListener?) {
        addListener(listener)
    }

    override fun attachUpdateListener(listener: EncryptHelper.Animation2.UpdateListener?) {
        addUpdateListener(listener)
    }

    override fun startAnimation() {
        start()
    }

    override fun cancelAnimation() {
        cancel()
    }

    fun cancel() {
        animator.cancel()
    }

    fun setDuration(duration: Int) {
        // The duration is widened from Int to Long for the framework setter, so 300 becomes 300L
        // milliseconds.
        animator.setDuration(duration.toLong())
    }

    fun setFloatValues(from: Float, to: Float) {
        animator.setFloatValues(from, to)
    }

    fun setIntValues(from: Int, to: Int) {
        animator.setIntValues(from, to)
    }

    fun setInterpolator(interpolator: Interpolator) {
        animator.setInterpolator(interpolator)
    }

    fun addListener(listener: EncryptHelper.Animation2.AnimationListener?) {
        // Each call wraps the listener in a new adapter and adds it, so repeated calls register
        // several listeners rather than replacing one.
        animator.addListener(ValueAnimatorListener(listener))
    }

    fun addUpdateListener(listener: EncryptHelper.Animation2.UpdateListener?) {
        animator.addUpdateListener { animation ->
            notifyUpdate(listener, animation)
        }
    }

    fun start() {
        animator.start()
    }

    private fun notifyUpdate(
        listener: EncryptHelper.Animation2.UpdateListener?,
        animation: ValueAnimator
    ) {
        // The animation argument is not passed on. The listener must be non-null, since it is
        // dereferenced with !! on every frame.
        listener!!.onAnimationUpdate()
    }

    private class ValueAnimatorListener(private val listener: EncryptHelper.Animation2.AnimationListener?) :
        AnimatorListenerAdapter() {
        override fun onAnimationCancel(animator: Animator) {
            listener!!.onAnimationCancel()
        }

        override fun onAnimationEnd(animator: Animator) {
            listener!!.onAnimationEnd()
        }

        override fun onAnimationStart(animator: Animator) {
            listener!!.onAnimationStart()
        }
    }
}

package ui.animation

/**
 * Holds the animation contract that ValueAnimatorWrapper adapts an Android ValueAnimator to.
 */
internal class EncryptHelper {
    abstract class Animation2 {
        abstract fun fraction(): Float
        abstract fun value(): Int
        abstract fun duration(): Long
        abstract fun isRunning(): Boolean
        abstract fun updateDuration(duration: Int)
        abstract fun setFloatRange(from: Float, to: Float)
        abstract fun setIntRange(from: Int, to: Int)
        abstract fun changeInterpolator(interpolator: android.view.animation.Interpolator)
        abstract fun attachListener(listener: AnimationListener?)
        abstract fun attachUpdateListener(listener: UpdateListener?)
        abstract fun startAnimation()
        abstract fun cancelAnimation()

        interface AnimationListener {
            fun onAnimationStart()
            fun onAnimationEnd()
            fun onAnimationCancel()
        }

        interface UpdateListener {
            fun onAnimationUpdate()
        }
    }
}

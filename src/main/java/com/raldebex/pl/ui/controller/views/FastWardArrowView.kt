/*
 * Shows three arrow images one at a time while a linear ValueAnimator runs from 0 to 0.8 over 800
 * ms. Each frame passes the current value to onAnimTimeUpdateCallback and picks the visible arrow
 * in steps of 0.2. When the animation ends, onAnimEndCallback is posted. startRepeatingArrow sets
 * the shared animator to restart forever, and that setting stays for later calls to
 * startArrowAnimation.
 */
package com.raldebex.pl.ui.controller.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.raldebex.app.R

class FastWardArrowView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private val valueAnimator: ValueAnimator

    //动画更新时回调当前的动画值
    var onAnimTimeUpdateCallback: ((time: Float) -> Unit)? = null

    //动画结束后回调
    var onAnimEndCallback: (() -> Unit)? = null

    init {
        inflate(context, R.layout.player_ui_layout_fast_ward_arrow, this)
        // With a linear interpolator the value grows 0.1 every 100 ms, so it equals elapsed
        // milliseconds divided by 1000.
        valueAnimator = ValueAnimator.ofFloat(0f, 0.8f)
        valueAnimator.duration = 800
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener { anim ->
            updateArrows(anim)
        }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // The callback is posted rather than run inline. It also fires after
                // cancelArrowAnimation, because a cancelled animator still reports onAnimationEnd.
                post {
                    onAnimEndCallback?.invoke()
                }
            }

            override fun onAnimationRepeat(animator: Animator) {

            }


        })
    }

    private fun updateArrows(anim: ValueAnimator) {
        val time = anim.animatedValue as Float
        onAnimTimeUpdateCallback?.invoke(time)
        // Bands: [0, 0.2) and [0.6, 0.8) show iv1, [0.2, 0.4) shows iv2, [0.4, 0.6) shows iv3. For
        // example, 0.45 shows iv3. A final value of exactly 0.8 matches no branch, so iv1 stays
        // visible.
        if (time < 0.2f || (time >= 0.6f && time < 0.8f)) {
            findViewById<ImageView>(R.id.iv1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv2).visibility = View.GONE
            findViewById<ImageView>(R.id.iv3).visibility = View.GONE
        } else if (time >= 0.2f && time < 0.4f) {
            findViewById<ImageView>(R.id.iv1).visibility = View.GONE
            findViewById<ImageView>(R.id.iv2).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv3).visibility = View.GONE
        } else if (time >= 0.4f && time < 0.6f) {
            findViewById<ImageView>(R.id.iv1).visibility = View.GONE
            findViewById<ImageView>(R.id.iv2).visibility = View.GONE
            findViewById<ImageView>(R.id.iv3).visibility = View.VISIBLE
        }
    }

    fun cancelArrowAnimation() {
        valueAnimator.cancel()
    }

    fun isArrowAnimating() = valueAnimator.isRunning

    fun startArrowAnimation() {
        valueAnimator.start()
    }

    fun startRepeatingArrow() {
        // With infinite repeat the animation never ends on its own, so onAnimEndCallback comes
        // only after a cancel.
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        startArrowAnimation()
    }
}

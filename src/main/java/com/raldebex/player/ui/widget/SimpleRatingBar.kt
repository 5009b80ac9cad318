/*
 * Builds a horizontal row of tappable star ImageViews from XML attributes and shows a rating by
 * swapping each star between an empty and a filled drawable. The init block reads the attributes,
 * and readAttributes stores them and then calls setupViews, which adds the stars and applies any
 * initial rating. Each star's click listener calls setRating with that star's own index. setRating
 * fills the stars before it, shows the chosen star according to animationType, and empties the
 * stars after it. For the animated types, a first animator runs, and an inner end-listener swaps
 * in the filled drawable and plays the second half.
 */
package com.raldebex.player.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.raldebex.app.R
import extensions.setClickable

class SimpleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * A 1-based count of filled stars, set by setRating as the chosen index plus one. For example,
     * tapping the third star (index 2) gives 3.
     */
    var currentRate = 0
    /**
     * Holds the index of the last star, not the star count: readAttributes stores total_stars
     * minus one. The default of 5 gives 4, and setupViews then creates stars 0..4.
     */
    private var totalStars = 4
    private var emptyDrawable: Drawable? = null
    private var filledDrawable: Drawable? = null
    /**
     * -1 means unset. With an unset size, each star uses WRAP_CONTENT.
     */
    private var starSize = -1
    /**
     * -1 means unset. Integer division turns -1 / 2 into 0, so an unset padding gives zero
     * margins.
     */
    private var starPadding = -1
    /**
     * The initial star index (rating attribute minus one). The default of 0 gives -1, and
     * setupViews then skips the initial setRating.
     */
    private var rating = -1
    /**
     * Called with currentRate only when setRating is passed listener = true, which the star click
     * handlers do.
     */
    var ratingChangeListener: ((Int) -> Unit)? = null
    /**
     * Selects how setRating shows the chosen star: 0 sets it directly, 1 rotates, 2 pulses the
     * scale, 3 flips around Y. Any other value leaves that star's drawable unchanged.
     */
    private var animationType = 0

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                R.attr.animation,
                R.attr.drawable_empty,
                R.attr.drawable_filled,
                R.attr.rating,
                R.attr.star_padding,
                R.attr.star_size,
                R.attr.total_stars
            )
        )
        // The getInteger/getDimension/getResourceId indices in readAttributes follow the order of
        // the array above.
        readAttributes(typedArray)
    }

    private fun setupViews() {
        val params = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams = params
        // The range is inclusive, so it creates totalStars + 1 children. Child indices equal star
        // indices, which setRating relies on.
        for (i in 0..totalStars) {
            val v = ImageView(context)
            v.setImageDrawable(emptyDrawable)
            val layoutParams = if (starSize != -1) LayoutParams(
                starSize,
                starSize
            ) else LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Edge stars get half padding only on their inner side
            if (i == 0) {
                // With a padding of 20, adjacent stars each contribute 10, giving a 20px gap
                // between any two stars.
                layoutParams.rightMargin = starPadding / 2
            } else if (i >= 1 && i < totalStars) {
                layoutParams.leftMargin = starPadding / 2
                layoutParams.rightMargin = starPadding / 2
            } else {
                layoutParams.leftMargin = starPadding / 2
            }
            v.layoutParams = layoutParams
            // The tag stores the star's index. The click listener reads it back to find which star
            // was tapped.
            v.tag = i
            v.scaleType = ImageView.ScaleType.CENTER_INSIDE
            v.setClickable()
            addView(v)
            v.setOnClickListener {
                val position = v.tag.toString().toInt()
                setRating(position, true)
            }
        }
        // Applies the XML rating without notifying the listener.
        if (rating > -1) setRating(rating, false)
    }

    private fun readAttributes(typedArray: TypedArray) {
        // A total_stars value of 5 becomes the last index 4.
        totalStars = typedArray.getInteger(6, 5) - 1
        rating = typedArray.getInteger(3, 0) - 1
        if (typedArray.hasValue(5))
            // hasValue is checked first, so starSize stays -1 unless the attribute is present.
            starSize = typedArray.getDimension(5, dpToPx(30f).toFloat()).toInt()
        if (typedArray.hasValue(4))
            starPadding = typedArray.getDimension(4, dpToPx(30f).toFloat()).toInt()
        // Falls back to the built-in star drawables when no custom empty or filled drawable is
        // given.
        var id = R.drawable.ic_star_empty
        if (typedArray.hasValue(1))
            id = typedArray.getResourceId(1, -1)
        emptyDrawable = ContextCompat.getDrawable(context, id)
        id = if (typedArray.hasValue(2))
            typedArray.getResourceId(2, -1)
        else
            R.drawable.ic_star_full
        filledDrawable = ContextCompat.getDrawable(context, id)
        animationType = typedArray.getInteger(0, 0)
        // The TypedArray must not be used after recycle. setupViews runs afterwards and only reads
        // the copied fields.
        typedArray.recycle()
        setupViews()
    }

    /**
     * rate is a 0-based child index in 0..totalStars. For any other value, getChildAt returns null
     * and the cast to ImageView throws. Example with 5 stars and rate 2: stars 0 and 1 are filled,
     * star 2 is shown by animationType, stars 3 and 4 are emptied, and currentRate becomes 3.
     */
    fun setRating(rate: Int, listener: Boolean) {
        if (rate > 0) {
            for (i in 0 until rate) {
                val v = getChildAt(i) as ImageView
                val anim = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right)
                anim.duration = 50
                anim.start()
                v.setImageDrawable(filledDrawable)
            }
        }
        // The chosen star is handled separately so that it alone gets the animation.
        val v = getChildAt(rate) as ImageView
        when (animationType) {
            0 -> {
                v.setImageDrawable(filledDrawable)
            }
            1 -> {
                animateRotation(v)
            }
            2 -> {
                animateScalePulse(v)
            }
            3 -> {
                animateRotationY(v)
            }
        }

        // Clears any stars left filled by an earlier, higher rating.
        if (rate + 1 <= totalStars) {
            for (i in rate + 1..totalStars) {
                val v = getChildAt(i) as ImageView
                v.setImageDrawable(emptyDrawable)
            }
        }
        currentRate = rate + 1
        // Programmatic calls pass false, so restoring a rating does not report it as a user
        // change.
        if (listener) ratingChangeListener?.invoke(currentRate)
    }

    private inner class ScalePulseEndListener(
        private val v: ImageView,
        private val simpleRatingBar: SimpleRatingBar
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator?) {}

        /**
         * Runs after the scale-up to 1.3: it swaps in the filled drawable and eases the star back
         * to 1.0 over 300 ms.
         */
        override fun onAnimationEnd(animation: Animator) {
            v.setImageDrawable(simpleRatingBar.filledDrawable)
            val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f)
            val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f)
            val scaleDown2 = ObjectAnimator.ofPropertyValuesHolder(v, scaleX, scaleY)
            scaleDown2.interpolator = DecelerateInterpolator()
            scaleDown2.duration = 300
            scaleDown2.start()
        }

        override fun onAnimationStart(animation: Animator) {}
    }

    private inner class RotationEndListener(
        private val v: ImageView,
        private val simpleRatingBar: SimpleRatingBar
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator?) {}

        /**
         * Swaps the drawable at the half-turn, then completes the 180-to-360 rotation, so the full
         * turn takes 600 ms.
         */
        override fun onAnimationEnd(animation: Animator) {
            v.setImageDrawable(simpleRatingBar.filledDrawable)
            val rotation = ObjectAnimator
                .ofFloat(v, "rotation", 180f, 360f)
            rotation.interpolator = DecelerateInterpolator()
            rotation.duration = 300
            rotation.start()
        }

        override fun onAnimationStart(animation: Animator) {}
    }

    private inner class FlipYEndListener(
        private val v: ImageView,
        private val simpleRatingBar: SimpleRatingBar
    ) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator?) {}

        /**
         * Swaps the drawable while the star faces away (180 degrees), then flips it back to 0.
         */
        override fun onAnimationEnd(animation: Animator) {
            v.setImageDrawable(simpleRatingBar.filledDrawable)
            val rotation = ObjectAnimator
                .ofFloat(v, "rotationY", 180f, 0f)
            rotation.interpolator = DecelerateInterpolator()
            rotation.duration = 300
            rotation.start()
        }

        override fun onAnimationStart(animation: Animator) {}
    }

    /**
     * Multiplies by screen density. For example, 30 at density 2.0 gives 60 pixels.
     */
    private fun dpToPx(px: Float): Int {
        val r = resources
        return (px * r.displayMetrics.density).toInt()
    }

    /**
     * The first half of the flip accelerates, and the second half in FlipYEndListener decelerates.
     */
    private fun animateRotationY(v: ImageView) {
        val scaleUp = ObjectAnimator
            .ofFloat(v, "rotationY", 0f, 180f)
        scaleUp.interpolator = AccelerateInterpolator()
        scaleUp.duration = 300
        scaleUp.addListener(FlipYEndListener(v, this))
        scaleUp.start()
    }

    private fun animateRotation(v: ImageView) {
        val scaleUp = ObjectAnimator
            .ofFloat(v, "rotation", 0f, 180f)
        scaleUp.interpolator = AccelerateInterpolator()
        scaleUp.duration = 300
        scaleUp.addListener(RotationEndListener(v, this))
        scaleUp.start()
    }

    private fun animateScalePulse(v: ImageView) {
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.3f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.3f)
        val scaleUp2 = ObjectAnimator.ofPropertyValuesHolder(v, scaleX, scaleY)
        scaleUp2.interpolator = AccelerateInterpolator()
        scaleUp2.duration = 300
        scaleUp2.addListener(ScalePulseEndListener(v, this))
        scaleUp2.start()
    }
}

/*
 * Draws a burst of ribbon images that fly out from one point, spread sideways and then fall.
 * launchParticles places 225 ribbons (15 × 15) at the horizontal centre and the given y, then
 * starts a 1.5 s animator. Each frame rescales the five ribbon bitmaps, moves every ribbon by its
 * velocity, updates the velocities and redraws. Ribbons refer to their image by index, so
 * scaledBitmaps must keep the same order as ribbonBitmaps.
 */
package com.raldebex.player.turntable.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import com.raldebex.app.R
import java.util.Random

class ParticleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val particles = ArrayList<Ribbon>()

    /**
     * Both spawn loops use this count, so a burst holds its square: 225 ribbons.
     */
    private val particleCount = 15

    private val ribbonBitmaps: List<Bitmap> by lazy {
        listOf(
            BitmapFactory.decodeResource(resources, R.drawable.ic_ribbon_1),
            BitmapFactory.decodeResource(resources, R.drawable.ic_ribbon_2),
            BitmapFactory.decodeResource(resources, R.drawable.ic_ribbon_3),
            BitmapFactory.decodeResource(resources, R.drawable.ic_ribbon_4),
            BitmapFactory.decodeResource(resources, R.drawable.ic_ribbon_5),
        )
    }
    private val bitmapMatrix = Matrix()

    private val scaledBitmaps = ArrayList<Bitmap>()

    private val animator by lazy {
        // The pulse scale rises from 0.7 to 1 and settles at 0.8 over 1500 ms, while
        // animatedFraction runs from 0 to 1.
        ValueAnimator.ofFloat(0.7f, 1f, 0.8f).setDuration(1500).apply {
            addUpdateListener { valueAnimator ->
                val scale: Float = (valueAnimator.animatedValue as Float)
                scaleRibbonBitmaps(scale)
                advance(valueAnimator.animatedFraction)
                invalidate()
            }
        }
    }

    /**
     * Each call rebuilds the list from the unscaled originals, so the scale is absolute and does
     * not compound from frame to frame.
     */
    fun scaleRibbonBitmaps(scale: Float) {
        scaledBitmaps.clear()
        bitmapMatrix.setScale(scale, scale)
        ribbonBitmaps.forEach {
            scaledBitmaps.add(
                Bitmap.createBitmap(
                    it,
                    0,
                    0,
                    it.width,
                    it.height,
                    bitmapMatrix,
                    true
                )
            )
        }
    }

    fun spawnRibbons(x: Float, y: Float) {
        particles.clear()
        val random = Random()
        for (j in 0 until particleCount) {
            for (i in 0 until particleCount) {
                Ribbon(random.nextInt(ribbonBitmaps.size), x, y).apply {
                    // i * (15 - i) is 0 at the row edges and peaks at 56 for i = 7 or 8. The j
                    // term runs from -0.5 to +0.5, so i = 7 gives -35 at j = 0 and +35 at j = 14,
                    // a symmetric sideways spread.
                    velocityX = i * (particleCount - i) * (j / (particleCount - 1f) - 0.5f) * 1.25f
                    // For i = 0 this is -nextInt(50), between -49 and 0, which is upward on
                    // screen. As i nears 14, up to 59 can be added.
                    velocityY = i / (particleCount - 1f) * random.nextInt(60) - random.nextInt(50)
                    accelerationX = random.nextFloat() - 0.5f
                    // Adds a random sideways nudge of at most ±5.
                    velocityX += accelerationX * 10
                }.also {
                    particles.add(it)
                }
            }
        }
    }

    fun launchParticles(y: Float) {
        // Taps during a running burst are ignored, so the ribbons in flight are not reset.
        if (animator.isRunning) return
        spawnRibbons(width / 2f, y)
        animator.start()
    }

    /**
     * Positions step once per animator update. Gravity is multiplied by (1 + 2 * fraction), so
     * 0.98 at the start grows to 2.94 at the end.
     */
    fun advance(fraction: Float) {
        particles.forEach { particle ->
            particle.x += particle.velocityX
            particle.y += particle.velocityY

            particle.velocityX += particle.accelerationX * fraction
            particle.velocityY += particle.accelerationY * (1 + fraction * 2)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        particles.forEach {
            // scaledBitmaps stays empty until the first animator frame, so nothing is drawn before
            // then.
            val bitmap = scaledBitmaps.getOrNull(it.bitmapIndex)

            if (bitmap != null) {
                // Only ribbons within one bitmap size of the view bounds are drawn.
                if (it.x > -bitmap.width &&
                    it.x < width + bitmap.width &&
                    it.y > -bitmap.height &&
                    it.y < height + bitmap.height
                ) {
                    // Offsets by half the bitmap size so the image is centred on the ribbon
                    // position.
                    canvas?.drawBitmap(
                        bitmap,
                        it.x - bitmap.width / 2,
                        it.y - bitmap.height / 2,
                        null
                    )
                }
            }
        }
    }

    data class Ribbon(
        val bitmapIndex: Int,
        var x: Float,
        var y: Float,

        var velocityX: Float = 0f,

        var velocityY: Float = 0f,
        var accelerationX: Float = 0f,

        var accelerationY: Float = 0.98f
    ) {
        override fun toString(): String {
            return "Ribbon(index=$bitmapIndex, x=$x, y=$y, vX=$velocityX, vY=$velocityY, aX=$accelerationX, aY=$accelerationY)"
        }
    }
}

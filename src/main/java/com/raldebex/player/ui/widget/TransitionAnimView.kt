/*
 * Animates an image from a start rectangle to an end rectangle by moving and resizing this
 * FrameLayout while a background view fades in. showTransitionAnim first places the view at the
 * start rectangle. It then either sets a Bitmap or Drawable directly, or loads the model through
 * Glide into a TransitionImageTarget that starts the animation once a drawable arrives. A 500 ms
 * coroutine fallback starts the animation without the image if no image or failure has arrived by
 * then. The animating flag and the running animator block overlapping calls, and
 * onDetachedFromWindow cancels the coroutine scope and clears the pending Glide target.
 */
package com.raldebex.player.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import app.audioplayer.UiExtKt
import app.util2.DensityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.raldebex.app.R
import com.raldebex.player.IsOnApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 图片过渡动画效果，图片从被点击的位置移动到放大按目标位置显示
 */
class TransitionAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Replaced by each createAnimator call, so the running check in showTransitionAnim only sees
     * the latest animator.
     */
    private var animator: ValueAnimator? = null

    /**
     * 动画轨迹
     */
    var animEvaluator: TypeEvaluator<Point> = PointEvaluator()

    /**
     * 动画插值器
     */
    var animInterpolator: Interpolator? = null

    /**
     * 动画时间
     */
    var transitionDuration = 300L

    /**
     * 图片显示样式
     */
    var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER

    /**
     * True from showTransitionAnim until the image is set, the load fails or the timeout fires;
     * whichever clears it first stops the other paths from starting the animation.
     */
    private var animating = false

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the Main dispatcher lets
     * the timeout touch views; the job is cancelled when the view detaches.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_transition_image, this)
    }

    /**
     * 动画轨迹计算
     */
    class PointEvaluator : TypeEvaluator<Point> {
        override fun evaluate(fraction: Float, startValue: Point, endValue: Point): Point {
            // Linear interpolation between the two points, truncated to Int: start x=100, end
            // x=300, fraction 0.25 gives 100 - 0.25*(-200) = 150.
            val x: Float = startValue.x - fraction * (startValue.x - endValue.x)
            val y: Float = startValue.y - fraction * (startValue.y - endValue.y)
            return Point(x.toInt(), y.toInt())
        }
    }

    private var pendingTarget: Target<Drawable>? = null
    private var endAction: (() -> Unit)? = null

    /**
     * 显示缩放平移过渡动画
     * @param startRect 动画开始位置
     * @param endRect 动画结束位置
     * @param model 动画显示的图片
     * @param endAction 动画结束回调
     * @param onAnimator 动画被创建后回调
     */
    fun showTransitionAnim(
        startRect: Rect,
        endRect: Rect,
        model: Any,
        endAction: (() -> Unit)? = null,
        onAnimator: ((Animator?) -> Unit)? = null,
    ) {
        if (animator?.isRunning == true) return
        if (animating) return
        this.endAction = endAction
        animating = true
        // Starts hidden and is faded in by the update listener in step with the animated fraction.
        findViewById<View>(R.id.bgVideoThumbnail).alpha = 0F
        val context = context
        // In RTL the rectangle is moved so its left edge is right minus the navigation bar width,
        // keeping its width: right=500, bar=48, width=200 gives left 452, right 652. This mutates
        // the caller's Rect.
        if (UiExtKt.isRtl(context)) {
            startRect.set(
                startRect.right - DensityUtils.getNavigationBarWidth(context), startRect.top,
                startRect.right - DensityUtils.getNavigationBarWidth(context) + startRect.width(), startRect.bottom
            )
        }
        // Shows the view at the start rectangle while the image loads; layoutParams must already
        // be set, so the view needs a parent.
        translationX = startRect.left.toFloat()
        translationY = startRect.top.toFloat()
        layoutParams.width = startRect.width()
        layoutParams.height = startRect.height()
        // A Bitmap is set directly only when there is no onAnimator; with onAnimator it is loaded
        // through Glide like any other model.
        if (model is Bitmap && onAnimator == null) {
            findViewById<ImageView>(R.id.imageView).setImageBitmap(model)
            animating = false
            startAnimation(startRect, endRect, endAction, onAnimator)
        } else if (model is Drawable) {
            findViewById<ImageView>(R.id.imageView).setImageDrawable(model)
            animating = false
            startAnimation(startRect, endRect, endAction, onAnimator)
        } else {
            // Clears the previous request's target so an earlier load cannot start an animation
            // for this call.
            pendingTarget?.let { Glide.with(IsOnApplication.instance!!).clear(it) }
            val glide = Glide.with(IsOnApplication.instance!!).load(model)
                .apply(
                    RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate()
                )
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide hand the drawable to TransitionImageTarget,
                        // which starts the animation.
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure no animation runs: onAnimator gets null and endAction runs
                        // once and is cleared. Returning true stops Glide from also passing the
                        // failure to the target.
                        animating = false
                        onAnimator?.invoke(null)
                        this@TransitionAnimView.endAction?.invoke()
                        this@TransitionAnimView.endAction = null
                        return true
                    }
                })
            val target = TransitionImageTarget(
                this,
                startRect,
                endRect,
                endAction,
                onAnimator,
                findViewById(R.id.imageView)
            )
            pendingTarget = glide.into(target)
            // 图片加载超时后不再等待，直接运行动画
            scope.launch {
                // Fallback: if the image has not arrived within 500 ms, the request on the image
                // view is cleared so a late image cannot start a second animation, and the
                // animator is started here. Because null is passed, a caller's onAnimator never
                // receives it.
                delay(500)
                if (animating) {
                    if (pendingTarget != null) {
                        Glide.with(context).clear(findViewById<ImageView>(R.id.imageView))
                    }
                    animating = false
                    startAnimation(startRect, endRect, endAction, null)
                }
            }
        }
    }

    /**
     * 图片加载完毕后运行动画
     */
    private fun startAnimation(
        startRect: Rect,
        endRect: Rect,
        endAction: (() -> Unit)?,
        onAnimator: ((Animator?) -> Unit)?,
    ) {
        createAnimator(startRect, endRect, endAction)
        // With onAnimator, the caller receives the unstarted animator and decides when to start
        // it.
        if (null == onAnimator) animator?.start()
        else onAnimator(animator)
    }

    /**
     * 图片初始位置为[startRect]，结束位置为[endRect]，动画结束回调为[endAction]
     */
    private fun createAnimator(startRect: Rect, endRect: Rect, endAction: (() -> Unit)?) {
        findViewById<ImageView>(R.id.imageView).scaleType = scaleType
        animator = ValueAnimator.ofObject(
            animEvaluator,
            Point(startRect.centerX(), startRect.centerY()),
            Point(endRect.centerX(), endRect.centerY())
        ).apply {
            duration = transitionDuration.toLong()
            addListener(AnimationEndListener(endAction))
            // The evaluator gives the center point and the size is interpolated separately. Start
            // 100x100, end 300x200, f=0.5 gives 200x150; with center (400,300), translation is
            // (300,225). requestLayout applies the new size.
            addUpdateListener {
                val point = it.animatedValue as Point
                val f = it.animatedFraction

                layoutParams.width = (startRect.width() + (endRect.width() - startRect.width()) * f).toInt()
                layoutParams.height = (startRect.height() + (endRect.height() - startRect.height()) * f).toInt()
                translationX = (point.x - layoutParams.width / 2).toFloat()
                translationY = (point.y - layoutParams.height / 2).toFloat()
                requestLayout()
                findViewById<View>(R.id.bgVideoThumbnail).alpha = f
            }
        }
        // A null interpolator makes ValueAnimator run linearly.
        animator?.interpolator = animInterpolator
        animator?.setEvaluator(animEvaluator)
    }

    /**
     * 动画结束回调
     */
    class AnimationEndListener(private val endAction: (() -> Unit)?) : AnimatorListenerAdapter() {
        /**
         * Each animator holds its own endAction, so it runs once per finished or cancelled
         * animation.
         */
        override fun onAnimationEnd(animation: Animator) {
            endAction?.invoke()
        }
    }

    /**
     * 等待图片加载完毕再运行动画
     */
    class TransitionImageTarget(
        private val view: TransitionAnimView,
        private val startRect: Rect,
        private val endRect: Rect,
        private val endAction: (() -> Unit)?,
        private val onAnimator: ((Animator?) -> Unit)?,
        imageView: ImageView,
    ) : ImageViewTarget<Drawable>(imageView) {
        /**
         * The view is made visible even for a null resource, but only a non-null drawable clears
         * animating and starts the animation.
         */
        override fun setResource(resource: Drawable?) {
            view.visibility = View.VISIBLE
            getView().setImageDrawable(resource)
            if (null != resource) {
                view.animating = false
                view.startAnimation(startRect, endRect, endAction, onAnimator)
            }
        }
    }

    /**
     * Cancelling the job stops a pending timeout, and clearing the target stops a late load from
     * animating a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        job.cancel()
        pendingTarget?.let { Glide.with(IsOnApplication.instance!!).clear(it) }
    }
}

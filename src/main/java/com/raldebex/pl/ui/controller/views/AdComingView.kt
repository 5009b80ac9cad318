/*
 * Shows a rounded, semi-transparent badge that slides in from the right of a FrameLayout, then
 * counts down whole seconds before hiding itself and invoking onCountDownFinish. show measures the
 * view without limits, attaches it once with params from buildLayoutParams, and moves it
 * off-screen by its width plus a margin. The countdown starts only when the overshoot slide-back
 * animation ends. secondsLeft is set by show and by each timer tick, and updateSecondText renders
 * it.
 */
package com.raldebex.pl.ui.controller.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.audioplayer.DrawableFactory
import app.util2.DensityUtils
import com.raldebex.app.R

class AdComingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    var onCountDownFinish: (() -> Unit)? = null
    private var countDownTimer: CountDownTimer? = null
    private var secondsLeft = 0
    private var marginOffset = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.player_ui_ad_coming, this)
        background = DrawableFactory.instance.createRectDrawable(
            Color.parseColor("#99404040"),
            DensityUtils.dp2px(context, 6f)
        )
        setPadding(
            dimenPx(R.dimen.qb_px_8),
            dimenPx(R.dimen.qb_px_4),
            dimenPx(R.dimen.qb_px_8),
            dimenPx(R.dimen.qb_px_4)
        )
    }

    /**
     * 开始倒计时并显示
     * @param parentView 容器
     * @param marginOffset 额外的右侧边距
     * @param totalSeconds 总秒数
     */
    fun show(parentView: FrameLayout, marginOffset: Int, totalSeconds: Int) {
        // Stored before attachTo because buildLayoutParams adds it to marginEnd.
        this.marginOffset = marginOffset
        // 测量真实宽度
        measure(
            MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.UNSPECIFIED)
        )
        // If the view is already a child, its existing params are kept, so a new marginOffset
        // takes effect only through updateLayout.
        attachTo(parentView)
        // Shows the full count while the badge slides in, before the first tick.
        secondsLeft = totalSeconds
        updateSecondText()

        // 1. 将自身平移至屏幕右侧外部区域
        //    这里使用当前 View 的宽度 + 额外的偏移
        translationX = (measuredWidth + dimenPx(R.dimen.qb_px_16)).toFloat()

        // 2. 使用 ViewPropertyAnimator 做从右到左的回弹动画
        animate().translationX(0f)  // 回到 0 的位置
            .setDuration(600)       // 动画持续时间 600ms
            .setInterpolator(OvershootInterpolator()) // 带回弹效果
            .setListener(object : AnimatorListenerAdapter() {
                // The timer restarts from totalSeconds, not from the current secondsLeft.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // 动画结束后启动倒计时
                    startCountDown(totalSeconds)
                }
            })
            .start()

    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return super.generateDefaultLayoutParams()
    }


    /**
     * 隐藏控件并取消 Timer
     */
    fun hide() {
        countDownTimer?.cancel()
        // The listener is cleared before cancelling because a cancelled animator still reports
        // onAnimationEnd, which would otherwise start the countdown after hide.
        animate().setListener(null).cancel()
        visibility = View.GONE
    }

    fun attachTo(layout: FrameLayout) {
        if (layout.indexOfChild(this) >= 0) {
            return
        }
        layout.addView(this, buildLayoutParams())
    }

    /**
     * 取消定时器
     */
    fun cancelTimer() {
        countDownTimer?.cancel()
    }

    fun startCountDown(totalSeconds: Int) {
        countDownTimer?.cancel()
        visibility = View.VISIBLE
        countDownTimer = object : CountDownTimer(totalSeconds * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the remainder and +1 rounds up, so 5 seconds shows 5, 4,
                // 3, 2, 1. For example, 4990 ms left gives 4 + 1 = 5.
                secondsLeft = (millisUntilFinished / 1000).toInt() + 1
                updateSecondText()
            }

            override fun onFinish() {
                // The badge hides before the callback runs, so the callback may show it again.
                visibility = View.GONE
                onCountDownFinish?.invoke()
            }

        }
        countDownTimer?.start()
    }

    fun updateSecondText() {
        // The text view comes from the layout inflated in init.
        val tv = findViewById<TextView>(R.id.tvSecond)
        tv.text = "${secondsLeft}s"
    }

    fun dimenPx(resId: Int) = resources.getDimensionPixelSize(resId)

    fun buildLayoutParams(): FrameLayout.LayoutParams {
        val isPortrait = isPortrait()
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // In portrait the badge is centred vertically at the end edge, and bottomMargin moves it
        // up. In landscape it sits at top-end, pushed down by topMargin.
        layoutParams.marginEnd = dimenPx(R.dimen.qb_px_16) + marginOffset
        if (isPortrait) {
            layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.END
            layoutParams.bottomMargin = dimenPx(R.dimen.qb_px_56)
        } else {
            layoutParams.gravity = Gravity.TOP or Gravity.END
            layoutParams.topMargin = dimenPx(R.dimen.qb_px_56)
        }
        return layoutParams
    }

    fun isPortrait(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun updateLayout() {
        // Recomputes gravity and margins from the current orientation and marginOffset, for a view
        // that is already attached.
        val layoutParams = buildLayoutParams()
        setLayoutParams(layoutParams)
        requestLayout()
    }
}

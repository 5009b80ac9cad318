package com.raldebex.pl.ui.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * A step button (the subtitle delay's plus and minus) that repeats while held. The listener gets
 * ACTION_CLICK for a tap; for a hold, ACTION_PRESS once it counts as held, ACTION_REPEAT every
 * REPEAT_MS after that, and ACTION_RELEASE when the finger lifts.
 */
class LongPressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    companion object {
        const val ACTION_CLICK = 0
        const val ACTION_PRESS = 1
        const val ACTION_REPEAT = 2
        const val ACTION_RELEASE = 3
        private const val HOLD_MS = 500L
        private const val REPEAT_MS = 100L
    }

    private var listener: ((Int) -> Unit)? = null
    private var holding = false

    private val repeat = object : Runnable {
        override fun run() {
            listener?.invoke(if (holding) ACTION_REPEAT else ACTION_PRESS)
            holding = true
            postDelayed(this, REPEAT_MS)
        }
    }

    fun setOnActionListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                holding = false
                postDelayed(repeat, HOLD_MS)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                removeCallbacks(repeat)
                if (holding) {
                    holding = false
                    listener?.invoke(ACTION_RELEASE)
                } else if (event.action == MotionEvent.ACTION_UP) {
                    performClick()
                    listener?.invoke(ACTION_CLICK)
                }
            }
        }
        return true
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(repeat)
        super.onDetachedFromWindow()
    }
}

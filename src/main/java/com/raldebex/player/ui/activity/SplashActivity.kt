/*
 * Shows a splash screen that finishes itself one second after each resume. With from =
 * "exit_video" it shows an exit layout and a spinner instead of the logo. The companion keeps a
 * weak-reference stack of resumed activities through trackActivity. When another activity resumes
 * over the splash, the pending finish is cancelled. When the splash becomes the top again, the
 * one-second finish is re-armed. onCreate stores instance so these static calls can reach the live
 * splash.
 */
package com.raldebex.player.ui.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import views.makeGone
import views.makeVisible
import com.raldebex.app.R
import com.raldebex.player.base.BaseActivity
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import splash.SplashGuard as u781
import titlebar.TitleBarHelper.handleTitleRightViewClick

class SplashActivity : BaseActivity() {
    private var resume = false
    /**
     * At most one delayed finish is pending, because every new one cancels the previous job first.
     */
    private var finishJob: Job? = null

    private var from: String = ""

    override fun getLayoutId(): Int = R.layout.activity_splash

    override fun getToolbarContainer(): ViewGroup? = null

    /**
     * Spins loadingView one full turn every 1.5 s around its centre, without end.
     */
    private fun startLoading() {
        val loadingView = findViewById<View>(R.id.loadingView)
        val rotateAnimation = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,
        ).apply {
            duration = 1500L
            repeatCount = Animation.INFINITE
            interpolator = LinearInterpolator()
        }
        loadingView.startAnimation(rotateAnimation)
    }

    public fun cancelDelayFinishJob() {
        finishJob?.cancel()
    }

    override fun initView() {
        intent?.let {
            from = it.getStringExtra("from") ?: ""
            // Any other value, including a missing extra (""), hides the mask and paints the
            // container white.
            if (from == "exit_video") {
                findViewById<ImageView>(R.id.ivAppLogo).makeGone()
                findViewById<ConstraintLayout>(R.id.layoutExit).makeVisible()
                findViewById<ImageView>(R.id.ivTop).makeVisible()
                findViewById<ImageView>(R.id.ivBottom).makeVisible()
                startLoading()
            } else {
                findViewById<View>(R.id.bgMask).makeGone()
                findViewById<ConstraintLayout>(R.id.container).setBackgroundColor(Color.WHITE)
            }
        }
    }

    /**
     * Whatever animations are passed in, fade in and fade out are always used.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so it runs ahead of the base class setup.
        u781.show()
        super.onCreate(savedInstanceState)
        instance = WeakReference(this)
    }

    override fun onPause() {
        super.onPause()
        resume = false
        // Leaving before the second is up cancels the finish. The next onResume starts a fresh
        // full 1000 ms.
        finishJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        resume = true
        delayFinish()
    }

    override fun onStop() {
        super.onStop()
        resume = false
    }

    fun delayFinish() {
        finishJob?.cancel()
        // lifecycleScope cancels this job if the activity is destroyed first.
        finishJob = lifecycleScope.launch(Dispatchers.Main) {
            delay(1000L)
            finish()
        }
    }

    override fun onTitleRightViewClick(view: View, index: Int) {
        handleTitleRightViewClick(this, view, index)
    }

    companion object {
        @JvmField
        val activityQueue = LinkedList<WeakReference<Activity>>()

        @JvmField
        var instance: WeakReference<SplashActivity>? = null

        @JvmField
        var showAd = false

        /**
         * Finishes the splash if it is still alive and drops the reference.
         */
        fun releaseInstance() {
            instance?.get()?.finish()
            instance = null
        }

        fun trackActivity(activity: Activity, isResume: Boolean) {
            // This is the top of the stack before this call. It is null when the queue is empty or
            // the activity was collected.
            val maxActivity = activityQueue.getOrNull(activityQueue.size - 1)?.get()
            if (isResume) {
                // Only the top entry is checked, so the same activity deeper in the queue can be
                // added again.
                if (maxActivity != activity) {
                    activityQueue.add(WeakReference(activity))
                }
            } else {
                // An entry is popped only when the pausing activity is the current top.
                if (maxActivity == activity) {
                    activityQueue.removeLast()
                }
            }

            val names = activityQueue.map {
                it.get()?.javaClass?.simpleName.orEmpty()
            }.joinToString()

            // After a pop leaves the splash on top, its one-second finish restarts. If instance is
            // gone, return leaves the whole function.
            if (!isResume && activityQueue.getOrNull(activityQueue.size - 1)?.get() is SplashActivity) {
                (instance?.get() ?: return).delayFinish()
            }

            // This checks the top from before the add, which means another activity is resuming
            // over the splash.
            if (isResume && maxActivity is SplashActivity) {
                (instance?.get() ?: return).cancelDelayFinishJob()
            }
        }
    }
}

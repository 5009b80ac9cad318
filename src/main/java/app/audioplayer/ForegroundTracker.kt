/*
 * Counts the app's started activities through lifecycle callbacks and tells one listener when that
 * count goes from zero to one and from one back to zero. register must be called with the
 * Application before any change is seen, and it replaces any earlier listener. The single tracker
 * is created lazily under a lock and shared through instance or getInstance.
 */
package app.audioplayer

import android.app.Activity
import android.app.Application

class ForegroundTracker private constructor() {
    interface ForegroundListener {
        fun onForeground()
        fun onBackground()
    }

    private var listener: ForegroundListener? = null
    // set to false when the first activity starts, true when the last one stops
    var isForeground = false


    fun register(app: Application, listener: ForegroundListener?) {
        this.listener = listener
        (app.applicationContext as Application).registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private val lifecycleCallbacks: ActivityCallbacks = object : ActivityCallbacks() {
        private var startedCount = 0
        override fun onActivityStarted(activity: Activity) {
            // Listeners fire only on the edges: A starts (1, onForeground), B starts (2), A stops
            // (1), B stops (0, onBackground).
            startedCount++
            if (startedCount == 1) {
                isForeground = false
                listener?.onForeground()
            }
        }

        override fun onActivityStopped(activity: Activity) {
            startedCount--
            if (startedCount == 0) {
                isForeground = true
                listener?.onBackground()
            }
        }
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance: ForegroundTracker by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ForegroundTracker()
        }

        @JvmStatic
        fun getInstance(): ForegroundTracker = instance
    }


}

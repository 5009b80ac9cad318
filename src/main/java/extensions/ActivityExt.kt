package extensions

import android.content.Intent
import android.os.SystemClock
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.download2.findNavChildFragment as findChildOf
import app.download2.getBooleanExtraSafe as booleanExtraOf
import app.download2.getSerializableExtraSafe as serializableExtraOf

/** Function forms of app.download2's safe intent and nav-host helpers. */
fun getBooleanExtraSafe(intent: Intent, name: String, defaultValue: Boolean): Boolean =
    intent.booleanExtraOf(name, defaultValue)

fun getSerializableExtraSafe(intent: Intent, name: String) = intent.serializableExtraOf(name)

fun <F : Fragment> findNavChildFragment(activity: FragmentActivity, fragmentClass: Class<F>): F? =
    activity.findChildOf(fragmentClass)

/** A click listener that ignores a click coming within [interval] ms of the last one it took. */
fun View.setThrottledClickListener(interval: Long = 500L, click: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= interval) {
            last = now
            click(it)
        }
    }
}

package contextutils

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AppCompatActivity

/**
 * The AppCompatActivity behind a context, unwrapping context wrappers; null when there is none.
 */
fun findAppCompatActivity(context: Context?): AppCompatActivity? {
    var current = context
    while (current is ContextWrapper) {
        if (current is AppCompatActivity) return current
        current = current.baseContext
    }
    return null
}

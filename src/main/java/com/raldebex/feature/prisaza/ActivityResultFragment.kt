package com.raldebex.feature.prisaza

import android.content.Intent
import android.content.IntentSender
import android.util.SparseArray
import androidx.fragment.app.Fragment

/**
 * Headless fragment that starts an activity (or an IntentSender) for a result and hands the
 * result code and data to the callback given for that request.
 */
class ActivityResultFragment : Fragment() {
    private val callbacks = SparseArray<(Int, Intent?) -> Unit>()
    private var nextRequestCode = 1

    private fun register(callback: (Int, Intent?) -> Unit): Int {
        val requestCode = nextRequestCode
        nextRequestCode = nextRequestCode % 0xfff + 1
        callbacks.put(requestCode, callback)
        return requestCode
    }

    fun startActivityForResult(intent: Intent, callback: (Int, Intent?) -> Unit) {
        startActivityForResult(intent, register(callback))
    }

    fun startActivityForResult(intentSender: IntentSender, callback: (Int, Intent?) -> Unit) {
        startIntentSenderForResult(intentSender, register(callback), null, 0, 0, 0, null)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = callbacks.get(requestCode)
        if (callback == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        callbacks.remove(requestCode)
        callback(resultCode, data)
    }
}

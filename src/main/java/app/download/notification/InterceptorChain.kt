package app.download.notification

import java.util.Collections

/**
 * Per-task interception of the download notification, keyed by task key; cancelling a task's
 * notification stops its interception.
 */
class InterceptorChain private constructor() {
    private val interceptedKeys: MutableSet<String> = Collections.synchronizedSet(HashSet())

    fun stopIntercept(taskKey: String) {
        interceptedKeys.remove(taskKey)
    }

    companion object {
        private val instance = InterceptorChain()

        @JvmStatic
        fun getInstance() = instance
    }
}

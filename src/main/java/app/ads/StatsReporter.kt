package app.ads

import analytics.Analytics
import app.log.PLog

/**
 * Reports the app's statistics events: an action and its key/value pairs, handed on to
 * [Analytics] (the statistics logger). A report never fails its caller; a failure is logged.
 */
class StatsReporter private constructor() {

    /** When the current start of the app began (ms); app_start reports count from it. */
    @Volatile
    var startTime: Long = 0L

    /** Pairs are key, value, key, value ...; a trailing key without value is dropped. */
    fun reportEvent(action: String, vararg keyValues: String?) {
        val params = HashMap<String, String?>()
        var i = 0
        while (i + 1 < keyValues.size) {
            keyValues[i]?.let { params[it] = keyValues[i + 1] }
            i += 2
        }
        send(action, params)
    }

    fun reportEvent(action: String, params: Map<String, String?>?) = send(action, params ?: emptyMap())

    fun reportEventArgs(action: String, vararg keyValues: String?) = reportEvent(action, *keyValues)

    fun reportEventParams(action: String, vararg keyValues: String?) = reportEvent(action, *keyValues)

    fun report(action: String, vararg keyValues: String?) = reportEvent(action, *keyValues)

    fun reportEventMap(action: String, params: Map<String, String?>?) = reportEvent(action, params)

    fun reportPageAction(action: String, page: String?, act: String?) =
        reportEvent(action, "page", page, "act", act)

    fun reportPageTypeAction(action: String, page: String?, act: String?, from: String?) =
        reportEvent(action, "page", page, "act", act, "from", from)

    /** An action on the selected videos of a list: from which list, what was done, how many. */
    fun reportVideoSelect(from: String?, act: String?, itemType: String?) =
        reportEvent("video_select_action", "from", from, "act", act, "item_type", itemType)

    /**
     * One app start, opened by [openSourceType]. On the first start of the process the time
     * since [start] goes along as duration.
     */
    fun reportAppStart(openSourceType: String?, firstStart: Boolean, start: Long) {
        val duration = if (firstStart && start > 0) System.currentTimeMillis() - start else 0L
        reportEvent("app_start", "from", openSourceType, "state", if (firstStart) "1" else "0",
            "duration", duration.toString())
    }

    private fun send(action: String, params: Map<String, String?>) {
        try {
            val event = Analytics.event(action)
            for ((key, value) in params) {
                event.put(key, value)
            }
            event.send()
        } catch (e: RuntimeException) {
            PLog.warnThrowable(TAG, "report $action failed", e)
        }
    }

    companion object {
        private const val TAG = "StatsReporter"

        @get:JvmName("instanceValue")
        val instance: StatsReporter by lazy { StatsReporter() }

        @JvmStatic
        fun getInstance(): StatsReporter = instance

        @JvmStatic
        fun get(): StatsReporter = instance
    }
}

package utils

import app.util3.MediatorLog

/** The ad module's log lines, through the mediation log. */
object LogUtils {
    fun log(message: String) = MediatorLog.logLong("AdFrequency", message)
}

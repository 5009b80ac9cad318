package utils

import app.log.PLog

/** The ad frequency rules' log lines. */
object LogUtils {
    fun log(message: String) = PLog.debug("AdFrequency", message)
}

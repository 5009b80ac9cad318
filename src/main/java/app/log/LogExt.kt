package app.log

/** Kotlin short forms of PLog's levels. */
fun logv(tag: String, message: String) = PLog.verbose(tag, message)

fun logt(tag: String, message: String) = PLog.trace(tag, message)

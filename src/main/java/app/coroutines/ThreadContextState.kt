package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/** A named marker value, told apart by identity. */
internal class Symbol(private val symbol: String) {
    override fun toString(): String = "<$symbol>"
}

/**
 * The old values of a context's thread context elements, kept while the context runs so that
 * restore can hand each back to its element, the last one first.
 */
internal class ThreadContextState(@JvmField val context: CoroutineContext, n: Int) {
    private val values = arrayOfNulls<Any>(n)
    private val elements = arrayOfNulls<ThreadContextElement<Any?>>(n)
    private var size = 0

    fun append(element: ThreadContextElement<Any?>, value: Any?) {
        values[size] = value
        elements[size++] = element
    }

    fun restore(context: CoroutineContext) {
        for (i in size - 1 downTo 0) {
            elements[i]!!.restoreThreadContext(context, values[i])
        }
    }
}

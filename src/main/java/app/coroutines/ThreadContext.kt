/*
 * Applies and later restores the thread context elements of a coroutine context. A fold first sums
 * up the context as 0, as its only thread element, or as a count of them. updateThreadContext acts
 * on that result, and its return value must be passed to restoreThreadContext.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

private val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

// Counts thread context elements; a single element is kept as it is
private val updateState: (Any?, CoroutineContext.Element) -> Any? = { oldState, element ->
    when (element) {
        is ThreadContextElement<*> -> {
            // From 0, the first element is kept as it is. The second element finds a non-Int
            // state, takes 1 and gives 2, and a third gives 3.
            val oldValue = oldState as? Int ?: 1
            if (oldValue == 0) element else oldValue + 1
        }
        else -> oldState
    }
}

// Finds the first thread context element of the context
private val findElement: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? = { found, element ->
    found ?: element as? ThreadContextElement<*>
}

/**
 * Each element's updateThreadContext result is appended along with the element, so that restore
 * can use it.
 */
private val updateThreadState: (ThreadContextState, CoroutineContext.Element) -> ThreadContextState = { state, element ->
    if (element is ThreadContextElement<*>)
        state.append(element as ThreadContextElement<Any?>, element.updateThreadContext(state.context) as Any?)
    state
}


internal fun CoroutineContext.initialThreadState(): Any =
    this.fold(0, updateState)!!

internal fun CoroutineContext.updateThreadContext(oldState: Any?): Any? {
    var thr = oldState ?: this.initialThreadState()
    return when {
        thr === 0 -> NO_THREAD_ELEMENTS
        thr is Int -> this.fold(ThreadContextState(this, thr as Int), updateThreadState)
        else -> (thr as ThreadContextElement<Any?>).updateThreadContext(this)
    }
}

internal fun CoroutineContext.restoreThreadContext(oldState: Any?) {
    when {
        oldState === NO_THREAD_ELEMENTS -> return // very fast path when there are no thread elements
        oldState is ThreadContextState -> oldState.restore(this)
        else -> {
            // Any other state came from a lone element, so the first element found is that one.
            val element = this.fold(null, findElement) as ThreadContextElement<Any?>
            element.restoreThreadContext(this, oldState)
        }
    }
}

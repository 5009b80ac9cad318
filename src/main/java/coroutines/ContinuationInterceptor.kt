@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalStdlibApi::class)

package coroutines

import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

interface ContinuationInterceptor : CoroutineContext.Element {
    /**
     * The key that defines *the* context interceptor.
     */
    companion object Key : CoroutineContext.Key<ContinuationInterceptor>


    /**
     * Returns this interceptor if [key] is the [ContinuationInterceptor] key or an
     * [AbstractCoroutineContextKey] that matches it, otherwise `null`.
     */
    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        /**
         * A polymorphic key matches only when it is a super-key of this element's key and its cast
         * accepts this element.
         */
        if (key is AbstractCoroutineContextKey<*, *>) {
            @Suppress("UNCHECKED_CAST")
            return if (key.isSubKey(this.key)) key.tryCast(this) as? E else null
        }
        /**
         * Plain keys match only by identity with the companion Key.
         */
        @Suppress("UNCHECKED_CAST")
        return if (Key === key) this as E else null
    }

    /**
     * Returns [EmptyCoroutineContext] if [key] matches this interceptor, otherwise this context.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (key is AbstractCoroutineContextKey<*, *>) {
            // Both the sub-key check and a successful cast are required. Otherwise the context is
            // returned unchanged.
            return if (key.isSubKey(this.key) && key.tryCast(this) != null) EmptyCoroutineContext else this
        }
        @Suppress("UNCHECKED_CAST")
        return if (Key === key) EmptyCoroutineContext else this
    }

    /**
     * Returns a continuation that intercepts the given [continuation].
     */
    fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    /**
     * Releases a continuation that was returned by [interceptContinuation].
     */
    fun releaseInterceptedContinuation(continuation: Continuation<*>)
}

/*
 * Three helpers start a suspending block directly on the calling thread, without going through a
 * dispatcher. runUndispatched passes the outcome into a completion continuation, while the two
 * result variants hand it back to the caller as either COROUTINE_SUSPENDED or the unboxed final
 * state of a ScopeCoroutine, throwing that state's failure cause. The timeout variant differs only
 * in returning, rather than throwing, a TimeoutCancellationException raised by the same coroutine.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutines.start

import kotlin.coroutines.Continuation
import kotlin.Result
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.probeCoroutineCreated
import kotlinx.coroutines.internal.recoverFromStackFrame
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs given block without dispatching and resumes the continuation with its result or exception.
 */
@Suppress("UNCHECKED_CAST")
public fun <R, T> runUndispatched(
    block: suspend (R) -> T,
    receiver: R,
    completion: Continuation<T>
) {
    // 通知调试探针协程已创建
    val continuation = probeCoroutineCreated(completion)
    // An exception from the block, or from switching the thread context, reaches the continuation
    // as a failure and the function returns; nothing is rethrown to the caller.
    val result = try {
        val context = completion.context
        // The previous thread-context value returned here must go back to restoreThreadContext in
        // the finally block, so the thread is restored even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            // 不经过拦截，直接在当前线程调用 block
            (block as (R, Continuation<T>) -> Any?).invoke(receiver, continuation)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        continuation.resumeWith(Result.failure(e))
        return
    }

    // A suspended block resumes the continuation itself later, so resuming here as well would
    // complete it twice.
    if (result === COROUTINE_SUSPENDED) return

    continuation.resumeWith(Result.success(result as T))
}

@Suppress("UNCHECKED_CAST")
internal fun <T, R> runUndispatchedResult(
    coroutine: ScopeCoroutine<T>,
    receiver: R,
    block: suspend (R) -> T
): Any? {
    // A thrown exception is wrapped as CompletedExceptionally so that it passes through
    // makeCompletingOnce like a normal result and is recorded as the coroutine's failure.
    val result = try {
        (block as (R, Continuation<T>) -> Any?).invoke(receiver, coroutine)
    } catch (t: Throwable) {
        CompletedExceptionally(t)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = coroutine.makeCompletingOnce(result)
    // Children are still running, so the caller sees a suspension and the coroutine finishes once
    // they complete.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        val uCont = coroutine.uCont
        // With stack-trace recovery on and uCont being a stack frame, the cause is rethrown with
        // the caller's frames attached; otherwise it is rethrown as is.
        throw if (RECOVER_STACK_TRACES && uCont is CoroutineStackFrame) recoverFromStackFrame(cause, uCont) else cause
    }
    return state.unboxState()
}

/**
 * 与 [runUndispatchedResult] 相同，但本协程自身的超时异常不会被抛出。
 */
@Suppress("UNCHECKED_CAST")
internal fun <T, R> runUndispatchedWithTimeoutResult(
    coroutine: ScopeCoroutine<T>,
    receiver: R,
    block: suspend (R) -> T
): Any? {
    val result = try {
        (block as (R, Continuation<T>) -> Any?).invoke(receiver, coroutine)
    } catch (t: Throwable) {
        CompletedExceptionally(t)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = coroutine.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // Any failure other than a timeout raised by this same coroutine is rethrown, so a timeout
        // from an outer coroutine still propagates.
        if (cause !is TimeoutCancellationException || cause.coroutine !== coroutine) {
            val uCont = coroutine.uCont
            throw if (RECOVER_STACK_TRACES && uCont is CoroutineStackFrame) recoverFromStackFrame(cause, uCont) else cause
        }
        // The timeout was this coroutine's own, but an exception the block itself threw still
        // wins; otherwise the block's raw value is returned in place of the cancelled state.
        if (result is CompletedExceptionally) {
            val resultCause = result.cause
            val uCont = coroutine.uCont
            throw if (RECOVER_STACK_TRACES && uCont is CoroutineStackFrame) recoverFromStackFrame(resultCause, uCont) else resultCause
        }
        return result
    }
    return state.unboxState()
}

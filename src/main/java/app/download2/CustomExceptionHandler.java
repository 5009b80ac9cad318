/*
 * Coroutine exception handler that logs any uncaught coroutine exception as a warning, with its
 * message and stack trace, under a fixed tag.
 */
package app.download2;

import androidx.compose.runtime.internal.StabilityInferred;

import app.log.PLog;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class CustomExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public String tag;

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(exception, "exception");
        PLog.warnThrowable(this.tag, exception.getMessage(), exception);
    }

    public CustomExceptionHandler() {
        // Registering under CoroutineExceptionHandler.Key lets coroutine contexts find this
        // element as their exception handler.
        super(CoroutineExceptionHandler.Key);
        this.tag = "CustomCoroutineExceptionHandler";
    }
}

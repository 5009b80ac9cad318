/*
 * Holds one process-wide coroutine scope on the IO dispatcher. It is backed by a SupervisorJob, so
 * one failing child does not cancel its siblings.
 */
package scope;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.SupervisorKt;

public final class IoScopeHolder {
    public static final IoScopeHolder INSTANCE = new IoScopeHolder();
    public static final CompletableJob scope = SupervisorKt.SupervisorJob(null);
    /**
     * scope must be declared above ioScope. Reading ioScope forces this lazy during class init,
     * and ScopeInitializer reads scope then.
     */
    public static final Lazy<CoroutineScope> scopeLazy = LazyKt.lazy(ScopeInitializer.INSTANCE);
    /** The shared IO scope as Kotlin callers name it (IoScopeHolder.ioScope). */
    public static final CoroutineScope ioScope = scopeLazy.getValue();

    public final CoroutineScope getIoScope() {
        return scopeLazy.getValue();
    }

    public static final CompletableJob access$getScope$p(IoScopeHolder $this) {
        return scope;
    }
}

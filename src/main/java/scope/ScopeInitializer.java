/*
 * Lazy initializer for IoScopeHolder's shared scope. invoke combines the IO dispatcher, a fixed
 * coroutine name and the holder's SupervisorJob, so every coroutine launched in the scope is a
 * child of that one job.
 */
package scope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

public final class ScopeInitializer extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {
    public static final ScopeInitializer INSTANCE = new ScopeInitializer();

    public ScopeInitializer() {
        super(0);
    }

    @Override
    public final CoroutineScope invoke() {
        return CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(new CoroutineName("xmedia_io_thread_dispatcher"))
                .plus(IoScopeHolder.access$getScope$p(IoScopeHolder.INSTANCE)));
    }
}

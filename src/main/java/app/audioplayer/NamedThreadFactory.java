/*
 * Creates non-daemon, maximum-priority threads named base-pool-thread-1, base-pool-thread-2 and so
 * on, all in one thread group chosen when the factory is built.
 */
package app.audioplayer;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadGroup group;
    public final String      namePrefix;
    public final AtomicInteger threadNumber = new AtomicInteger(1);

    public NamedThreadFactory() {
        SecurityManager securityManager = System.getSecurityManager();
        // Uses the security manager's group when one is installed, otherwise the group of the
        // thread building the factory.
        ThreadGroup threadGroup = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        Intrinsics.checkNotNullExpressionValue(threadGroup, "if (s != null) {\n            s.threadGroup\n        } else {\n            Thread.currentThread().threadGroup\n        }");
        this.group = threadGroup;
        this.namePrefix = "base-pool-thread-";
    }

    public Thread newThread(Runnable r) {
        Intrinsics.checkNotNullParameter(r, "r");
        // getAndIncrement keeps numbers unique across threads, and a stack size of 0 leaves the
        // default.
        Thread t = new Thread(this.group, r, Intrinsics.stringPlus(this.namePrefix, Integer.valueOf(this.threadNumber.getAndIncrement())), 0);
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        // 10 equals Thread.MAX_PRIORITY.
        t.setPriority(10);
        return t;
    }
}

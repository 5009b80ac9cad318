/*
 * Supplies the initializer that ThreadPools hands to Kotlin's lazy. Each invoke creates a new
 * fixed pool of two threads made by NamedThreadFactory, so only the lazy value gives the shared
 * pool.
 */
package app.audioplayer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description : 线程池工厂
 */
public final class HighPriorityPoolFactory extends Lambda<ExecutorService> implements Function0<ExecutorService> {
    
    public static final HighPriorityPoolFactory instance;
    
    public HighPriorityPoolFactory() {
        super(0);
    }
    
    @Override
    public final ExecutorService invoke() {
        return Executors.newFixedThreadPool(2, new NamedThreadFactory());
    }
    
    static {
        instance = new HighPriorityPoolFactory();
    }
}

/*
 * Lazily builds one shared fixed-size pool, sized to the processor count, with an unbounded queue
 * and numbered threads. getExecutor and getThreadFactory create their object on the first call and
 * return the cached one afterwards. Loading the class runs DebugConfig.init once, before poolSize
 * is read.
 */
package app.threads;

import app.config2.DebugConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPools {

    //核心线程数量，等于可用处理器数量
    public static int poolSize;

    public static ThreadFactory threadFactory;

//    获取可用处理器数量
    static {
        DebugConfig.init();
        // The processor count is read once, so the pool size is fixed for the life of the process.
        poolSize = Runtime.getRuntime().availableProcessors();
    }

    public static ExecutorService executor;



    public static ExecutorService createExecutor(){//返回一个ExecutorService作用是实际执行这些任务的线程池
        // Core and maximum size are both poolSize. With an unbounded queue the pool never starts
        // threads beyond core, so extra tasks wait in the queue.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(poolSize,poolSize,60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),getThreadFactory());//LinkedBlockingQueue<Runnable>():作为等待队列来管理待执行任务，线程池的队列无长度限制

        // Core threads may also end after 60 idle seconds, so an idle pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);

        return threadPoolExecutor;
    }//该方法会创建一个ThreadPoolExecutor的实例

    public static ThreadFactory createThreadFactory(){

        return new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(1);//线程编号计数器，从1开始
            @Override
            public Thread newThread(Runnable r) {//实现了ThreadFactory接口，以匿名内部类形式定义
                // getAndIncrement never resets, so a thread that replaces a timed-out one gets a
                // new, higher number.
                return new Thread(r,"Alpha Thread #"+counter.getAndIncrement());//方法会在线程池需要新的线程时被调用。它的功能是在 getAndIncrement给每个新线程命名
            }
        };
    }


    public static ExecutorService getExecutor(){
        if(executor == null){
            executor = createExecutor();
        }
        return executor;
    }
    public static ThreadFactory getThreadFactory(){
        if(threadFactory == null){
            threadFactory = createThreadFactory();
        }
        return threadFactory;
    }
}

/*
 * Provides one process-wide coroutine scope whose coroutines all execute on a single dedicated
 * thread. The static initializer creates a supervisor job and a single-thread executor wrapped as
 * a dispatcher. getRunScope builds the scope lazily on its first call, combining that dispatcher,
 * the shared supervisor job and a handler that discards uncaught exceptions. Because of the
 * supervisor job, a child coroutine that fails does not cancel its siblings.
 */
package app.stats2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.SupervisorKt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * @task NAME    : StatScopes
 * @task USE     : 创建单线程调度器，并提供在其上运行的协程作用域，
 */

public final class StatScopes {
   public static final StatScopes INSTANCE;
   /**
    * Parent job of every coroutine launched in the run scope. Cancelling it cancels all of them,
    * while one child's failure leaves the others running.
    */
   public static final CompletableJob supervisorJob;
   public static final ExecutorCoroutineDispatcher dispatcher;
   public static final Lazy runScopeLazy;
   public static final KProperty[] delegatedProperties;

   static {
      StatScopes instance = new StatScopes();
      INSTANCE = instance;
   
      delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(StatScopes.class), "runScope", "getRunScope()Lkotlinx/coroutines/CoroutineScope;"))};
      supervisorJob = SupervisorKt.SupervisorJob(null);

      ExecutorService service;
      // The executor creates its worker threads through ThreadNameFactory, so the dispatcher's
      // thread carries a fixed, recognizable name.
      service  = Executors.newSingleThreadExecutor(ThreadNameFactory.INSTANCE);
      
      dispatcher        = ExecutorsKt.from(service);
      // Kotlin's default lazy is synchronized, so the scope is built at most once even if several
      // threads call getRunScope at the same time.
      runScopeLazy      = LazyKt.lazy(RunScopeInitializer.INSTANCE);
   }

   public final ExecutorCoroutineDispatcher getDispatcher() {
      return dispatcher;
   }

   public final CoroutineScope getRunScope() {
      Lazy lazy = runScopeLazy;
      KProperty property = delegatedProperties[0];
      // The first call runs RunScopeInitializer; later calls return the same scope instance.
      return (CoroutineScope)lazy.getValue();
   }

   public static final CompletableJob getSupervisorJob(StatScopes scopes) {
      // Returns the same job that the run scope uses as its parent.
      return supervisorJob;
   }


   /**
    * @task NAME    : SilentExceptionHandler
    * @task USE     : 拦截异常，并跳过之，
    * @task NOTICE  : public
    */
   public static final class SilentExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
      public SilentExceptionHandler() {
         super(CoroutineExceptionHandler.Key);
      }

      /**
       * @task NAME    : handleException
       * @task USE     : 更新，拦截异常，并忽视之，
       * @task NOTICE  : 重写接口函数，
       */
      @Override
      public void handleException(CoroutineContext context, Throwable exception) {
         // Only checks that both arguments are non-null, then returns. Exceptions reaching the run
         // scope are therefore dropped instead of propagating to the thread's default handler.
         Intrinsics.checkNotNullParameter(context, "context");
         Intrinsics.checkNotNullParameter(exception, "exception");
      }
   }

   /**
    * @task NAME    : ThreadNameFactory
    * @task USE     : 创建线程服务，
    * @task NOTICE  : private
    */
   private static final class ThreadNameFactory implements ThreadFactory {
      public static final ThreadNameFactory INSTANCE = new ThreadNameFactory();

      /**
       * @task NAME    : newThread
       * @task USE     : 创建新线程，
       * @task NOTICE  : private
       */
      @Override
      public final Thread newThread(Runnable it) {
         // Each thread the executor asks for gets the same name. With a single-thread executor,
         // normally only one such thread exists at a time.
         return new Thread(it, "local_stat_thread_dispatcher");
      }
   }

   /**
    * @task NAME    : RunScopeInitializer
    * @task USE     : 创建运行作用域：调度器 + SupervisorJob + 忽略异常的处理器，
    * @task NOTICE  : private
    */
   private static final class RunScopeInitializer extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {
      public static final  RunScopeInitializer INSTANCE;

      public RunScopeInitializer() {
         super(0);
      }

      /**
       * @task NAME    : invoke
       * @task USE     : 将调度器、SupervisorJob 与异常处理器组合为协程作用域，
       * @task NOTICE  : private
       */
      @Override
      public final CoroutineScope invoke() {
         // Each of the three context elements has a distinct key, so combining them with plus
         // keeps all three; none replaces another.
         CoroutineScope scope = CoroutineScopeKt.CoroutineScope(
               StatScopes.INSTANCE.getDispatcher()
               .plus(StatScopes.getSupervisorJob(StatScopes.INSTANCE))
               .plus(new StatScopes.SilentExceptionHandler())
         );

         return scope;
      }

      static {
         INSTANCE          = new RunScopeInitializer();
      }
   }
}

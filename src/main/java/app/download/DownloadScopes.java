/*
 * Holds three lazily built coroutine scopes for download work. All three are children of one
 * shared supervisor job, so one failing child does not cancel its siblings or the root. The run
 * scope uses the IO dispatcher, the m3u8 scope a one-thread pool, and the BT scope a single-thread
 * executor. Each scope adds a ScopeExceptionHandler tagged with its name, and each is built on
 * first access through a Kotlin Lazy.
 */
package app.download;

import app.download4.DownloadErrorReporter;
import app.download4.DownloadSettings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;

import kotlinx.coroutines.SupervisorKt;

public final class DownloadScopes {
   /**
    * Parent job of every scope. As a SupervisorJob with no parent, it is not cancelled when one of
    * its children fails.
    */
   public static final CompletableJob rootJob;
   public static final Lazy runScope;
   public static final Lazy m3u8Scope;
   public static final Lazy btScope;
   public static final DownloadScopes instance;
   /**
    * Property references in the order runScope, m3u8Scope, btScope, which is why the getters use
    * indexes 0 and 2.
    */
   public static final KProperty[] $$delegatedProperties;

   public final CoroutineScope getRunScope() {
      Lazy lazy = runScope;
      KProperty property = $$delegatedProperties[0];
      // The first call builds the scope through runScope$2, and later calls return that same
      // instance. LazyKt.lazy without a mode is synchronized, so concurrent first calls still
      // build one scope.
      return (CoroutineScope)lazy.getValue();
   }

   public final CoroutineScope getBtScope() {
      Lazy lazy = btScope;
      KProperty property = $$delegatedProperties[2];
      return (CoroutineScope)lazy.getValue();
   }

   static {
      $$delegatedProperties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DownloadScopes.class), "runScope", "getRunScope()Lkotlinx/coroutines/CoroutineScope;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DownloadScopes.class), "m3u8Scope", "getM3u8Scope()Lkotlinx/coroutines/CoroutineScope;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DownloadScopes.class), "btScope", "getBtScope()Lkotlinx/coroutines/CoroutineScope;"))};
      instance = new DownloadScopes();
      rootJob = SupervisorKt.SupervisorJob(null);
      // Only the initializers are stored here. They read rootJob when first invoked, which is
      // after rootJob has been assigned above.
      runScope = LazyKt.lazy(runScope$2.INSTANCE);
      m3u8Scope = LazyKt.lazy(DownloadScopes.m3u8Scope$2.INSTANCE);
      btScope = LazyKt.lazy(DownloadScopes.btScope$2.INSTANCE);
   }

   public static final CompletableJob getRootJob(DownloadScopes scopes) {
      return rootJob;
   }

   public static final class btScope$2 extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {
      public static final btScope$2 INSTANCE = new btScope$2();

      public btScope$2() {
         super(0);
      }

      @Override
      public final CoroutineScope invoke() {
         // All BT coroutines run on the one thread named download-bt-thread-dispatcher, so their
         // work is serialised.
         ExecutorService service = Executors.newSingleThreadExecutor(BtThreadFactory.INSTANCE);
         return CoroutineScopeKt.CoroutineScope(ExecutorsKt.from(service).plus(DownloadScopes.getRootJob(DownloadScopes.instance)).plus(new DownloadScopes.ScopeExceptionHandler("btScope")));
      }

      public static final class BtThreadFactory implements ThreadFactory {
         public static final BtThreadFactory INSTANCE = new BtThreadFactory();

         @Override
         public final Thread newThread(Runnable runnable) {
            return new Thread(runnable, "download-bt-thread-dispatcher");
         }
      }
   }

   public static final class m3u8Scope$2 extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {
      public static final m3u8Scope$2 INSTANCE = new m3u8Scope$2();

      public m3u8Scope$2() {
         super(0);
      }

      @Override
      public final CoroutineScope invoke() {
         // This is a fixed pool of one thread. If that thread dies, the pool asks the factory for
         // a replacement, which gets the next number: m3u8_thread_1, then m3u8_thread_2.
         ExecutorService service = Executors.newFixedThreadPool(1, new M3u8ThreadFactory());
         return CoroutineScopeKt.CoroutineScope(ExecutorsKt.from(service).plus(new CoroutineName("download_m3u8_thread_dispatcher")).plus(DownloadScopes.getRootJob(DownloadScopes.instance)).plus(new DownloadScopes.ScopeExceptionHandler("m3u8Scope")));
      }

      public static final class M3u8ThreadFactory implements ThreadFactory {
         /**
          * Counts the threads created so far; names start at 1 because the counter is incremented
          * before use.
          */
         public int threadCount;

         @Override
         public Thread newThread(Runnable runnable) {
            ++this.threadCount;
            return new Thread(runnable, "m3u8_thread_" + this.threadCount);
         }
      }
   }

   public static final class runScope$2 extends Lambda<CoroutineScope> implements Function0<CoroutineScope> {
      public static final runScope$2 INSTANCE = new runScope$2();

      public runScope$2() {
         super(0);
      }

      @Override
      public final CoroutineScope invoke() {
         // Uses the shared IO dispatcher rather than a dedicated executor.
         return CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(new CoroutineName("download_io_thread_dispatcher")).plus(DownloadScopes.getRootJob(DownloadScopes.instance)).plus(new DownloadScopes.ScopeExceptionHandler("runScope")));
      }
   }

   /**
    * Reports uncaught coroutine failures together with the scope name. When resume is enabled, it
    * also rethrows the same throwable unwrapped, whether checked or not.
    */
   public static final class ScopeExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
      public final String name;

      @Override
      public void handleException(CoroutineContext context, Throwable exception) {
         DownloadErrorReporter.instance.reportCoroutineError(exception, this.name);
         if (DownloadSettings.instance.isResumeEnabled()) {
            // sneakyThrow throws before it returns, so the outer throw is never reached; it only
            // lets the branch end in a throw statement.
            throw sneakyThrow(exception);
         }
      }

      public ScopeExceptionHandler(String name) {
         // Registering under CoroutineExceptionHandler.Key makes the context treat this element as
         // its exception handler.
         super(CoroutineExceptionHandler.Key);
         this.name = name;
      }

      // Rethrows the original throwable without declaring or wrapping it.
      @SuppressWarnings("unchecked")
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}

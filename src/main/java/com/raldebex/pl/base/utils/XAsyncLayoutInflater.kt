/*
 * Inflates layouts ahead of time on a fixed thread pool and hands back the results in two ways: a
 * callback on the handler's thread, or a blocking getInflatedView call. inflateAsync submits an
 * InflateTask and keeps its Future in an LRU cache keyed by caller name plus layout id.
 * getInflatedView waits on that Future, or inflates on the calling thread when there is none or it
 * yields null. Requests come from a pool and go back to it after the callback runs. All inflation
 * uses an inflater carrying the skin factory, and release cancels pending work and stops the pool.
 */
package com.raldebex.pl.base.utils

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Pools
import androidx.core.view.LayoutInflaterCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.raldebex.skin.app.SkinCompatDelegate
import app.log.PLog
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import skin.SkinManager
import app.util2.InterceptorChain
import ok.SkinUpdateListener
import ok.SkinUpdateSource

class XAsyncLayoutInflater(private val context: Context) : SkinUpdateListener {

    interface InflateFinishedListener {
        fun onInflateFinished(
            view: View?,
            @LayoutRes resid: Int, parent: ViewGroup?
        )
    }

    companion object {
        /**
         * Computed once from getCpuCount() plus two, with a floor of 5: a count of 2 gives 5, and
         * a count of 8 gives 10.
         */
        var threadPoolSize: Int = (InterceptorChain.getCpuCount() + 2).coerceAtLeast(5)

        /**
         * Affects only inflaters created afterwards, because each executor is sized when its
         * inflater is constructed.
         */
        fun setPoolSize(count: Int) {
            threadPoolSize = count
        }

    }

    /**
     * Read once at construction; if no SkinManager exists then, this inflater never registers for
     * skin updates.
     */
    private val skinEnabled: Boolean = SkinManager.getInstance() != null
    private val inflater: LayoutInflater
    /**
     * When more than ten keys are pending, the oldest Future is dropped from the cache even though
     * its task keeps running. getInflatedView then misses it and inflates synchronously.
     */
    private val futureCache: LruCache<String, Future<View?>> = LruCache(10) //缓存10个
    private val executor: ExecutorService = Executors.newFixedThreadPool(
        threadPoolSize,
        Executors.defaultThreadFactory()
    )
    /**
     * Runs on the handler's thread for each finished InflateTask. A null view with a callback
     * means the background inflate threw, so it is retried here with the same parent. With no
     * callback, the request is only recycled. Returning true marks the message as handled.
     */
    private val inflateCallback: Handler.Callback = Handler.Callback { msg ->
        val request = msg.obj as InflateRequest
        if (request.view == null && request.callback != null) {
            request.view = inflater.inflate(request.layoutResId, request.parent, false)
        }
        if (request.callback != null) {
            request.callback!!.onInflateFinished(request.view, request.layoutResId, request.parent)
        }
        recycleRequest(request)
        true
    }
    /**
     * Handler(callback) uses the looper of the thread that constructs this object, and callbacks
     * run on that thread.
     */
    private val handler: Handler = Handler(inflateCallback)
    private val requestPool: Pools.SynchronizedPool<InflateRequest> = Pools.SynchronizedPool(10)

    init {
        inflater = SkinLayoutInflater(context)
        // A context that is not a LifecycleOwner stays registered with SkinManager until release
        // is called.
        if (skinEnabled) {
            SkinManager.getInstance().addSkinObserver(this)
            if (context is LifecycleOwner) {
                //如果是LifecycleOwner，那么在Observer内部移除自身，防止内存泄漏
                context.lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            SkinManager.getInstance().removeSkinObserver(this@XAsyncLayoutInflater)
                            (context as LifecycleOwner).lifecycle.removeObserver(this)
                        }
                    }
                })
            }
        }
    }

    /**
     * 同步获取预加载的View（缓存的没有的话就会阻塞等待直到有），否则同步inflate
     */
    fun getInflatedView(who: String, @LayoutRes layoutResId: Int, parent: ViewGroup?): View {
        // For example, inflateAsync("home", id) followed by getInflatedView("home", id, parent)
        // finds the same key and blocks in future.get until the pool thread finishes.
        val start = System.currentTimeMillis()
        val view: View
        val future: Future<View?>? = futureCache.get("$who$layoutResId")
        if (future != null) {
            PLog.debug(
                "XAsyncLayoutInflater",
                "getInflatedView $who $layoutResId future done:${future.isDone()}"
            )
            // A null result means the background inflate failed, so this call inflates with its
            // own parent. Removing the entry afterwards means the next call with the same key
            // inflates afresh.
            view = future.get() ?: inflateSync2(layoutResId, parent)
            futureCache.remove("$who$layoutResId")
        } else {
            PLog.debug(
                "XAsyncLayoutInflater",
                "getInflatedView $who $layoutResId future is null,inflate sync"
            )
            view = inflateSync2(layoutResId, parent)
        }
        PLog.verbose(
            "AsyncLayoutInflaterHelper",
            "getInflatedView $who $layoutResId cost:${System.currentTimeMillis() - start}ms"
        )
        return view
    }


    /**
     * Asynchronously inflate an resource in a thread pool. Callback will be trigger on the UI thread
     *
     * @param resid  resource to load
     * @param parent parent to attach the resource's root to
     * @param callback callback to trigger when the resource is inflated
     */
    @UiThread
    fun inflateAsync(forWho: String, @LayoutRes resid: Int, parent: ViewGroup?, callback: InflateFinishedListener?) {
        val request = obtainRequest()
        request.inflater = this
        request.forWho = forWho
        request.layoutResId = resid
        request.parent = parent
        request.callback = callback
        val key = "$forWho${resid}"
        // If a Future for this key is already cached, nothing is submitted and this callback is
        // never invoked.
        if (futureCache.get(key) == null) {
            futureCache.put(key, executor.submit(InflateTask(request)))

        }
    }

    private class InflateTask(private val request: InflateRequest) : Callable<View?> {

        override fun call(): View? {
            val start = System.currentTimeMillis()
            PLog.debug("XAsyncLayoutInflater", "inflate start ${request.forWho} ${request.layoutResId}")
            try {
                request.view =
                    request.inflater!!.inflater.inflate(request.layoutResId, request.parent, false)
            } catch (ex: RuntimeException) {
                PLog.info(
                    "XAsyncLayoutInflater",
                    "Failed to inflate resource in the background! Retrying on the UI thread",
                    ex
                )
            }
            // The request is reset and pooled once the UI thread handles the message, so read the view first
            val view = request.view
            Message.obtain(request.inflater!!.handler, 0, request).sendToTarget()
            PLog.debug("XAsyncLayoutInflater","inflate end cost:${System.currentTimeMillis() - start}ms ${request.forWho} ${request.layoutResId}")
            return view
        }
    }

    /**
     * Reuses a pooled request when one is free and otherwise allocates a new one; the pool holds
     * up to 10 released requests.
     */
    private fun obtainRequest(): InflateRequest {
        var obj = requestPool.acquire()
        if (obj == null) {
            obj = InflateRequest()
        }
        return obj
    }

    private fun inflateSync2(@LayoutRes layoutResId: Int, root: ViewGroup?): View {
        return inflater.inflate(layoutResId, root, false)
    }

    class InflateRequest {
        var inflater: XAsyncLayoutInflater? = null
        var layoutResId: Int = 0
        var parent: ViewGroup? = null
        var callback: InflateFinishedListener? = null
        var view: View? = null
        var forWho: String = ""

        /**
         * forWho is not cleared here, but inflateAsync always overwrites it.
         */
        fun reset() {
            inflater = null
            parent = null
            layoutResId = 0
            view = null
            callback = null
        }

    }

    fun release() {
        PLog.verbose("XAsyncLayoutInflater", "release")
        // cancel(true) interrupts a task that is still inflating and has no effect on a finished
        // one. After shutdown, submit throws RejectedExecutionException, so inflateAsync must not
        // be called after release.
        if (futureCache.size() > 0) {
            futureCache.snapshot().keys.forEach {
                val future = futureCache[it]
                PLog.debug("XAsyncLayoutInflater", "release future $it isDone:${future.isDone()}")
                future.cancel(true)
            }
            futureCache.evictAll()
        }
        executor.shutdown()
        if (skinEnabled) {
            SkinManager.getInstance().removeSkinObserver(this)
        }
    }

    private fun recycleRequest(obj: InflateRequest) {
        obj.reset()
        requestPool.release(obj)
    }

    /**
     * Reapplies the current skin through the delegate cached on the inflater.
     */
    override fun updateSkin(source: SkinUpdateSource, data: Any?) {
        val skinLayoutInflater = (inflater as SkinLayoutInflater)
        skinLayoutInflater.getSkinDelegate(skinLayoutInflater.context).applySkin()
    }

    private class SkinLayoutInflater internal constructor(context: Context) :
        LayoutInflater(context) {
        companion object {
            // Package prefixes tried for view tags given without a package
            private val prefixes = arrayOf(
                "android.widget.",
                "android.webkit.",
                "android.app."
            )
        }

        private var skinDelegate: SkinCompatDelegate? = null

        init {
            // Installs the AppCompat delegate as Factory2, so AppCompat widget substitution
            // applies to layouts inflated here.
            if (context is AppCompatActivity) {
                val delegate = context.getDelegate()
                if (delegate is Factory2) {
                    LayoutInflaterCompat.setFactory2(this, delegate)
                }
            }
            if (SkinManager.getInstance() != null) {
                try {
                    // LayoutInflater allows only one factory and throws once mFactorySet is true.
                    // Clearing the flag by reflection lets the skin delegate be set after the
                    // Factory2 above; failures are only printed.
                    val mFactorySet =
                        LayoutInflater::class.java.getDeclaredField("mFactorySet")
                    mFactorySet.isAccessible = true
                    mFactorySet.setBoolean(this, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    LayoutInflaterCompat.setFactory(this, getSkinDelegate(context))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * The delegate is created once and cached, so the context argument is ignored on later
         * calls.
         */
        fun getSkinDelegate(context: Context): SkinCompatDelegate {
            if (skinDelegate == null) {
                skinDelegate = SkinCompatDelegate.create(context)
            }
            return skinDelegate!!
        }

        /**
         * A clone runs the same factory setup for the new context and gets its own skin delegate.
         */
        override fun cloneInContext(newContext: Context): LayoutInflater {
            return SkinLayoutInflater(newContext)
        }

        /**
         * Tries each prefix in order: "TextView" resolves to android.widget.TextView, while
         * "WebView" fails there and then resolves under android.webkit. Names that match no prefix
         * go to the base class, which uses the android.view. prefix.
         */
        @Throws(ClassNotFoundException::class)
        override fun onCreateView(name: String, attrs: AttributeSet): View {
            for (prefix in prefixes) {
                try {
                    val view = createView(name, prefix, attrs)
                    if (view != null) {
                        return view
                    }
                } catch (e: ClassNotFoundException) {
                    // In this case we want to let the base class take a crack
                    // at it.
                }
            }
            return super.onCreateView(name, attrs)
        }
    }

}

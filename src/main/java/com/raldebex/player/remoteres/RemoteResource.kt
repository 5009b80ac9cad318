/*
 * Maps resource names to files unpacked under localPath and loads them through Glide into views.
 * readyResource must run first: it waits for zipJob, scans the folder and fills localResource.
 * Until then resourcePath returns null, so the load methods return without doing anything. View
 * loads go through loadDrawable, which runs Glide on the main thread. loadSelectorDrawable
 * combines two such loads into a pressed/normal StateListDrawable.
 */
package com.raldebex.player.remoteres

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.engine.DiskCacheStrategy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.io.File

@Keep
class RemoteResource(val url: String, val md5: String) {
    var localPath: String = ""
    /**
     * readyResource joins this job before the folder is scanned; null means there is nothing to
     * wait for.
     */
    var zipJob: Job? = null
    @JvmField
    var localResource: HashMap<String, String>? = null
    val isReady: Boolean get() = localResource != null

    private fun loadDrawable(
        fragment: Fragment,
        path: String?,
        view: View,
        callback: (Drawable) -> Unit
    ) {
        // Int.MIN_VALUE is Glide's SIZE_ORIGINAL, so a view not yet laid out (width 0) gets the
        // image at its original size rather than a zero-size request.
        val width = if (view.width > 0) view.width else Int.MIN_VALUE
        val height = if (view.height > 0) view.height else Int.MIN_VALUE
        postIfNeed(view) {
            Glide.with(fragment).load(path).into(DrawableTarget(callback, width, height))
        }
    }

    // Runs the callback directly on the main thread, otherwise posts it to the view
    private fun postIfNeed(view: View, callback: () -> Unit) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            callback()
        } else {
            view.post { callback() }
        }
    }

    fun preloadImage(
        context: Context, width: Int, height: Int, resourceName: String,
        listener: ((Boolean) -> Unit)? = null
    ) {
        val path = resourcePath(resourceName)
        // Reports false at once if the name is unknown or readyResource has not filled the map
        // yet.
        if (path.isNullOrEmpty()) {
            listener?.invoke(false)
            return
        }
        Glide.with(context).load(path).apply(
            RequestOptions().apply(
                RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            )
        ).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                listener?.invoke(false)
                // Returning false in both callbacks leaves Glide's own handling of the result in
                // place.
                return false
            }

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?,
                dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                listener?.invoke(resource != null)
                return false
            }
        }).override(width, height).submit()
    }

    suspend fun readyResource() {
        // A map that is already built is kept. If the folder was missing, localResource stays null
        // and a later call scans again.
        if (localResource == null) {
            withContext(Dispatchers.IO) {
                zipJob?.join()
                var folder = File(localPath)
                if (folder.exists()) {
                    val fileMap = HashMap<String, String>()
                    val files = folder.listFiles()
                    // When the first listed entry is a directory, the scan moves into it. For
                    // example, with localPath/pack/a.png the map gets "a.png" mapped to
                    // ".../pack/a.png".
                    if (files?.isNotEmpty() == true && files[0].isDirectory) {
                        folder = files[0]
                    }
                    val innerFiles = folder.listFiles()
                    // Keys are bare file names from one directory level, so subfolders appear as
                    // entries of their own.
                    innerFiles?.forEach { file ->
                        fileMap[file.name] = file.absolutePath
                    }
                    localResource = fileMap
                }
            }
        }
    }

    fun resourcePath(resourceName: String): String? {
        return localResource?.get(resourceName)
    }

    fun loadBackground(fragment: Fragment, view: View, resourceName: String) {
        // An unknown name leaves the current background untouched.
        val resourcePath = resourcePath(resourceName) ?: return
        loadDrawable(fragment, resourcePath, view) { drawable ->
            view.background = drawable
        }
    }

    /**
     * 加载本地资源图片
     */
    fun loadImage(imageView: ImageView, resourceName: String) {
        val resourcePath = resourcePath(resourceName) ?: return
        Glide.with(imageView).load(resourcePath)
            .apply(
                RequestOptions().apply(
                    RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                )
            ).into(imageView)
    }

    fun loadImage(fragment: Fragment, imageView: ImageView, resourceName: String) {
        val resourcePath = resourcePath(resourceName) ?: return
        Glide.with(fragment).load(resourcePath)
            .apply(
                RequestOptions().apply(
                    RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                )
            ).into(imageView)
    }

    fun loadSelectorDrawable(
        fragment: Fragment,
        imageView: ImageView,
        normalName: String,
        pressedName: String
    ) {
        val pathNormal = resourcePath(normalName) ?: return
        val pathPress = resourcePath(pressedName) ?: return
        // Both callbacks capture these two locals. Whichever load finishes second finds both set
        // and builds the selector, in either order.
        var drawableNormal: Drawable? = null
        var drawablePress: Drawable? = null
        loadDrawable(fragment, pathNormal, imageView) { drawable ->
            drawableNormal = drawable
            setSelectorDrawable(drawableNormal, drawablePress, imageView)
        }
        loadDrawable(fragment, pathPress, imageView) { drawable ->
            drawablePress = drawable
            setSelectorDrawable(drawableNormal, drawablePress, imageView)
        }
    }

    fun setSelectorDrawable(
        normal: Drawable?, pressed: Drawable?,
        imageView: ImageView
    ) {
        // Nothing happens until both drawables exist, so the first callback to arrive from
        // loadSelectorDrawable has no effect.
        if (normal != null && pressed != null) {
            val stateDrawable = StateListDrawable()
            // StateListDrawable uses the first state that matches, and the empty state set matches
            // everything, so the pressed entry must be added before it.
            stateDrawable.addState(intArrayOf(android.R.attr.state_pressed), pressed)
            stateDrawable.addState(IntArray(0), normal)
            imageView.setImageDrawable(stateDrawable)
        }
    }
}

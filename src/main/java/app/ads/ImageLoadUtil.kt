/*
 * Loads video thumbnails and other images into ImageViews with Glide, using shared placeholder
 * options, a center crop with rounded corners, and a size check before anything is shown. The
 * shared state is placeholderOptions, which initPlaceholderOptions builds. reloadPlaceholder
 * builds it and registers a skin listener that rebuilds it after each successful skin load. The
 * video entry points pick a path from the VideoInfo. loadImageWithPlaceholder then builds a
 * request with a fixed signature, the options and a rounded placeholder thumbnail, and delivers it
 * into BitmapCheckTarget. BitmapCheckTarget refuses to show bitmaps over 48 MiB and clears Glide's
 * caches instead.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.context.AppContext
import app.log.PLog
import app.media.sync.ThumbnailUrlBuilder
import colors.ColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.raldebex.app.R
import com.raldebex.md.database.entity.video.VideoInfo
import com.raldebex.player.IsOnApplication
import com.raldebex.player.utils.ext.findActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.security.MessageDigest
import skin2.SkinManager

object ImageLoadUtil {

    /**
     * Stays null until initPlaceholderOptions runs, and loadImage and loadImageWithPlaceholder
     * dereference it with !!, so reloadPlaceholder or initPlaceholderOptions must be called before
     * those loads.
     */
    @JvmField
    var placeholderOptions: RequestOptions? = null

    init {
        buildImageConfig()
    }

    /**
     * 刷新图片占位，并在皮肤变化时再次刷新
     */
    @JvmStatic
    fun reloadPlaceholder() {
        // Builds the options at once so they exist before any skin change arrives.
        initPlaceholderOptions()

        // Each call passes a new anonymous listener object to SkinManager.
        SkinManager
            .getInstance()
            .addSkinLoaderListener(object : SkinManager.EmptySkinLoaderListener() {
                override fun onSuccess() {
                    super.onSuccess()

                    // Rebuilds the options so placeholder colors follow the newly loaded skin.
                    initPlaceholderOptions()
                }
            })
    }

    /**
     * When the video is null but the view is not, a request with an empty path is still issued, so
     * the view gets the same options and thumbnail as a real load. A null view ends at the early
     * return in loadImageWithPlaceholder.
     */
    @JvmStatic
    fun loadVideoThumbnail(
        video: VideoInfo?,
        imageView: ImageView?,
        @DrawableRes placeholder: Int? = null,
    ) {
        if (video != null && imageView != null) {
            val path = pickImagePath(video)
            loadImageWithPlaceholder(path, imageView, placeholder)
        } else {
            loadImageWithPlaceholder("", imageView, placeholder)
        }
    }

    /**
     * 用于改变 Glide 缓存
     */
    private fun updateDigest(messageDigest: MessageDigest) {
        // Writes one constant byte into the cache key, so these requests get keys distinct from
        // unsigned requests for the same path; changing the byte makes earlier cached entries
        // unreachable.
        messageDigest.update(4.toByte())
    }


    /**
     * Rewrites the url through ThumbnailUrlBuilder and loads with the application instance, so the
     * request follows the application lifecycle rather than the view's activity.
     */
    @JvmStatic
    fun loadImage(url: String?, imageView: ImageView?) {
        if (imageView == null) {
            return
        }
        val finalUrl = ThumbnailUrlBuilder.buildThumbnailUrl(url)

        val request: RequestBuilder<Drawable> = Glide.with(IsOnApplication.instance).load(finalUrl)
        request.apply(placeholderOptions!!.transform()).into(BitmapCheckTarget(imageView))
    }


    /**
     * RESOURCE disk caching stores the transformed result. The given resource, resolved through
     * ColorUtils, serves as placeholder, error and fallback. The crop runs before the rounding, so
     * the corners are cut on the final frame.
     */
    fun createRequestOptions(
        @DrawableRes placeholder: Int,
    ): RequestOptions {
        return RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(ColorUtils.getColor(AppContext.getContext(), placeholder))
            .error(ColorUtils.getColor(AppContext.getContext(), placeholder))
            .fallback(ColorUtils.getColor(AppContext.getContext(), placeholder))
            .transform(CenterCrop(), RoundedCorners(IsOnApplication.instance.resources.getDimensionPixelOffset(R.dimen.qb_px_4)))
    }


    /**
     * Universal Image Loader options with memory and disk caching and EXIF orientation.
     * img_placeholder is shown while loading, on failure and for empty URIs.
     */
    fun buildImageConfig(): DisplayImageOptions {
        return DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .showImageOnLoading(R.drawable.img_placeholder).showImageOnFail(R.drawable.img_placeholder)
            .showImageForEmptyUri(R.drawable.img_placeholder).build()
    }

    /**
     * Prefers thumbnailPath and falls back to path when it is null or empty. For example,
     * thumbnailPath "" with path "/a.mp4" gives "/a.mp4".
     */
    fun pickImagePath(video: VideoInfo?): String? {
        video ?: return null
        val path =
            if (video.thumbnailPath.isNullOrEmpty()) {
                video.path
            } else {
                video.thumbnailPath
            }
        return path
    }

    fun initPlaceholderOptions() {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(
                ColorUtils.getColor(
                    AppContext.getContext(), R.drawable.img_placeholder
                )
            )
            .error(
                ColorUtils.getColor(
                    AppContext.getContext(), R.drawable.img_placeholder
                )
            )
            .fallback(
                ColorUtils.getColor(
                    AppContext.getContext(), R.drawable.img_placeholder
                )
            )
        // The stored value comes from createRequestOptions, so it carries the crop and
        // rounded-corner transforms.
        placeholderOptions = createRequestOptions(R.drawable.img_placeholder)
    }

    /**
     * Loads the placeholder value itself, center-cropped with the given radius, so while the full
     * image loads the placeholder shows with the same rounded shape.
     */
    fun createRoundedRequest(
        context: Context,
        @DrawableRes placeholder: Int,
        radius: Int,
    ): RequestBuilder<Drawable> {
        return Glide.with(context)
            .load(ColorUtils.getColor(AppContext.getContext(), placeholder))
            .apply(RequestOptions().centerCrop().transform(RoundedCorners(radius)))
    }

    /**
     * Glide throws when starting a load for a destroyed activity, so loading is skipped in that
     * case. A context with no activity counts as not destroyed.
     */
    fun loadIfNotDestroyed(video: VideoInfo?, imageView: ImageView?) {
        if (video != null && imageView != null) {
            val context = imageView.context
            val activity: Activity? = context.findActivity()
            val destroyed = activity?.isDestroyed ?: false
            if (!destroyed) {
                val path = pickImagePath(video)
                loadImageWithPlaceholder(path, imageView)
            }
        }
    }

    fun loadImageWithPlaceholder(
        path: String?,
        imageView: ImageView?,
        @DrawableRes placeholder: Int? = null,
    ) {
        imageView ?: return
        // An explicit placeholder gets fresh options; otherwise the shared placeholderOptions is
        // used. The thumbnail falls back to img_placeholder with radius qb_px_4.
        Glide
            .with(imageView.context)
            .load(path)
            .signature { messageDigest ->
                updateDigest(messageDigest)
            }
            .apply(placeholder?.let { createRequestOptions(it) } ?: placeholderOptions!!)
            .thumbnail(
                createRoundedRequest(
                    imageView.context,
                    placeholder ?: R.drawable.img_placeholder,
                    IsOnApplication.instance.resources.getDimensionPixelOffset(R.dimen.qb_px_4),
                )
            )
            .into(BitmapCheckTarget(imageView))
    }


    /**
     * Only a BitmapDrawable is size-checked; any other drawable goes straight to the view.
     */
    class BitmapCheckTarget(val imageView: ImageView) :
        ImageViewTarget<Drawable>(imageView) {
        override fun setResource(resource: Drawable?) {
            // The limit is 3*16*1024*1024 = 50,331,648 bytes (48 MiB). For example, a 4000x4000
            // ARGB_8888 bitmap is 64,000,000 bytes and is rejected.
            if (resource is BitmapDrawable) {
                //判断Bitmap大小
                if (resource.bitmap != null && resource.bitmap.byteCount > 3 * 16 * 1024 * 1024) {
                    val msg =
                        "bitmap is  too large, size = " + resource.bitmap.byteCount
                    // The RuntimeException only carries a stack trace into the log; nothing is
                    // thrown.
                    PLog.warnThrowable(
                        BitmapCheckTarget::class.java.simpleName,
                        msg,
                        RuntimeException(msg)
                    )
                    /**
                     * 当bitmap大于48M 自动清除Glide的缓存
                     */
                    GlobalScope.launch(Dispatchers.IO) {
                        // Glide requires clearDiskCache off the main thread and clearMemory on it,
                        // hence the switch back to Main.
                        val glide = Glide.get(imageView.context)
                        glide.clearDiskCache() //do it on a background thread
                        withContext(Dispatchers.Main) {
                            glide.clearMemory()
                        }
                    }
                    // Returning skips setImageDrawable, so the view keeps its current content.
                    return
                }
            }
            imageView.setImageDrawable(resource)
        }
    }
}

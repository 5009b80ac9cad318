/*
 * A FrameLayout around an optional image child that can stop animating when animEnable is switched
 * off. An SVGA child that is playing is stepped back to frame 0. A child showing a GifDrawable is
 * reloaded through Glide from url as a still bitmap. autoFilterLightColor is passed on to the
 * child when it is a SkinColorFilterImageView, and gifLoading stops a second bitmap load from
 * starting while one is still running.
 */
package com.raldebex.player.ui.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.raldebex.feature.skin.ext.widget.SkinColorFilterImageView
import com.opensource.svgaplayer.SVGAImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ActiveImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var imageView: ImageView? = null

    var url: String? = null

    var animEnable: Boolean = true
        set(value) {
            field = value
            // Only a change to false does anything; setting true again does not restart the
            // animation.
            if (!field) freezeFrame()
        }

    var autoFilterLightColor: Boolean = false
        set(value) {
            field = value
            if (imageView is SkinColorFilterImageView) (imageView as SkinColorFilterImageView).autoFilterLightColor =
                value
        }

    /**
     * Set while the Glide bitmap load runs and cleared in each of its three callbacks, so repeated
     * freezes do not queue duplicate loads.
     */
    private var gifLoading: Boolean = false

    // Stops an SVGA animation on its first frame, or replaces a GIF with a still bitmap of the same url.
    private fun freezeFrame() {
        if (imageView == null) return
        if (imageView is SVGAImageView && (imageView as SVGAImageView).isAnimating) {
            (imageView as SVGAImageView).stepToFrame(0, false)
        } else if (!gifLoading && imageView!!.drawable != null && imageView!!.drawable is GifDrawable) {
            gifLoading = true
            // asBitmap makes Glide decode a single still frame from the GIF at url instead of an
            // animated drawable.
            Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    gifLoading = false
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    gifLoading = false
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    gifLoading = false
                    // Uses a null check because imageView may have been cleared before the load
                    // finishes.
                    imageView?.setImageBitmap(resource)
                }
            })
        }
    }
}

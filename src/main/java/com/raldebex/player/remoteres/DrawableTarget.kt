/*
 * Glide target that passes the loaded drawable to a callback at a fixed requested size. Clearing
 * does nothing, so whatever the callback set from the drawable stays in place.
 */
package com.raldebex.player.remoteres

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class DrawableTarget(
    private val callback: (Drawable) -> Unit,
    width: Int, height: Int
) : CustomTarget<Drawable>(width, height) {
    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        callback(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}

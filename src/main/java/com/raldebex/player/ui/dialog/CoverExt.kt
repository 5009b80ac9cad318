package com.raldebex.player.ui.dialog

import android.widget.ImageView
import app.constants.AppConstants
import app.download2.classifyType
import com.bumptech.glide.Glide
import com.raldebex.app.R

/**
 * Shows a download's cover: the cover image when there is one, else an icon for its content type
 * (video, audio or any other file).
 */
fun ImageView.setCover(contentType: String?, cover: String? = null) {
    if (!cover.isNullOrEmpty()) {
        Glide.with(this).load(cover).into(this)
        return
    }
    val type = classifyType(contentType ?: "")
    setImageResource(
        when (type) {
            AppConstants.RequestCodes.INSTANCE.firstCode -> R.drawable.ic_type_video
            AppConstants.RequestCodes.INSTANCE.secondCode -> R.drawable.ic_type_audio
            else -> R.drawable.ic_type_file
        }
    )
}

/*
 * A serializable site name and URL. The icon is transient, so it comes back null after
 * deserialization.
 */
package com.raldebex.pl.ui.model

import android.graphics.Bitmap
import java.io.Serializable

data class SiteInfo(
    var name: String,
    var url: String,
    @Transient
    var icon: Bitmap? = null
) : Serializable {

}

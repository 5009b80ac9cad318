package target

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget

/**
 * A Glide target of a fixed size that only takes the loaded resource.
 */
abstract class BitmapTarget<Z : Any>(width: Int, height: Int) : CustomTarget<Z>(width, height) {
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}

package common

import android.view.View
import app.audioplayer.ViewExtKt

/** Click listener that ignores clicks within [delta] ms of the last one it passed on. */
fun View.setOnSafeClickListener(delta: Int = 500, listener: (View) -> Unit) =
    ViewExtKt.setOnSafeClickListener(this, delta, listener)

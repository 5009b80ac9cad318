package extensions

import android.view.View

fun View.setClickable() {
    isClickable = true
}

@file:JvmName("DpToPx")

package app.audioplayer

// The dp-to-px forms the screens import from this package (dpToPx(4) and 4.dpToPx()); both
// convert with the app's display metrics, as UiExtKt.dpToPx does.

fun dpToPx(dp: Int): Int = UiExtKt.dpToPx(dp)

@JvmName("dpToPxOf")
fun Int.dpToPx(): Int = UiExtKt.dpToPx(this)

@file:JvmName("UiExtensions")

package app.audioplayer

import android.content.Context
import androidx.fragment.app.DialogFragment

/** Kotlin forms of UiExtKt's helpers. */
val Context.isRtl: Boolean
    get() = UiExtKt.isRtl(this)

fun Any?.isNotNull(): Boolean = UiExtKt.isNotNull(this)

fun DialogFragment.showDialog(context: Context) = UiExtKt.showDialog(this, context)

/*
 * Marks a shared flag true for any VideoListItem whose videoInfo is non-null and isTypeZero. It
 * never clears the flag, so one match sticks across calls.
 */
package com.raldebex.player.mvp.presenter

import app.files.VideoListItem
import kotlin.jvm.internal.Ref
import utils.isTypeZero

class ItemFlagSetter(
    private val flag: Ref.BooleanRef,
) : (Any) -> Unit {
    override fun invoke(item: Any) {
        if (item is VideoListItem) {
            val videoInfo = (item as? VideoListItem)?.videoInfo
            if (videoInfo != null && videoInfo.isTypeZero) {
                flag.element = true
            }
        }
    }
}

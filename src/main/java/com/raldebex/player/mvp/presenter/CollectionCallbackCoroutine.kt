/*
 * Passes a shared boolean reference's current value, read when run is called, to a callback.
 */
package com.raldebex.player.mvp.presenter

import kotlin.jvm.internal.Ref

class CollectionCallbackCoroutine(
    private val callback: (Boolean) -> Unit,
    private val flag: Ref.BooleanRef,
) {
    fun run() {
        callback(flag.element)
    }
}

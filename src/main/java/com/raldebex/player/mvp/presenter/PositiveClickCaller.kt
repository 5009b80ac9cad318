/*
 * Wraps a confirm callback so invoking it runs that callback.
 */
package com.raldebex.player.mvp.presenter

class PositiveClickCaller(
    private val okCaller: () -> Unit
) : () -> Unit {
    override fun invoke() {
        okCaller()
    }
}

/*
 * Wraps a cancel callback so it runs on each invocation.
 */
package com.raldebex.player.mvp.presenter

class NegativeClickCaller(
    private val cancelCaller: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        cancelCaller()
    }
}

/*
 * A shared no-argument callback that does nothing when invoked.
 */
package com.raldebex.player.mvp.presenter

object EmptyCallback : () -> Unit {
    override fun invoke() {}
}

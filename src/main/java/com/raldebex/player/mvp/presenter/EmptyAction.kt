/*
 * Shared no-op callback for any parameter typed () -> Unit.
 */
package com.raldebex.player.mvp.presenter

object EmptyAction : () -> Unit {
    override operator fun invoke() {
    }
}

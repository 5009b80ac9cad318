/*
 * Wraps a Boolean callback in a class that forwards each flag unchanged.
 */
package com.raldebex.player.mvp.presenter

class BooleanForwarder(
    private val callback: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
        callback(flag)
    }
}

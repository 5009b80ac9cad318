/*
 * Wraps a Boolean callback and calls it with the same flag.
 */
package com.raldebex.player.mvp.presenter

class NestedForwarderB(
    private val callback: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(flag: Boolean) {
        callback(flag)
    }
}

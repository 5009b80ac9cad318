/*
 * Factory producing a new WatchedVideoLiveData on every invocation.
 */
package com.raldebex.md.datamanager.impl

object WatchedVideoLiveDataFactory : () -> WatchedVideoLiveData {
    override fun invoke(): WatchedVideoLiveData = WatchedVideoLiveData()
}

/*
 * Factory producing a new VideoSpaceLiveData on every invocation.
 */
package com.raldebex.md.datamanager.impl

object VideoSpaceLiveDataFactory : () -> VideoSpaceLiveData {
    override fun invoke(): VideoSpaceLiveData = VideoSpaceLiveData()
}

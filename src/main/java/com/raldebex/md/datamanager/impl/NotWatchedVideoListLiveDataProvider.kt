/*
 * Lambda that builds a new NotWatchedVideoListLiveData on every call.
 */
package com.raldebex.md.datamanager.impl

val notWatchedVideoListLiveDataProvider={ NotWatchedVideoListLiveData() }

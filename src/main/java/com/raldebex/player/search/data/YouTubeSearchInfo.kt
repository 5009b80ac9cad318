/*
 * Wraps one search response page together with its numeric status.
 */
package com.raldebex.player.search.data

data class YouTubeSearchInfo(
    val data: Data,
    val status: Int
)

/*
 * Pairs a search key with a hot flag; @Keep prevents shrinking.
 */
package com.raldebex.player.search.data

import androidx.annotation.Keep

@Keep
data class HotSearchInfo (
    val hot: Boolean,
    val searchKey: String
)

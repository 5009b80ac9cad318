/*
 * Holds one results page: keyword, paging token, page, rows, total, type.
 */
package com.raldebex.player.search.data

data class Data(
    val keyword: String,
    val next_token: String,
    val page: String,
    val rows: List<Row>,
    val total: Int,
    val type: String
)

package com.raldebex.md.database.entity

/** One lowercased path and how many rows hold it (see the getPathCounts queries). */
data class PathCountEntry(var path: String = "", var count: Int = 0)

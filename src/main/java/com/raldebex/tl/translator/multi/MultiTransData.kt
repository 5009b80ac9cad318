/*
 * Batch translation request: language pair, source strings and originating package name.
 */
package com.raldebex.tl.translator.multi

data class MultiTransData(
    val fromLang: String,
    val toLang: String,
    val sourceData: List<String>,
    var fromPkgName : String
)

/*
 * Outcome of one translation attempt; status, strings, time and error are set after construction.
 */
package com.raldebex.tl.translator.multi

data class MultiTransResult(
    val channel: Int,
    val fromLang: String,
    val toLang: String
) {
    var statusCode: Int = -1
    var result: ArrayList<String> = arrayListOf()
    var costTime: Long = 0L
    var errorMsg: String? = null

    // 翻译是否成功
    fun isTranslateSuc(): Boolean {
        // Needs status 200 and at least one translated string.
        return this.isStatusCodeSuc() && result.isNotEmpty()
    }

    fun isNetworkErr(): Boolean {
        return statusCode == -100
    }

    fun isStatusCodeSuc(): Boolean {
        return statusCode == 200
    }
}

/*
 * Holds one translation outcome: the channel, the languages, an HTTP-style status, the text and an
 * optional word entry.
 */
package com.raldebex.tl.translator

import java.net.HttpURLConnection

data class TransResult(val channel: Int, var sourceLan: String, val targetLan: String) {

    var statusCode: Int = -1
    var result: String? = null

    constructor(
            channel: Int, sourceLan: String, targetLan: String, statusCode: Int,
            result: String?
    ) : this(
            channel,
            sourceLan,
            targetLan
    ) {
        this.statusCode = statusCode
        this.result = result
    }

    companion object

    fun isStatusCodeSuc(): Boolean = statusCode == HttpURLConnection.HTTP_OK

    /**
     * Success needs status 200 and a non-empty result. Status -100 marks a network error, and
     * TranslateProcessChain sets -200 when no translator ran.
     */
    fun isTranslateSuc(): Boolean = isStatusCodeSuc() && !result.isNullOrEmpty()

    fun isNetworkErr(): Boolean = statusCode == -100


    var word: WordDict? = null
    fun isWord(): Boolean {
        return word != null && word!!.mWordDef.isNotEmpty()
    }

}

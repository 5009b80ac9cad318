/*
 * Posts batches of source texts to the Bing translator endpoint and gathers the translations into
 * one MultiTransResult on channel 6. isSupport must run first, since the target code it stores
 * goes into every request URL. handleTranslate sends the batches from getNewTranslateList one by
 * one through fetchData and BingMultiParser, and reruns the whole list once if any batch fails.
 */
package com.raldebex.tl.translator.multi

import android.os.SystemClock
import com.google.gson.Gson
import com.raldebex.tl.translator.SupportLanguageKt.getBingSupportMap
import com.raldebex.tl.translator.iterface.multi.IMultiTranslator
import com.raldebex.tl.translator.respo.HttpRequestKt.BingMulti
import com.raldebex.tl.translator.utils.TranslateModelUtils
import java.io.IOException
import kotlinx.coroutines.delay

/**
 * Limit handed to getNewTranslateList when splitting the source texts.
 */
class BingMultiTranslator(private var translateMaxCount:Int = 9000) : IMultiTranslator {

    /**
     * Target code put in each request URL; it stays "en" until isSupport finds a mapping, and a
     * failed check leaves the previous value.
     */
    private var mBingTargetLan = "en"

    override fun isSupport(source:String, target:String): Boolean {
        val lan =  getBingSupportMap()[target]
        if (lan.isNullOrEmpty()) {
            return false
        }
        mBingTargetLan = lan
        return true
    }

    override fun parseData(data: String, result: MultiTransResult) {
        BingMultiParser().parse(data, result)
    }

    override suspend fun translate(data: MultiTransData): MultiTransResult {
        return handleTranslate(data)
    }

    private  fun  defaultTranslate(data: MultiTransData): MultiTransResult {
        val result = MultiTransResult(6, data.fromLang, data.toLang)
        for (attempt in 1..5) {
            var newData: String? = fetchData(Gson().toJson(data.sourceData),result)
            newData = newData ?: ""
            if (newData.isNotEmpty()) {
                parseData(newData, result)
                break
            }
        }
        return result
    }

    private fun fetchData(token: String, result: MultiTransResult): String? {
        return try {
            val url = System.getProperty(HOST_SETTING, "https://www.bing.com") +
                "/translator/api/translate?ref=edge&from=&to=$mBingTargetLan"
            val response = BingMulti(url, token)
            val code = response.code()
            // The status and message stay on the result, so the caller and statTranslate see the
            // last request's outcome.
            result.statusCode = code
            if (code == 200) {
                response.body()?.string()
            } else {
                result.errorMsg = response.message()
                response.body()?.close()
                null
            }
        } catch (e: IOException) {
            // -100 marks a network failure that has no HTTP status.
            result.statusCode = -100
            result.errorMsg = e.message
            null
        }
    }

    /**
     * Runs the batch list at most twice, stopping a round at its first failed batch; e.g. with
     * three batches and the second failing, the first batch's texts are cleared and round two
     * restarts from batch one. An empty list returns at once, as 0 equals 0.
     */
    suspend fun handleTranslate(data: MultiTransData): MultiTransResult {
        val result = MultiTransResult(6, data.fromLang, data.toLang)
        val splitSourceList = TranslateModelUtils.getNewTranslateList(data.sourceData,translateMaxCount)
        val totalSize = splitSourceList.size
        (1..2).forEach { index ->
            var finishSize = 0
            for (itemData in splitSourceList) {
                val start = SystemClock.elapsedRealtime()
                val translateSuccess = handleSingleTranslate(itemData.translateList,result)
                statTranslate(getChannel(), SystemClock.elapsedRealtime() - start, data.fromLang, data.toLang, itemData.charCount, result.statusCode, result.errorMsg)
                if (!translateSuccess) {
                    break
                }
                finishSize++
            }
            if (finishSize == totalSize) {
                return result
            }
            // Partial texts are dropped so a broken run never mixes with the retry; after the
            // second round the result stays empty and keeps the last error.
            result.result.clear()
            delay(1000L)
        }
        return result
    }


    /**
     * A 200 with an empty body counts as failure, and so does a body the parser cannot read, as
     * it adds no text.
     */
    private fun handleSingleTranslate(translateList: List<String>, result: MultiTransResult): Boolean {
        var newData: String? = fetchData(Gson().toJson(translateList), result)
        newData = newData ?: ""
        return if (newData.isNotEmpty()) {
            val parsedSize = result.result.size
            parseData(newData, result)
            result.result.size > parsedSize
        } else {
            false
        }
    }

    override fun getChannel() = 6

    companion object {
        /** Setting that points the translator at another host (the start and the tests use loopback). */
        const val HOST_SETTING = "app.translate.bing.host"
    }
}

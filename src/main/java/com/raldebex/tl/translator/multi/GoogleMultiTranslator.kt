/*
 * Translates batches of source texts through Google's web translate endpoint, filling one
 * MultiTransResult on channel 5. Each request posts the texts as repeated q form fields to a URL
 * built by generateUrl, whose tk value comes from JsUtils.funTK over the joined texts and a token.
 * handleTranslate gives each batch from getNewTranslateList two tries; handleSingleTranslate moves
 * through tokens from loopToken, then one from fetchToken, on 4xx replies, and GoogleMultiParser
 * reads successful bodies. Any failed batch empties the final result.
 */
package com.raldebex.tl.translator.multi

import android.os.SystemClock
import com.raldebex.tl.translator.cur_token_key_list
import com.raldebex.tl.translator.fetchToken
import com.raldebex.tl.translator.iterface.multi.IMultiTranslator
import com.raldebex.tl.translator.js.JsUtils
import com.raldebex.tl.translator.loopToken
import com.raldebex.tl.translator.respo.HttpRequestKt.googleMulti
import com.raldebex.tl.translator.utils.TranslateModelUtils
import okhttp3.FormBody
import java.io.IOException
import kotlinx.coroutines.delay

class GoogleMultiTranslator(private var translateMaxCount:Int = 9000) : IMultiTranslator {

    /**
     * Every language pair is accepted; the target code goes into the URL unchanged.
     */
    override fun isSupport(source:String, target:String) = true

    override fun parseData(data: String, result: MultiTransResult) {
        GoogleMultiParser().parse(data, result)
    }

    override suspend fun translate(source: MultiTransData): MultiTransResult {
        return handleTranslate(source)
    }

    suspend fun defaultTranslate(source: MultiTransData): MultiTransResult {
        val result = MultiTransResult(5, source.fromLang, source.toLang)
        (1..2).forEach { _ ->
            // 获取token
            val token = fetchToken()
            if (token.isNullOrEmpty()) {
                result.errorMsg = "fetch token fail"
                return@forEach
            } else {
                // 构造url
                val url = generateUrl(source.sourceData, source.toLang, token)
                // 进行网络翻译
                var newData: String? = fetchData(url,result,source.sourceData)
                newData = newData ?: ""
                // A 403 ends this round without parsing; the second round calls fetchToken again.
                if (result.statusCode == 403) {//403不处理
                    return@forEach
                }
                if (newData.isNotEmpty()) {
                    parseData(newData, result)
                    return result
                }
            }
        }
        return result
    }

    private fun fetchData(url: String, result: MultiTransResult, data:List<String>): String? {
        return try {
            val builder = FormBody.Builder()
            // One q field per text, kept in list order.
            data.forEach {
                builder.add("q", it)
            }
            val requestBody =  builder.build()
            val response = googleMulti(url,requestBody)
            val code = response.code()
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
     * A failed batch does not stop the rest: each batch gets up to two tries with a one-second
     * pause after each failure, and only finishSize counts successes. E.g. with four batches where
     * the third fails twice, the other three still add their texts, but finishSize ends at 3 and
     * the whole list is cleared.
     */
    suspend fun handleTranslate(data: MultiTransData): MultiTransResult {
        val result = MultiTransResult(5, data.fromLang, data.toLang)
        val splitSourceList = TranslateModelUtils.getNewTranslateList(data.sourceData,translateMaxCount)
        val totalSize = splitSourceList.size
        var finishSize = 0
        splitSourceList.forEach { itemData ->
            for (attempt in 1..2) {
                // 进行网络翻译
                val translateSuccess = handleSingleTranslate(itemData.charCount,itemData.translateList, data.toLang, result)
                if (translateSuccess) {
                    finishSize++
                    break
                }
                delay(1000L)
            }
        }
        if (finishSize != totalSize) {
            result.result.clear()
        }
        return result
    }

    private fun handleSingleTranslate(charCount:Int, translateList: List<String>, toLang: String, result: MultiTransResult): Boolean {
        // Allows size + 1 tries: indices below size take loopToken and the last one calls
        // fetchToken; e.g. with two cached keys, tries 0 and 1 loop and try 2 fetches.
        val size = cur_token_key_list.size
        (0..size).forEach {
            val startTime = SystemClock.elapsedRealtime()
            val token = if (it < cur_token_key_list.size) loopToken() else fetchToken()
            if (token.isNullOrBlank()) {
                result.errorMsg = "fetch token fail"
                return false
            }
            // 构造url
            val url = generateUrl(translateList, toLang,  token)
            // 进行网络翻译
            var newData: String? = fetchData(url,result,translateList)
            newData = newData ?: ""


            // Logged after every request, passing the token as the result argument.
            statTranslate(getChannel(), SystemClock.elapsedRealtime() - startTime, result.fromLang, result.toLang,  charCount, result.statusCode, result.errorMsg,token)

            //成功解析
            if (newData.isNotEmpty()) {
                val parsedSize = result.result.size
                parseData(newData, result)
                // A body the parser cannot read adds no text, and the batch counts as failed.
                return result.result.size > parsedSize
            }
            // 4xx时更换token重试
            if (result.statusCode in 400..499 && it != size) {
                return@forEach
            }
            // 其他情况直接跳出不处理
            return false
        }
        result.errorMsg = "fetch token fail"
        return false
    }

    private fun generateUrl(sourceData: List<String>, toLang: String, token: String): String {
        val originTextBuilder = StringBuilder()
        sourceData.forEach {
            originTextBuilder.append(it)
        }
        // The tk value is computed over all texts joined with no separator, so it depends on the
        // exact batch contents and the token.
        val tk = JsUtils.funTK( originTextBuilder.toString(),token).trim()
        val sb = StringBuilder()
        // HOST_SETTING can redirect requests; only the path and query below are fixed.
        sb.append(System.getProperty(HOST_SETTING, "https://translate.googleapis.com")).append("/translate_a/t")
        sb.append("?anno=3")
        sb.append("&client=wt_lib")
        sb.append("&format=html")
        sb.append("&v=1")
        sb.append("&key")
        sb.append("&logld=vTE_20200210_00")
        sb.append("&sl=auto")
        sb.append("&hl=zh-CN")
        sb.append("&sp=nmt")
        sb.append("&tc=2")
        sb.append("&sr=1")
        sb.append("&mode=1")
        sb.append("&tk=$tk")
        sb.append("&tl=$toLang")
        return sb.toString()
    }


    override fun getChannel() = 5

    companion object {
        /** Setting that points the translator at another host (the start and the tests use loopback). */
        const val HOST_SETTING = "app.translate.googleapis.host"
    }
}

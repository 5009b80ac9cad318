/*
 * Tries the translators in list order until one yields output. process uses lineProcess, which
 * scans from the start; originProcess starts at curIndex, which it may reassign and which persists
 * across calls, and lets the result handler decide success and whether to continue.
 */
package com.raldebex.tl.translator.multi

import com.raldebex.tl.translator.iterface.multi.IMultiResultHandler
import com.raldebex.tl.translator.iterface.multi.IMultiTranslator

class MultiTranslateChain(
    private val translatorList: List<IMultiTranslator>,
    private var curIndex: Int, // 初始站位
    private val resultHandler: IMultiResultHandler
) {

    // 找到google服务
    private fun findGoogleIndex(): Int {
        for ((i, value) in translatorList.withIndex()) {
            if (value is GoogleMultiTranslator) {
                return i
            }
        }
        // Falls back to the first translator when none is a GoogleMultiTranslator.
        return 0
    }

    // 不支持语种的处理
    private fun getError(data: MultiTransData): MultiTransResult {
        return MultiTransResult(1, data.fromLang, data.toLang).apply {
            statusCode = -200
        }
    }

    // 翻译线路
    suspend fun lineProcess(data: MultiTransData): MultiTransResult {
        var translateResult: MultiTransResult? = null
        for (i in 0 until translatorList.size) {
            val t = translatorList[i]
            if (t.isSupport(data.fromLang, data.toLang)) {
                translateResult = t.translate(data)
                // Stops on any non-empty result regardless of status code; otherwise the last
                // attempted result is kept.
                if (translateResult.result.isNotEmpty()) {
                    break
                }
            }
        }
        // Null only if no translator supported the language pair.
        return translateResult ?: getError(data)
    }

    // The translation channel decides the starting position
    suspend fun originProcess(data: MultiTransData): MultiTransResult {
        // An unsupported start jumps to the Google index; with curIndex at or past the list end
        // this check is skipped and no translator runs.
        if (curIndex in translatorList.indices && !translatorList[curIndex].isSupport(data.fromLang, data.toLang)) {
            curIndex = findGoogleIndex()
        }
        var translateResult: MultiTransResult? = null

        for (i in curIndex until translatorList.size) {
            val curLine = translatorList[i]
            val nextLine = translatorList.getOrNull(i + 1)
            if (!curLine.isSupport(data.fromLang, data.toLang)) continue

            translateResult = curLine.translate(data)

            // 翻译成功
            if (resultHandler.isSuc(translateResult)) break

            // 不能下一轮
            if (!resultHandler.shouldMoveNext(translateResult, nextLine)) break

        }

        return translateResult ?: MultiTransResult(1, data.fromLang, data.toLang).apply {
            statusCode = -200
        }
    }

    suspend fun process(data: MultiTransData): MultiTransResult {
        return lineProcess(data)
    }


}

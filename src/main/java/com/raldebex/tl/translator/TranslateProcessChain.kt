/*
 * Runs a translation through an ordered list of translators. It starts at curIndex and moves
 * forward until the handler accepts a result or declines to go on. If the starting translator
 * cannot handle the language pair, the start jumps to the first GoogleTranslator, or to index 0 if
 * there is none. Unsupported entries are skipped, and without a handler every supporting
 * translator is called and the last result is returned.
 */
package com.raldebex.tl.translator

import com.raldebex.tl.translator.iterface.IResultHandler
import com.raldebex.tl.translator.iterface.ITranslator
import com.raldebex.tl.translator.model.TranslateData

class TranslateProcessChain(
    private val chains: List<ITranslator>,
    private var curIndex: Int,
    private val handler: IResultHandler?
) {

    private fun findGoogleIndex(): Int {
        chains.forEachIndexed { index, translator ->
            if (translator is GoogleTranslator) {
                return index
            }
        }
        return 0
    }

    suspend fun process(data: TranslateData): TransResult {
        //处理oper指定翻译器语言支持度
        if (curIndex >= 0 && curIndex < chains.size
                && !chains[curIndex].isSupport(data.fromLanguage, data.toLanguage)) {
            // This reassigns curIndex itself, so later calls on this chain start from the new
            // index too.
            curIndex=findGoogleIndex()
        }

        var transResult: TransResult? = null
        for (i in curIndex until chains.size) {
            val translator = chains[i]
            var next: ITranslator? = null
            if (i + 1 < chains.size) {
                next = chains[i + 1]
            }
            if (!translator.isSupport(data.fromLanguage, data.toLanguage)) {
                continue
            }
            transResult = translator.translate(data)
            if (handler != null) {
                if (handler.isSuc(transResult!!)) {
                    break
                } else if (handler.shouldMoveNext(transResult!!, next)) {
                    continue
                } else {
                    break
                }
            }
        }
        // When no translator ran, for example because all were unsupported, a placeholder with
        // channel 1 and status -200 is returned.
        return transResult ?: TransResult(
                1,
                data.fromLanguage, data.toLanguage
        ).apply { statusCode = -200 }
    }
}

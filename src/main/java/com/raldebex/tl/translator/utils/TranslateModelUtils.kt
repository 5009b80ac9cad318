package com.raldebex.tl.translator.utils

/**
 * Splits the texts of a subtitle into batches for the multi translators: each batch keeps the
 * texts' order and holds at most maxCount characters, except a single text longer than that,
 * which goes alone into its own batch.
 */
object TranslateModelUtils {

    class TranslateBatch(val translateList: List<String>, val charCount: Int)

    @JvmStatic
    fun getNewTranslateList(source: List<String>, maxCount: Int): List<TranslateBatch> {
        val batches = mutableListOf<TranslateBatch>()
        var current = mutableListOf<String>()
        var count = 0
        for (text in source) {
            if (current.isNotEmpty() && count + text.length > maxCount) {
                batches.add(TranslateBatch(current, count))
                current = mutableListOf()
                count = 0
            }
            current.add(text)
            count += text.length
        }
        if (current.isNotEmpty()) {
            batches.add(TranslateBatch(current, count))
        }
        return batches
    }
}

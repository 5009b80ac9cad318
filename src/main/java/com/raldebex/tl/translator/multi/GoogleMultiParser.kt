/*
 * Reads a Google multi-translation response, where the top array's first element holds one entry
 * per text, and turns each entry's innermost first string into plain text appended to the result
 * in order.
 */
package com.raldebex.tl.translator.multi

import android.text.Html
import com.raldebex.tl.translator.iterface.multi.IMultiParser
import org.json.JSONArray

/**
 * google拆分多条翻译的解析器
 */
class GoogleMultiParser : IMultiParser{
    override fun parse(data: String, result:MultiTransResult) {
        try {
            val targetData = ArrayList<String>()

            val jsonData = JSONArray(data).get(0) as JSONArray

            for (i in 0 until jsonData.length()) {
                val item = jsonData.get(i) as JSONArray
                val item2 = item.get(0) as JSONArray
                val item3 = item2.get(0) as JSONArray
                val text = item3.get(0) as String
                val rule = """<i>(.*?)</i>""".toRegex()
                // 去掉<i>...</i>之间的内容后拼接
                val splitResult = rule.split(text, 0)
                val stringBuilder = StringBuilder()
                for (part in splitResult) {
                    stringBuilder.append(part)
                }
                // Html.fromHtml strips the remaining tags and decodes entities, so "a&amp;b"
                // becomes "a&b".
                targetData.add(Html.fromHtml(stringBuilder.toString()).toString())
            }
            // All texts are added together, so a cast or index error on any entry adds none.
            result.result.addAll(targetData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

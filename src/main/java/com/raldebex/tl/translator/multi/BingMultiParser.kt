/*
 * Turns a Bing response whose items array holds objects with a text field into result texts, one
 * per item, in item order.
 */
package com.raldebex.tl.translator.multi

import com.raldebex.tl.translator.iterface.multi.IMultiParser
import org.json.JSONObject

/**
 * bing翻译解析器
 */
class BingMultiParser : IMultiParser {

    override fun parse(data: String, result: MultiTransResult) {
        try {
            val targetData = ArrayList<String>()

            val jsonData = JSONObject(data)
            val jsonArray = jsonData.getJSONArray("items")
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.get(i) as JSONObject
                targetData.add(item.getString("text"))
            }
            // Texts are gathered first, so a parse error part way through adds none of them.
            result.result.addAll(targetData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

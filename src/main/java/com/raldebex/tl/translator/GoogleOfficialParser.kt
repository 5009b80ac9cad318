/*
 * Copies translatedText and detectedSourceLanguage from data.translations[0] into the TransResult.
 * Both are assigned last, so a missing key or type mismatch is printed and leaves result
 * unchanged.
 */
package com.raldebex.tl.translator

import com.raldebex.tl.translator.iterface.IDataParser
import org.json.JSONObject

class GoogleOfficialParser : IDataParser {

    /**
    {"data":{"translations":[{"translatedText":...,"detectedSourceLanguage":...}]}}
     */
    override fun parse(data: String, result: TransResult) {
        try {
            val obj = JSONObject(data).let {
                (it.getJSONObject("data").getJSONArray("translations")[0]) as JSONObject
            }
            val text = obj.getString("translatedText")
            val srcLan = obj.getString("detectedSourceLanguage")
            result.result = text
            result.sourceLan = srcLan
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

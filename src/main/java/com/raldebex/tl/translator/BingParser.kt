/*
 * Reads the same reply shape as the official parser, but stores the translation before the
 * detected language is looked up.
 */
package com.raldebex.tl.translator

import com.raldebex.tl.translator.iterface.IDataParser
import org.json.JSONArray
import org.json.JSONObject

class BingParser : IDataParser {

    /*
    [{"detectedLanguage":{"language":...},
    "translations":[{"text":...}]}]
    */
    override fun parse(data: String, result: TransResult) {
        try {
            val obj = JSONArray(data).get(0) as JSONObject
            val trans = obj.getJSONArray("translations")[0] as JSONObject
            result.result = trans.getString("text")

            // If detectedLanguage is missing, the caught exception leaves result with the text
            // already stored and sourceLan unchanged.
            val detect = obj.getJSONObject("detectedLanguage")
            val srcLan = detect.getString("language")
            result.sourceLan = srcLan
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

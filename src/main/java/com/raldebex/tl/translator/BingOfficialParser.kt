/*
 * Reads element 0 of a JSON array reply, copying translations[0].text and
 * detectedLanguage.language into the TransResult.
 */
package com.raldebex.tl.translator

import com.raldebex.tl.translator.iterface.IDataParser
import org.json.JSONArray
import org.json.JSONObject

class BingOfficialParser : IDataParser {

    /*
    [{"translations":[{"text":...}],
    "detectedLanguage":{"language":...}}]
     */
    override fun parse(data: String, result: TransResult) {
        try {
            val obj = JSONArray(data).get(0) as JSONObject
            val trans = obj.getJSONArray("translations")[0] as JSONObject
            val text = trans.getString("text")
            val detect = obj.getJSONObject("detectedLanguage")
            val srcLan = detect.getString("language")
            // Both fields are assigned only after every lookup succeeds, so a missing key or wrong
            // type is printed and leaves result unchanged.
            result.result = text
            result.sourceLan = srcLan
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

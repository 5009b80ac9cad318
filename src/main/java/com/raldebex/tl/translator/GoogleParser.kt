/*
 * Turns a nested JSON array reply into a TransResult. parse joins the translated segments from
 * element 0 and reads the source language from element 2. Only for English source text with a
 * different target does it pass the same array to parseWord, which fills result.word in place from
 * elements 1, 11, 12 and 13. Most lookups check length and type first, but a strict getter that
 * throws JSONException stops parsing there and keeps fields already written.
 */
package com.raldebex.tl.translator

import androidx.collection.ArrayMap
import com.raldebex.tl.translator.iterface.IDataParser
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException

class GoogleParser : IDataParser {

    companion object

    /**
     * A short array or a non-string element 2 yields "", which never passes the English check in
     * parse.
     */
    private fun parseSourceLan(array: JSONArray): String {
        if (array.length() <= 2) {
            return ""
        }
        return if (array[2] is String) {
            array[2] as String
        } else {
            ""
        }
    }

    /**
     * Edits wordDict in place and returns it. It returns null with no writes only when there is no
     * element 1. A JSONException from a strict getter ends the whole call.
     */
    private fun parseWord(wordDict: WordDict, array: JSONArray): WordDict? {
        // 解析词义
        if (array.length() <= 1) {
            return null
        }
        var arr = array[1]
        // Element 1 lists definition entries: element 0 of each is the part of speech and element
        // 2 holds its word groups.
        if (arr is JSONArray) {
            val jsonArray0 = arr
            for (index in 0 until jsonArray0.length()) {
                arr = jsonArray0[index]
                if (arr is JSONArray) {
                    val key = mutableListOf<Map<String, List<String>>>()
                    var pos: String? = null
                    val jsonArray = arr
                    for (i in 0 until jsonArray.length()) {
                        arr = jsonArray[i]
                        if (i == 0 && arr is String) {
                            pos = arr
                        } else if (i == 2 && arr is JSONArray) {
                            val wordGroup = arr
                            // Keeps at most three groups; for example, five groups give len 3.
                            val len = 3.coerceAtMost(wordGroup.length())
                            for (j in 0 until len) {
                                arr = wordGroup.getJSONArray(j)
                                val group = arr
                                val groupMap = ArrayMap<String, List<String>>()
                                var groupKey: String? = null
                                val groupValue: MutableList<String> = mutableListOf()
                                // Element 0 is the group key and element 1 its word list. The put
                                // runs on every pass but stores the same groupValue list, so later
                                // words still appear. A group without a key or words still adds an
                                // empty map.
                                for (k in 0 until group.length()) {
                                    if (k == 0 && group[0] is String) {
                                        groupKey = group[0] as String
                                    } else if (k == 1) {
                                        val groupSynonymy: JSONArray =
                                            group.getJSONArray(1)
                                        for (l in 0 until groupSynonymy.length()) {
                                            groupValue.add(groupSynonymy.getString(l))
                                        }
                                    }
                                    if (groupKey != null) {
                                        if (groupValue.isNotEmpty()) {
                                            groupMap[groupKey] = groupValue
                                        }
                                    }
                                }
                                key.add(groupMap)
                            }
                        }
                    }
                    // A later entry with the same part of speech replaces the earlier one.
                    if (pos != null) {
                        if (key.isNotEmpty()) {
                            wordDict.mWordDef[pos] = key
                        }
                    }
                }
            }
        }

        // 解析同义词
        if (array.length() > 11) {
            // In element 11, entries shorter than two are skipped, and the word arrays at element
            // 0 of every group are flattened into one list per part of speech.
            arr = array[11]
            if (arr is JSONArray) {
                val jsonArray = arr
                for (i in 0 until jsonArray.length()) {
                    arr = jsonArray[i]
                    if (arr is JSONArray) {
                        if (arr.length() < 2) continue
                        var pos: String? = null
                        if (arr[0] is String) {
                            pos = arr[0].toString()
                        }

                        val words: MutableList<String?> = mutableListOf()
                        val wordGroup = arr[1]
                        if (wordGroup is JSONArray) {
                             for (j in 0 until wordGroup.length()) {
                                val group = wordGroup[j]
                                if (group is JSONArray) {
                                    val jsonGroup = group
                                    val text = jsonGroup[0]
                                    if (text is JSONArray) {
                                        val txtJson = text
                                        for (k in 0 until txtJson.length()) {
                                            val txt = txtJson[k].toString()
                                            words.add(txt)
                                        }
                                    }
                                }
                            }
                        }
                        if (pos != null && words.isNotEmpty()) {
                            wordDict!!.mWordSynonymy[pos] = words
                        }
                    }
                }
            }
        }

        // 解析释义
        if (array.length() > 12) {
            // In element 12, entries are keyed by their string at element 0. Each item in element
            // 1 contributes its first and last strings.
            arr = array[12]
            if (arr is JSONArray) {
                val jsonArray = arr
                for (i in 0 until jsonArray.length()) {
                    arr = jsonArray[i]
                    if (arr is JSONArray) {
                        val sentences:MutableList<Pair<String?, String?>> = mutableListOf()
                        var id: String? = null
                        val pairs = arr

                        for (j in 0 until pairs.length()) {
                            arr = pairs[j]
                            if (j == 0 && arr is String) {
                                id = arr
                            }
                            if (j == 1 && arr is JSONArray) {
                                val jsonArray2 = arr
                                for (k in 0 until jsonArray2.length()) {
                                    arr = jsonArray2[k]
                                    if (arr is JSONArray) {
                                        val jsonArray1 = arr
                                        if (jsonArray1.length() > 0) {
                                            val pre = jsonArray1[0] as String
                                            var tail = jsonArray1[jsonArray1.length() - 1] as String
                                            // For example, ["a greeting", "m_en_1"] gives ("a
                                            // greeting", ""). A one-element item pairs the string
                                            // with itself.
                                            if (tail.matches(".*\\d.*".toRegex())) {  //尾字符包含数字则不要
                                                tail = ""
                                            }
                                            sentences.add(Pair(pre, tail))
                                        }
                                    }
                                }
                            }
                            // This runs on each pass of j, storing the same sentences list, so the
                            // entry ends up holding every pair.
                            if (id != null && sentences.isNotEmpty()) {
                                wordDict!!.mWordExplain[id] = sentences
                            }
                        }
                    }
                }
            }
        }

        // 解析例句
        if (array.length() > 13) {
            // Takes element 0 from each of the first 10 examples in the first list; a non-array
            // here throws.
            val exampleArray = array.getJSONArray(13)
            if (exampleArray.length() > 0) {
                val jsonArray = exampleArray.getJSONArray(0)
                for (i in 0 until jsonArray.length().coerceAtMost(10)) {
                    val example = jsonArray.getJSONArray(i)
                    if (example.length() > 0) {
                        val ex = example.getString(0)
                        wordDict!!.mExample.add(ex)
                    }
                }
            }
        }

        return wordDict
    }


    override fun parse(data: String, result: TransResult) {
        val sb = StringBuilder()
        try {
            val array = JSONArray(data)
            // Each segment of at least five elements adds its element 0, and the first shorter or
            // non-array entry ends the loop. For example,
            // [[["Hola","Hello",null,null,1]],null,"en"] gives "Hola" and sourceLan "en".
            var json = array[0]
            if (json is JSONArray) {
                // 标准翻译结果
                val jsonArray = json
                for (i in 0 until jsonArray.length()) {
                    json = jsonArray[i]
                    if (json is JSONArray) {
                        val item = json
                        if (item.length() < 5) break
                        sb.append(item[0])
                    } else {
                        break
                    }
                }
            }

            // This is written even when empty and before anything that can throw, so it survives a
            // later JSONException.
            result.result = sb.toString()

            result.sourceLan = parseSourceLan(array)

            // result.word must be non-null here; parseWord's return value is not needed because it
            // edits that object.
            if (result.sourceLan == "en" && result.targetLan != result.sourceLan) {
                parseWord(result.word!!, array)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

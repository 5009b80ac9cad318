/*
 * Supplies token values and a host URL for a web translator. loopToken cycles through a fixed
 * list, while fetchToken downloads the page at getGoogleUrl and pulls a token out of it with
 * findToken, caching it in sToken. fetchToken records a start event, and in finally a result event
 * with the HTTP code (or -1 if the request threw), through the service locator. When a fetch
 * fails, it returns whatever sToken held from an earlier success, or null if none has succeeded.
 */
package com.raldebex.tl.translator

import analytics.ServiceLocator

import com.raldebex.tl.translator.js.RegularUtil
import com.raldebex.tl.translator.respo.HttpRequestKt.doGetRequest

import java.util.Locale

//轮询使用的固定tk值
var cur_token_key_list: List<String> = mutableListOf(
  "422392.71207223","406644.3293161072", "431767.4042228602",
)

/**
 * Round-robin over the list: with three entries, successive calls return indices 0, 1, 2, 0 and so
 * on. An empty list yields null.
 */
fun loopToken(): String? {
    if (cur_token_key_list.isEmpty()) {
        return null
    }
    val token = cur_token_key_list[tokenKeyIndex % cur_token_key_list.size]
    tokenKeyIndex++
    return token
}

/**
 * Shared counter that only loopToken advances; the modulo keeps it inside whatever list is
 * currently assigned.
 */
private var tokenKeyIndex = 0

var KEY_TKK = "tkk"
var KEY_TKK_MATCHER = "tkk:.*?'," //匹配字符串
var RETRY_CODE = 403
var SUB_START = 5
var SUB_END_OFFSET = 2
private var sToken: String? = null

private fun findToken(html: String): String? {
    var tkk: String? = null

    val idx = html.indexOf(KEY_TKK)
    if (idx > -1) {
        val matchString = RegularUtil.INSTANCE.findMatchString(html, KEY_TKK_MATCHER)
        if (matchString != null) {
            // Strips the matched prefix and suffix: a match of "tkk:'123.456'," gives "123.456".
            tkk = matchString.substring(SUB_START, matchString.length - SUB_END_OFFSET)
        }
    }
    return tkk
}


/** Setting that points the web translator at another host (the start and the tests use loopback). */
const val TRANSLATE_HOST_SETTING = "app.translate.host"

fun getGoogleUrl(): String {
    // When set, the system property overrides both hosts and is returned as-is.
    System.getProperty(TRANSLATE_HOST_SETTING)?.let { return it }
    var url = "https://translate.google.com"
    val locale = Locale.getDefault()
    val country = locale.country
    if (!country.isNullOrEmpty()) {
        // Any default-locale country code that contains CN after uppercasing selects the .cn host.
        if (country.uppercase(Locale.US).contains("CN")) {
            url = "https://translate.google.cn"
        }
    }
    return url
}

fun fetchToken(): String? {
    var retryCode = -1
    var token:String?=null
    try {
        ServiceLocator.getService("google_subtitle_translate")
                .putString("act", "fetch_token").apply()
        val response = doGetRequest(getGoogleUrl())
        retryCode = response.code()

        if (response.code() == 200) {
            response.body()?.string()?.let {
                sToken = findToken(it)
            }
        } else {
            response.body()?.close()
        }
        token= sToken
    } catch (e: Exception) {
         token= sToken
    } finally {
        ServiceLocator.getService("google_subtitle_translate")
                .putString("act", "fetch_token_result")
                .putString("reason", retryCode.toString())
                .putString("result", sToken ?: "")
                .apply()
    }
    return token
}

/*
 * Sets the contract for a multi-text translation channel: callers check isSupport before the
 * suspend translate, which returns a MultiTransResult that parseData fills from raw responses.
 * statTranslate gives every channel one shared analytics report.
 */
package com.raldebex.tl.translator.iterface.multi

import analytics.ServiceLocator
import com.raldebex.tl.translator.multi.MultiTransData
import com.raldebex.tl.translator.multi.MultiTransResult

/**
 * 多文本翻译器
 */
interface IMultiTranslator {

    /**
     * 当前翻译器的渠道
     */
    fun getChannel(): Int

    /**
     * 判断当前语言是否支持翻译
     */
    fun isSupport(source: String, target: String): Boolean

    /**
     * 翻译多条数据
     */
    suspend fun translate(data: MultiTransData): MultiTransResult

    /**
     * 实际解析逻辑
     */
    fun parseData(data: String, result: MultiTransResult)

    /**
     * 上报翻译统计
     */
    fun statTranslate(
        type: Int, waitTime: Long, fromLang: String, toLang: String,
        count: Int, state: Int,  msg: String?,result:String? = null
    ) {
        // A null msg is sent as an empty string, and each value goes out under its own key in one
        // event.
        ServiceLocator.getService("translate_act").put("item_type", type.toString())
                .put("item_status", state.toString())
                .put("msg", msg ?: "").put("wait_time", waitTime.toString())
                .put("count", count.toString()).put("result", result).send()
    }

    companion object
}

package com.raldebex.fb.custom.pojo

/**
 * What a feedback submits: its type, the filled-in form, the caller's extra values and the
 * remote path of the uploaded log.
 */
class FeedbackParams(val type: String, val form: List<FormInfo>) {
    var extra: Map<String, Any>? = null
    var logPath: String? = null
}

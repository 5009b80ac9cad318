package com.raldebex.fb.custom.pojo

/**
 * One field of the feedback form, as the form JSON describes it (type "input", "textarea",
 * "select", "image" or "video"). Setting value runs it through valueFilterListener, when one is
 * set, and then tells onValueChangeListener.
 */
class FormInfo {
    var key: String? = null
    var type: String? = null
    var label: String? = null
    var placeholder: String? = null
    var required: Boolean? = null
    var canBeModified: Boolean? = null
    var limit: Int? = null
    var options: List<String>? = null

    var value: Any? = null
        set(value) {
            val filter = valueFilterListener
            field = if (filter != null) filter(value) else value
            onValueChangeListener?.invoke()
        }

    @Transient
    var isCutFile: Boolean = false

    @Transient
    var valueFilterListener: ((Any?) -> Any?)? = null

    @Transient
    var onValueChangeListener: (() -> Unit)? = null
}

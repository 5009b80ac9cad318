/*
 * Holds one language's id, ISO 639 code, name, and upload and web flags.
 */
package com.raldebex.subt.language

data class SubLanguage(
    var idSubLanguage: String,
    var iso639: String,
    var languageName: String,
    var uploadEnabled: Boolean,
    var webEnabled: Boolean,
)

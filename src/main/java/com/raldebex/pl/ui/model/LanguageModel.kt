/*
 * A Room table row for one translation language, keyed by languageCode. Every field has a default,
 * so a no-argument constructor exists.
 */
package com.raldebex.pl.ui.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "translate_language_model")
data class LanguageModel(
    @PrimaryKey(autoGenerate = false)
    var languageCode: String = "",
    var languageName: String = "",
    var languageLocalName: String = "",
    var timestamp: Long = 0L,
)

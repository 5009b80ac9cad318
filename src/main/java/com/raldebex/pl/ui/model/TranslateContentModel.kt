/*
 * A Room table row keyed by id. Room cannot store a HashMap column directly, so translateLangMap
 * goes through SubtitleTranslateConverter, declared on the class.
 */
package com.raldebex.pl.ui.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@TypeConverters(SubtitleTranslateConverter::class)
@Entity(tableName = "translate_content_model")
data class TranslateContentModel(
    @PrimaryKey(autoGenerate = false)
    var id: String = "",
    var translateLangMap: HashMap<String, List<String>> = hashMapOf(),
    var timestamp: Long = 0L
)

/*
 * Holds a subtitle text size and color as plain integers.
 */
package com.raldebex.pl.ui.model

data class SubtitleCustomization(
    var textSize: Int,
    var color: Int
)

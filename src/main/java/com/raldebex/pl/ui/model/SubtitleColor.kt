/*
 * Pairs a color value with whether it is the selected choice.
 */
package com.raldebex.pl.ui.model

data class SubtitleColor(
    var color: Int,
    var isSelect: Boolean,
)

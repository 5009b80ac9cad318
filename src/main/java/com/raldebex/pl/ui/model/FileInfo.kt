/*
 * A mutable file entry with an icon, a text color and a selection flag.
 */
package com.raldebex.pl.ui.model

data class FileInfo(
    var filePart: String,
    var name: String,
    var icon: Int,
    var textColor: Int,
    var isSelect: Boolean = false
)

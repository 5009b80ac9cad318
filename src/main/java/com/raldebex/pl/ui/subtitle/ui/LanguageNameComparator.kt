/*
 * Sorts subtitle languages alphabetically for the picker list.
 */
package com.raldebex.pl.ui.subtitle.ui

import com.raldebex.subt.language.SubLanguage
import java.util.Locale

// Orders languages by the lower-cased first letter of their name; empty names sort as "#"
class LanguageNameComparator : Comparator<SubLanguage> {
    override fun compare(o1: SubLanguage, o2: SubLanguage): Int {
        val firstParam: String =
            if (o1.languageName.isNotEmpty()) {
                o1.languageName.lowercase(Locale.getDefault()).first().toString()
            } else {
                "#"
            }
        val secondParam: String =
            if (o2.languageName.isNotEmpty()) {
                o2.languageName.lowercase(Locale.getDefault()).first().toString()
            } else {
                "#"
            }
        // Only the first letters are compared, so "English" and "Estonian" tie. Under the stable
        // sortedWith, tied names keep their incoming order.
        return compareValues(firstParam, secondParam)
    }
}

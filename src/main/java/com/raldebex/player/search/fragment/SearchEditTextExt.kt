package com.raldebex.player.search.fragment

import android.graphics.Color
import android.widget.EditText

/** Dark mode shows the search text light on the dark bar; light mode shows it dark. */
fun EditText.setDarkMode(dark: Boolean) {
    setTextColor(if (dark) Color.WHITE else Color.parseColor("#212121"))
    setHintTextColor(if (dark) Color.parseColor("#80FFFFFF") else Color.parseColor("#80212121"))
}

package ext

import androidx.fragment.app.Fragment
import app.audioplayer.StatusBarUtils

/** While light is true the fragment's activity shows dark status-bar icons (a light status bar). */
fun setStatusBarLight(fragment: Fragment, light: Boolean) {
    val window = fragment.activity?.window ?: return
    StatusBarUtils.setDarkIcons(window, light)
}

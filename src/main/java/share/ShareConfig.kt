package share

import app.constants.AppConstants

/** Where shared files are handed out from: the app's file provider authority. */
object ShareConfig {
    @JvmStatic
    fun getShareFileType(): String = AppConstants.INSTANCE.providerAuthority
}

package device

import android.os.Build

/** Which maker's system the device runs. */
object RomUtils {
    fun isHuawei(): Boolean =
        Build.MANUFACTURER.equals("huawei", ignoreCase = true) || Build.BRAND.equals("huawei", ignoreCase = true)
}

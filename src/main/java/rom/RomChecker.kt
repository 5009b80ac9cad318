package rom

import android.os.Build
import java.util.Locale

/**
 * Tells phones whose makers ship their own system UI (and their own floating-window permission)
 * from stock Android.
 */
object RomChecker {
    private val customRomMakers = setOf("xiaomi", "huawei", "honor", "oppo", "vivo", "meizu", "oneplus", "realme")

    fun isCustomRom(): Boolean = Build.MANUFACTURER.orEmpty().lowercase(Locale.ROOT) in customRomMakers
}

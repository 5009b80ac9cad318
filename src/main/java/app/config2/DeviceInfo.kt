/*
 * Supplies request data through ParamProvider: fixed headers holding a channel value and the
 * first-install time, the saved locale's language as referrer, and no URL or cookie. getParams
 * returns a map only when a debug_channel preference is set. In that case it takes the map from
 * AppParams through reflection and overrides its cha entry; otherwise it returns null.
 */
package app.config2

import android.content.pm.PackageManager
import android.text.TextUtils
import app.audioplayer.LocaleUtils
import app.audioplayer.SharedPrefs
import app.context.AppContext
import app.params.AppParams
import app.player.config.ParamProvider
import com.raldebex.player.IsOnApplication

class DeviceInfo : ParamProvider {
    /**
     * Filled once in init; getHeaders returns this same map instance.
     */
    private val infos = hashMapOf<String, String>()

    init {
        infos["dev_channel"] = "gp"
        infos["dev_first_install_time"] = "${getFirstInstallTime()}" //首次安装时间
    }

    override fun getUrl(): String? {
        return null
    }

    override fun getHeaders(): Map<String, String> {
        return infos
    }

    override fun getCookie(): String? {
        return null
    }

    override fun getReferrer(): String? {
        return LocaleUtils.INSTANCE.getSavedLocale(IsOnApplication.getApplication()).language
    }

    override fun getParams(): MutableMap<String, String>? {
        val debugChannel = SharedPrefs.getString2("debug_channel")
        // TextUtils.isEmpty is true for both null and an empty string, so the !! below only runs
        // on a non-empty value.
        if (!TextUtils.isEmpty(debugChannel)) {
            try {
                // The declared method f is called reflectively as a static method; any failure,
                // such as a missing method or a bad cast, is printed and the method falls through
                // to null.
                val m = AppParams::class.java.getDeclaredMethod("f")
                m.isAccessible = true
                val base = m.invoke(null) as MutableMap<String, String>
                base["cha"] = debugChannel!!
                return base
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
        return null
    }

    private fun getFirstInstallTime(): Long {
        // Stays 0 when the package lookup throws NameNotFoundException, so the header then reads
        // "0".
        var firstInstallTime = 0L

        try {
            firstInstallTime = AppContext.context.packageManager
                .getPackageInfo(AppContext.context.packageName, 0).firstInstallTime
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return firstInstallTime
    }
}

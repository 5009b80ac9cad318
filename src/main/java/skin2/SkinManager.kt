/*
 * Coordinates the app's theme (skin) loading around the loader in the skin package. A lazily
 * created singleton keeps a list of listeners and forwards every loader callback to them, and
 * prepareSkin turns a skin download into a suspending call. At startup, startUpLoadSkin reads the
 * stored skin name and mode, seeds the skin table with built-in entries if it is empty, and
 * reapplies the stored skin, or falls back to the base skin when a premium skin's feature is not
 * available. The companion also works out dark or light mode from the stored skin name.
 */
package skin2

import android.database.sqlite.SQLiteException
import android.graphics.Color
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import app.audioplayer.ActionTracker
import app.audioplayer.ToastUtils
import app.billing.BillingManager
import app.billing.SkinDownloader
import com.raldebex.player.common.skin.Skin
import app.context.AppContext
import app.db.AppDatabaseHolder
import app.drawable.SkinPreference
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.PLog
import colors.ColorUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@StabilityInferred(parameters = 0)
class SkinManager {
    /**
     * Stays null until the first listener is added, so removing or notifying before then does
     * nothing.
     */
    private var skinLoaderListeners: MutableList<skin.SkinManager.SkinLoadCallback>? = null

    fun addSkinLoaderListener(
        skinLoaderListener: EmptySkinLoaderListener
    ) {
        if (skinLoaderListeners == null) {
            skinLoaderListeners = ArrayList()
        }
        // Duplicates are not checked, so a listener added twice is notified twice.
        skinLoaderListeners!!.add(skinLoaderListener)
    }

    // A simple callback implementation to bridge Coroutine and DownloadListener
    private class ThemeCallback(private val continuation: Continuation<Boolean>) : SkinDownloader.DownloadListener {

        override fun onSuccess() {
            continuation.resume(true)
        }

        override fun onFailure() {
            continuation.resume(false)
            ToastUtils.showText("Fail")
        }
        /**
         * Progress is ignored, so the suspended caller only learns the final outcome.
         */
        override fun onProgress(progress: Int) {}
    }

    /**
     * Resumes with true at once if the skin is already on disk. Otherwise the caller stays
     * suspended until the download listener reports success or failure.
     */
    suspend fun prepareSkin(realName: String, skinName: String): Boolean = suspendCoroutine { continuation ->

        if (SkinDownloader.isDownloaded(realName, skinName)) {
            continuation.resume(true)
            return@suspendCoroutine
        }
        SkinDownloader.getInstance().downloadSkin(realName, skinName, ThemeCallback(continuation))
    }

    /**
     * The `from` value only affects tracking: any value other than "setup" records a
     * change_theme_count event. Loader callbacks fan out to each registered listener in the order
     * they were added.
     */
    fun changeSkin(
        skinName: String,
        mode: Int = Int.MAX_VALUE - 1,
        from: String = "setup"
    ) {
        if(from != "setup") {
            ActionTracker.track("change_theme_count")
        }

        skin.SkinManager.getInstance().loadSkinAsync( skinName,

            object : skin.SkinManager.SkinLoadCallback {
                override fun onSuccess() {
                    // With no listeners ever added, the safe call skips notification entirely.
                    skinLoaderListeners?.forEach { it.onSuccess() }
                }

                override fun onError(message: String) {
                    skinLoaderListeners?.forEach {
                        it.onError(message)
                    }
                }

                override fun onStart() {
                    skinLoaderListeners?.forEach {
                        it.onStart()
                    }
                }
            }, mode)
    }

    fun removeSkinLoaderListener(
        skinLoaderListener: EmptySkinLoaderListener
    ) {
        if (skinLoaderListeners != null) {
            // Removes only the first matching occurrence.
            skinLoaderListeners!!.remove(skinLoaderListener)
        }
    }

    fun reloadSkin(from: String = "setup") {

        // The color caches are cleared before the load starts, so colors are computed again for
        // the reloaded skin.
        ColorUtils.getInstance().clearCache()
        ColorUtils.getInstance().reset()
        // An empty skin name and mode -1 are passed to the loader, and the default `from` of
        // "setup" means no tracking event.
        changeSkin("",-1, from)
    }

    fun startUpLoadSkin() {
        val skinName = SkinPreference.getInstance().skinName
        val skinMode = SkinPreference.getInstance().skinMode

        // Migration
        if(skinName == "light") {
            // The old name is rewritten and committed, and then the skin loads directly, without
            // the database check below.
            val nSkinName = "white_light"
            SkinPreference.getInstance().setSkinName(nSkinName).commit()
            changeSkin(nSkinName)
            return
        }

        // The database work runs in GlobalScope, so this method returns before any skin is
        // applied, and the job is not tied to any lifecycle.
        GlobalScope.launch {
            try {
                val all = AppDatabaseHolder.getInstance().getSkinDao().getAll();

                // Defaults are inserted only into an empty table, and rows that already exist are
                // never refreshed.
                if (all.isEmpty()) {
                    AppDatabaseHolder.getInstance().getSkinDao().insertAll(defaultSkins)
                }

                // If no row matches the stored name, nothing is loaded and there is no fallback.
                val skin = AppDatabaseHolder.getInstance().getSkinDao().getByRealNameSuspend(skinName)

                // Fall back to the base skin if the current skin is premium and its feature is no longer available
                if (skin != null) {
                    if (skin.vip && !BillingManager.hasFeatureAccess(skin.realName)) {
                        reloadSkin()
                    } else {
                        changeSkin(skinName, skinMode)
                    }
                }
            } catch (e: SQLiteException) {
                // Only SQLiteException is caught here, and other exceptions escape the coroutine.
                PLog.warn("SkinManager", "skin error, $e")
            }
        }
    }

    @StabilityInferred(parameters = 0)
    open class EmptySkinLoaderListener : skin.SkinManager.SkinLoadCallback {
        override fun onStart() {}
        override fun onSuccess() {}
        override fun onError(message: String) {}
    }

    companion object {
        /**
         * The getter is renamed because its default JVM name, getInstance, would clash with the
         * explicit getInstance() below.
         */
        @get:JvmName("instanceValue")
        val instance: SkinManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED)
            { SkinManager() }

        @JvmStatic
        fun getInstance(): SkinManager = instance

        /**
         * A new list is built on each access. The entries' positions of -2, -1 and 0 put the
         * custom entry first, and the "Dark Colour" entry leaves realName at the default for Skin.
         */
        val defaultSkins: List<Skin>
            get() {
                val skins: MutableList<Skin> = ArrayList()

                skins.add(customSkin)

                var skin = Skin()
                skin.displayName = "Dark Colour"
                skin.isLocal = true
                skin.position = -1
                skin.previewStartColor = "#878787"
                skin.previewEndColor = "#232323"
                skins.add(skin)

                skin = Skin()
                skin.displayName = "Light Colour"
                skin.realName = "white_light"
                skin.isLocal = true
                skin.previewStartColor = "#A9A9A9"
                skin.previewEndColor = "#777777"
                skin.position = 0
                skins.add(skin)

                return skins
            }

        /**
         * A fresh Skin is built on each read, so two reads are never the same instance.
         */
        val customSkin: Skin
            get() {
                val customSkin = Skin()
                customSkin.displayName = "Customize Theme"
                customSkin.realName = "custom_skin"
                customSkin.isLocal = true
                customSkin.position = -2
                customSkin.previewStartColor = "#878787"
                customSkin.previewEndColor = "#232323"

                return customSkin
            }

        /** True while a skin is applied (a skin name is stored). */
        fun isActive(): Boolean = !SkinPreference.getInstance()?.skinName.isNullOrEmpty()

        fun isDarkMode(): Boolean {
            // If the preference singleton was never set up, a warning is logged with a stack trace
            // and it is initialized from the app context before it is read.
            if (SkinPreference.getInstance() == null) {
                PLog.warnThrowable("SkinManager", "SkinPreference is null", NullPointerException())
                SkinPreference.init(AppContext.getContext())
            }
            // Any name without "_light" counts as dark: "white_light" gives false, and an empty
            // name gives true.
            return !SkinPreference.getInstance().skinName.contains("_light")

        }

        /** isDarkMode() under the names other callers use. */
        val isDarkSkin: Boolean get() = isDarkMode()

        fun applyIconTint(iv: ImageView) {
            // Light skins get a #212121 tint so the icon stays visible, and dark skins drop any
            // tint.
            if(!isDarkMode()) {
                iv.setColorFilter(Color.parseColor("#212121"))
            } else {
                iv.clearColorFilter()
            }
        }
    }
}

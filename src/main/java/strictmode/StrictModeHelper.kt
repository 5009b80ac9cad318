package strictmode

import android.os.StrictMode

/** Turns StrictMode's thread and VM checks (logged) on or back to none. */
object StrictModeHelper {
    @JvmStatic
    fun enable() {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build())
    }

    @JvmStatic
    fun disable() {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX)
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX)
    }
}

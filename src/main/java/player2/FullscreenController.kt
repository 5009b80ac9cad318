package player2

import android.content.Context
import android.view.Surface
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Interface for fullscreen controller operations
 */
interface FullscreenController {
    /**
     * Check if the current state is fullscreen
     */
    val isFullscreen: Boolean
    /**
     * Set fullscreen mode
     */
    fun setFullscreen(fullscreen: Boolean, isFromRotation: Boolean, isFromLifecycle: Boolean)
    
    /**
     * Hide UI controls
     */
    fun hideControls()
    /**
     * Set up rotation handling
     */
    fun setupRotation(
        requestedOrientation: Int,
        parentContainer: ViewGroup,
        isLocked: () -> Boolean,
        clipMode: (Boolean) -> Unit
    )
    
    /**
     * Check if device is in portrait orientation
     */
    fun isPortrait(context: Context): Boolean {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rotation = windowManager.defaultDisplay.rotation
        // Rotation is measured from the display's natural orientation. ROTATION_0 and ROTATION_180
        // mean portrait only on devices whose natural orientation is portrait.
        return rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
    }
    
    /**
     * Log an event
     */
    fun logEvent(eventType: String?, eventParam: String?, isNewRelease: Boolean)

    /**
     * Set callback to be called when orientation changes
     */
    fun setOrientationCallback(callback: (Int) -> Unit)
}

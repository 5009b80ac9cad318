package player2

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup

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
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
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

package mediaroute

import androidx.fragment.app.FragmentActivity
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory

/**
 * Sets up a cast button: the Cast framework gives it its route selector and device dialog.
 */
object MediaRouteButtonSetup {
    @JvmStatic
    fun setup(activity: FragmentActivity, mediaRouteButton: MediaRouteButton) {
        CastButtonFactory.setUpMediaRouteButton(activity.applicationContext, mediaRouteButton)
    }
}

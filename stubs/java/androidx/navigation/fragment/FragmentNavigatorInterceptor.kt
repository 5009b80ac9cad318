// Stand-in for the navigation interceptor of the product's own fork of androidx navigation-fragment
// (the served navigation-fragment 2.3.0 has none). The hook is a destination-changed listener, so
// the interceptor hears every fragment destination the controller reaches; it cannot veto one, and
// the app's interceptor never does (it only logs).
package androidx.navigation.fragment

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

interface FragmentNavigatorInterceptor {
    fun intercept(
        destination: FragmentNavigator.Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        extras: Navigator.Extras?
    ): Boolean
}

fun NavController.setFragmentNavigatorInterceptor(interceptor: FragmentNavigatorInterceptor) {
    addOnDestinationChangedListener { _, destination, arguments ->
        if (destination is FragmentNavigator.Destination) {
            interceptor.intercept(destination, arguments, null, null)
        }
    }
}

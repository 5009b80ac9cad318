// Stand-in for the navigation of the product's own fork of androidx navigation-fragment: the served
// navigation-fragment 2.3.0 has neither its interceptor nor its way of stacking pages. The fork's
// fragment navigator HIDES the page under a new one and, when the new one is popped, shows it again
// with its view kept; the app's pages rest on that (BaseFragment's and PlayerFragment's
// onHiddenChanged, PlayerNavigationHelper's isHidden check, lists and launchers set up once a page).
// setFragmentNavigatorInterceptor puts such a navigator in place of the served one on the
// controller's host and asks the interceptor before each page it opens; a true answer stops it.
package androidx.navigation.fragment

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.hostContext

interface FragmentNavigatorInterceptor {
    fun intercept(
        destination: FragmentNavigator.Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        extras: Navigator.Extras?
    ): Boolean
}

@Navigator.Name("fragment")
class HideFragmentNavigator(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val containerId: Int,
    private val interceptor: FragmentNavigatorInterceptor
) : Navigator<FragmentNavigator.Destination>() {
    // The pages in the container, bottom first: the last one shows, the others are hidden.
    private val pages: MutableList<Fragment> = fragmentManager.fragments.filterTo(ArrayList()) { it.id == containerId }

    override fun createDestination() = FragmentNavigator.Destination(this)

    override fun navigate(
        destination: FragmentNavigator.Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        if (fragmentManager.isStateSaved || interceptor.intercept(destination, args, navOptions, navigatorExtras)) {
            return null
        }
        val page = fragmentManager.fragmentFactory.instantiate(context.classLoader, destination.className)
        page.arguments = args
        val transaction = fragmentManager.beginTransaction()
        pages.lastOrNull()?.let { transaction.hide(it) }
        pages.add(page)
        transaction.add(containerId, page).setPrimaryNavigationFragment(page).setReorderingAllowed(true).commit()
        return destination
    }

    override fun popBackStack(): Boolean {
        if (pages.isEmpty() || fragmentManager.isStateSaved) {
            return false
        }
        val transaction = fragmentManager.beginTransaction().remove(pages.removeAt(pages.size - 1))
        pages.lastOrNull()?.let { transaction.show(it) }
        transaction.setPrimaryNavigationFragment(pages.lastOrNull()).setReorderingAllowed(true).commit()
        return true
    }
}

fun NavController.setFragmentNavigatorInterceptor(interceptor: FragmentNavigatorInterceptor) {
    val host = (hostContext as FragmentActivity).supportFragmentManager.fragments
        .first { it is NavHostFragment && it.navController === this }
    // The start page the served navigator opened is in the container before the fork's takes over.
    host.childFragmentManager.executePendingTransactions()
    navigatorProvider.addNavigator(
        HideFragmentNavigator(host.requireContext(), host.childFragmentManager, host.id, interceptor)
    )
}

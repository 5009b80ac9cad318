/*
 * Hosts the main_navigation graph with a start destination chosen by the launching intent. start()
 * packs the destination id and an optional bundle. initView reads them back, sets the start
 * destination, declares needHandleBackPressed defaulting to false, and turns each bundle entry
 * into an argument default, so the start fragment receives them. It finishes at once when no id
 * was given.
 */
package com.raldebex.player.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavArgument
import androidx.navigation.fragment.NavHostFragment
import app.download2.getIntExtraSafe
import com.raldebex.app.R
import com.raldebex.pl.base.utils.FragmentLifecycleCallbacksPLogAdapter
import com.raldebex.player.base.BaseActivity
import titlebar.TitleBarHelper.handleTitleRightViewClick

class NavigationActivity : BaseActivity() {
    private lateinit var navHostFragment: NavHostFragment

    override fun getLayoutId() = R.layout.activity_navigation

    override fun getToolbarContainer(): ViewGroup? {
        return null
    }

    override fun initView() {
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            FragmentLifecycleCallbacksPLogAdapter(), true
        )
        navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_hide_fragment) as NavHostFragment
        val inflater = navHostFragment.navController.navInflater
        val graph = inflater.inflate(R.navigation.main_navigation)
        // -1 marks both a missing extra and a null intent.
        val startDestination = intent?.getIntExtraSafe(EXTRA_FRAGMENT_ID, -1) ?: -1
        if (startDestination == -1) {
            finish()
            return
        }
        graph.setStartDestination(startDestination)
        val argumentBuilder = NavArgument.Builder()
                                .setDefaultValue(false)
                                .build()
        graph.addArgument("needHandleBackPressed", argumentBuilder)

        // Each bundle value becomes the default of a graph argument under the same key.
        intent?.getBundleExtra(EXTRA_BUNDLE)?.let {
            it.keySet().forEach { key ->
                val builder = NavArgument.Builder()
                    .setDefaultValue(it.get(key))
                    .build()
                graph.addArgument(key, builder)
            }
        }

        // Assigned only after all arguments are added, because setting the graph creates the start
        // destination with them.
        navHostFragment.navController.graph = graph
    }

    /**
     * backStack is a restricted API, hence the suppression.
     */
    @SuppressLint("RestrictedApi")
    override fun onBackPressed() {
        // Two entries are the graph itself plus the start destination. Backing out of that closes
        // the activity instead of leaving an empty host.
        if (navHostFragment.navController.backStack.size == 2) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    companion object {

        private const val EXTRA_FRAGMENT_ID = "extra_fragment_id"
        private const val EXTRA_BUNDLE = "extra_bundle"

        fun start(context: Context, fragmentId: Int, bundle: Bundle? = null) {
            context.startActivity(
                Intent(context, NavigationActivity::class.java).apply {

                    // Needed so callers can pass a non-activity context.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(EXTRA_FRAGMENT_ID, fragmentId)
                    // A null bundle is stored as null, and initView then skips argument copying.
                    putExtra(EXTRA_BUNDLE, bundle)
                }
            )
        }
    }

    override fun onTitleRightViewClick(v: View, index: Int) {
        handleTitleRightViewClick(this, v, index)
    }
}

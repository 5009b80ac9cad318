// Part of the stand-in for the product's fork of navigation (see fragment/FragmentNavigatorInterceptor.kt):
// the context a controller was made with, which the served NavController keeps to its package.
package androidx.navigation

import android.content.Context

val NavController.hostContext: Context
    get() = context

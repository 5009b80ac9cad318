package app.audioplayer

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.FloatRange
import androidx.core.view.ViewCompat
import com.raldebex.app.R
import java.lang.reflect.Method

object StatusBarUtils {
	@JvmStatic
	fun collapseStatusBar(context: Context) {
		try {
			val statusBarService = context.getSystemService("statusbar")
			val statusBarService_Class = statusBarService.javaClass
			val method: Method
			// The method is "collapse" up to API 16 and "collapsePanels" after. A missing method
			// or a denied call is only logged.
			if (Build.VERSION.SDK_INT <= 16) {
				method = statusBarService_Class.getMethod("collapse")
			} else {
				method = statusBarService_Class.getMethod("collapsePanels")
			}
			method.invoke(statusBarService)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
	
	@JvmStatic
	fun getStatusBarHeight(context: Context): Int {
		var statusBarHeight = 0
		try {
			//获取status_bar_height资源的ID
			val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
			if (resourceId > 0) {
				//根据资源ID获取响应的尺寸值
				statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
			}
			val displayMetrics = context.resources.displayMetrics
			val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46f, displayMetrics)
			// Heights up to 46dp are returned as read. Larger readings on a rotated display are
			// replaced with 25dp. At density 2.0 the limit is 92 px, so a 100 px reading at
			// ROTATION_90 becomes 50 px.
			if (statusBarHeight <= offset) {
				return statusBarHeight
			}
			val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
			if (display.rotation == Surface.ROTATION_0) {
				return statusBarHeight
			}
			statusBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25f, displayMetrics).toInt()
		} catch (e: Exception) {
			e.printStackTrace()
			// Any lookup failure yields a height of 0.
			return 0
		}
		return statusBarHeight
	}
	
	/**
	 * Set window translucent, leaving the fits system windows of the content untouched.
	 *
	 * @param window The window
	 * @param alpha  The alpha of translucent
	 */
	@JvmStatic
	fun setWindowTranslucentKeepingContentFits(window: Window, @FloatRange(
		from =
		0.0,
		to =
		1.0
	) alpha: Float) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return
		}
		// From Lollipop the window draws its own transparent bar and lays content beneath it. On
		// KitKat only the translucent flag is available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			window.statusBarColor = Color.TRANSPARENT
			val systemUiVisibility = window.decorView.systemUiVisibility
			// OR-ing keeps the visibility flags that are already set.
			val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			window.decorView.systemUiVisibility = systemUiVisibility or option
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		}
		// Unlike setWindowTranslucent, content views keep their fitsSystemWindows setting here.
		addTranslucentView(window.decorView as ViewGroup, alpha = alpha)
	}
	
	/**
	 * Set activity translucent.
	 *
	 * @param activity The activity
	 * @param alpha    The alpha of translucent
	 */
	@JvmStatic
	fun setActivityTranslucent(activity: Activity, @FloatRange(
		from =
		0.0,
		to =
		1.0
	) alpha: Float) {
		setWindowTranslucent(activity.window, alpha)
	}
	
	/**
	 * Set window translucent.
	 *
	 * @param window The window
	 * @param alpha  The alpha of translucent
	 */
	@JvmStatic
	fun setWindowTranslucent(window: Window, @FloatRange(
		from =
		0.0,
		to =
		1.0
	) alpha: Float) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
			window.statusBarColor = Color.TRANSPARENT
			val systemUiVisibility = window.decorView.systemUiVisibility
			val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			window.decorView.systemUiVisibility = systemUiVisibility or option
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		}
		// The overlay is added to the decor view, outside android.R.id.content, so this pass never
		// touches it.
		disableContentFitsSystemWindows(window)
		addTranslucentView(window.decorView as ViewGroup, alpha = alpha)
	}
	
	/** Hides the status bar by making the activity's window full screen. */
	@JvmStatic
	fun hideStatusBar(activity: Activity) {
		activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
	}

	@JvmStatic
	fun showStatusBar(activity: Activity) {
		activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
	}

	/**
	 * Set the light status bar of the activity.
	 *
	 * @param activity The activity
	 */
	@JvmStatic
	fun setActivityLightStatusBar(activity: Activity) {
		setDarkIcons(activity.window)
	}
	
	/**
	 * Set the light status bar of the window.
	 *
	 * @param window The window
	 */
	@JvmStatic
	fun setDarkIcons(window: Window, dark: Boolean = true) {
		// Vendor checks run first. On Meizu or MIUI the API 23 light-status-bar flag is not
		// applied, even where it exists.
		if (AndroidVersion.isMeizu()) {
			setMeizuDarkIcons(window, dark)
		} else if (AndroidVersion.isMiui()) {
			setMiuiDarkIcons(window, dark)
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			setMarshmallowDarkIcons(window, dark)
		}
	}
	
	/**
	 * Clear the light status bar of the activity.
	 *
	 * @param activity The activity
	 */
	@JvmStatic
	fun clearActivityDarkIcons(activity: Activity) {
		clearDarkIcons(activity.window)
	}
	
	/**
	 * Clear the light status bar of the window.
	 *
	 * @param window The window
	 */
	@JvmStatic
	fun clearDarkIcons(window: Window) {
		setDarkIcons(window, false)
	}
	
	/**
	 * Add translucent color view.
	 *
	 * @param container The view container
	 * @param color     The translucent color
	 * @param alpha     The alpha of translucent color
	 */
	fun addTranslucentView(container: ViewGroup, color: Int = Color.TRANSPARENT, @FloatRange(
		from = 0.0,
		to =
		1.0
	) alpha: Float) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Reusing the view with this id means repeated calls recolor one overlay instead of
			// stacking new ones. Its height is fixed when it is first created.
			val translucentView = container.findViewById<View?>(R.id.translucent_view)
			if (translucentView != null) {
				// Alpha is truncated to 0..255. For example, 0.5 gives 127. With the default
				// TRANSPARENT color the RGB part is 0, so the tint is black.
				translucentView.setBackgroundColor(Color.argb((alpha * 0xff).toInt(), Color.red(color),
					Color.green(color), Color.blue(color)))
			} else {
				val statusBarView = View(container.context)
				statusBarView.id = R.id.translucent_view
				val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(container.context))
				statusBarView.setBackgroundColor(Color.argb((alpha * 0xff).toInt(), Color.red(color),
					Color.green(color), Color.blue(color)))
				container.addView(statusBarView, lp)
			}
		}
	}
	
	/**
	 * Disable fits system windows.
	 *
	 * @param container The view container
	 */
	fun disableFitsSystemWindows(container: ViewGroup) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			var i = 0
			val count = container.childCount
			while (i < count) {
				val child = container.getChildAt(i)
				// The method recurses into ViewGroups and leaves their own flag as is. Only leaf
				// views are cleared.
				if (child is ViewGroup) {
					disableFitsSystemWindows(child)
				} else {
					if (ViewCompat.getFitsSystemWindows(child)) {
						child.fitsSystemWindows = false
					}
				}
				i++
			}
		}
	}
	
	/**
	 * Disable fits system windows specific the window.
	 *
	 * @param window The window.
	 */
	fun disableContentFitsSystemWindows(window: Window) {
		val contentView = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
		disableFitsSystemWindows(contentView)
	}
	
	/**
	 * Set the status bar to dark font for Flyme4+.
	 *
	 * @param window The window.
	 * @param dark   True to set the status bar font to dark, false to set to white.
	 * @return True to set success, false otherwise.
	 */
	fun setMeizuDarkIcons(window: Window?, dark: Boolean): Boolean {
		var result = false
		if (window != null) {
			try {
				val lp = window.attributes
				val darkFlag = WindowManager.LayoutParams::class.java
					.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
				val meizuFlags = WindowManager.LayoutParams::class.java
					.getDeclaredField("meizuFlags")
				darkFlag.isAccessible = true
				meizuFlags.isAccessible = true
				// The flag is a static field, hence the null receiver. The method returns false if
				// either field is missing.
				val bit = darkFlag.getInt(null)
				var value = meizuFlags.getInt(lp)
				value = if (dark) {
					value or bit
				} else {
					value and bit.inv()
				}
				meizuFlags.setInt(lp, value)
				// Assigning the attributes back is what applies the changed flags to the window.
				window.attributes = lp
				result = true
			} catch (ignored: Exception) {
				Log.e("StatusBar", "setStatusBarDarkIcon: failed")
			}
		}
		return result
	}
	
	/**
	 * Set the status bar to dark font for Android 6.0+.
	 *
	 * @param window The window.
	 * @param dark   True to set the status bar font to dark, false to set to white.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	fun setMarshmallowDarkIcons(window: Window, dark: Boolean) {
		val decorView = window.decorView
		var vis = decorView.systemUiVisibility
		vis = if (dark) {
			vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
		} else {
			vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
		}
		// The write is skipped when the flag is already in the requested state.
		if (decorView.systemUiVisibility != vis) {
			decorView.systemUiVisibility = vis
		}
	}
	
	/**
	 * Set the status bar to dark font for MIUI V6+.
	 *
	 * @param window The window.
	 * @param dark   True to set the status bar font to dark, false to set to white.
	 */
	fun setMiuiDarkIcons(window: Window, dark: Boolean) {
		val clazz = window.javaClass
		try {
			val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
			val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
			val darkModeFlag = field.getInt(layoutParams)
			// setExtraFlags(value, mask) changes only the bits in the mask. Passing 0 as the value
			// clears the dark-mode bit and leaves the other flags alone.
			val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
			if (dark) {
				// Add the dark mode extra flag.
				extraFlagField.invoke(window, darkModeFlag, darkModeFlag)
			} else {
				// Cancel the dark mode extra flag.
				extraFlagField.invoke(window, 0, darkModeFlag)
			}
		} catch (e: java.lang.Exception) {
			e.printStackTrace()
		}
	}
	
}

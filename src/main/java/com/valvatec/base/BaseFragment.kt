/*
 * Serves as the base for fragments shown through a NavController. It wraps each layout so the root
 * is an AnimatorLayout, routes system back presses through a callback into onBackPressed, and
 * sends a page_view record with pageName on each resume. Both navigate and back are gated on the
 * fragment still being the current destination. A transition animator is produced even when none
 * loads, and its start and end are forwarded to the onEnter and onExit hooks. An edit bar started
 * by enableEditBar is held in actionMode from onCreateActionMode to onDestroyActionMode, and the
 * title and icon setters act on it only while it exists.
 */
package com.valvatec.base

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.fragment.findNavController
import analytics.ServiceLocator
import app.log.PLog
import com.lib.mvvm.vm.AndroidViewModel
import com.lib.mvvm.vm.VMFragment
import com.valvatec.base.ui.AnimatorLayout
import java.lang.ref.WeakReference

abstract class BaseFragment<T : AndroidViewModel> : VMFragment<T>(), ActionMode.Callback {
    /**
     * Set by onCreateActionMode and cleared by onDestroyActionMode; null means no edit bar is
     * showing, and the setters below then do nothing.
     */
    private var actionMode: ActionMode? = null
    /**
     * Starts enabled and is registered in onAttach with this fragment as lifecycle owner, so the
     * dispatcher uses it only while the fragment is at least started and drops it when the
     * fragment is destroyed.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackPressed()
        }
    }

    /**
     * Sent as the page value of the page_view record in onResume.
     */
    abstract fun pageName(): String

    /**
     * The destination id this fragment occupies in the nav graph, used to guard navigate and
     * onBackPressed; returning 0 turns that guard off.
     */
    @IdRes
    abstract fun getNavigateId(): Int

    abstract fun layoutId(): Int

    override fun onStart() {
        super.onStart()
        PLog.debug(javaClass.simpleName, "onStart")
    }

    /**
     * Consumes every item click and does nothing with it; subclasses override this to act on the
     * edit bar's items.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        return true
    }

    fun disableOnBackPressed() {
        onBackPressedCallback.isEnabled = false
    }

    fun enableEditBar(toolbar: Toolbar, enable: Boolean) {
        if (enable) {
            PLog.debug(javaClass.simpleName, "enableEdit")
            // Passes this fragment as the callback, so onCreateActionMode captures the started
            // mode into actionMode.
            toolbar.startActionMode(this)
        } else {
            // Finishing leads to onDestroyActionMode, which clears actionMode; nothing happens
            // when no mode is active.
            actionMode?.finish()
        }
    }

    fun enableOnBackPressed() {
        onBackPressedCallback.isEnabled = true
    }

    fun findMenuItem(toolbar: Toolbar, @IdRes id: Int): MenuItem {
        return toolbar.menu.findItem(id)
    }

    //来自哪里
    open fun from(): String? {
        return null
    }

    open fun navigate(@IdRes id: Int, args: Bundle? = null) {
        val navController = findNavController()
        val currentDestination = navController.currentDestination
        // With a non-zero navigate id, a request made after the graph has already left this
        // fragment returns silently instead of navigating from the wrong destination. A second
        // quick tap after a first navigation is one such request.
        if (getNavigateId() != 0) {
            if (currentDestination == null || currentDestination.id != getNavigateId()) {
                return
            }
        }
        PLog.debug(
            javaClass.simpleName,
            "navigate ${resources.getResourceEntryName(id)}"
        )
        navController.navigate(id, args)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        PLog.debug(javaClass.simpleName, "onAttach")
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    open fun onBackPressed() {
        PLog.debug(javaClass.simpleName, "onBackPressed")
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.apply {
            requireActivity().currentFocus?.windowToken?.let {
                hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        val navController = findNavController()
        val currentDestination = navController.currentDestination
        // With a non-zero navigate id, back is acted on only while this fragment is the current
        // destination, so a press that arrives after navigation has already moved on does nothing.
        // An id of 0 skips the check.
        if (getNavigateId() == 0 || (currentDestination != null && currentDestination.id == getNavigateId())) {
            // popBackStack returns false when nothing is left to pop; back is then handed to the
            // activity.
            if (!navController.popBackStack()) {
                // Disabled first because the activity's back handling goes through the same
                // dispatcher and would otherwise call this callback again in a loop. It stays
                // disabled afterwards unless the call throws, in which case it is re-enabled and
                // the error logged.
                disableOnBackPressed()
                try {
                    requireActivity().onBackPressed()
                } catch (e: Exception) {
                    enableOnBackPressed()
                    PLog.warnThrowable(javaClass.simpleName, "onbackpress", e)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PLog.debug(javaClass.simpleName, "onCreate")
    }

    override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        this.actionMode = actionMode
        return true
    }

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        var tempAnim = nextAnim
        // Falls back to a zero-length animator when nextAnim does not load and reports -1 instead
        // of the id to the hooks. Subclasses therefore still get start and end calls for a
        // transition without an animation.
        val parseAnimator = try {
            AnimatorInflater.loadAnimator(context, nextAnim)
        } catch (e: RuntimeException) {
            tempAnim = -1
            ValueAnimator.ofFloat(0f).apply {
                duration = 0
            }
        }
        // Held weakly so the observer on the view lifecycle does not keep the animator alive.
        val animetorWeak = WeakReference<Animator>(parseAnimator)
        viewLifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // If the view is destroyed mid-transition, end() jumps the animator to its final
                // state and fires onAnimationEnd, so the matching end hook still runs.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    val anim = animetorWeak.get()
                    anim?.apply {
                        if (isRunning) {
                            end()
                        }
                    }
                }
            }
        })

        parseAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                if (enter) {
                    onEnterEnd(tempAnim)
                } else {
                    onExitEnd(tempAnim)
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                if (enter) {
                    onEnterStart(tempAnim)
                } else {
                    onExitStart(tempAnim)
                }
            }

        })
        return parseAnimator
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the container attaches whatever root this method returns.
        val v = inflater.inflate(layoutId(), container, false)
        //animator view
        var result: FrameLayout
        // Ensures the returned root is always an AnimatorLayout. A layout whose root already is
        // one is returned as it is, and any other root is wrapped in a new one.
        result = if (v !is AnimatorLayout) {
            val animatorLayout = AnimatorLayout(requireContext())
            animatorLayout.addView(v)
            animatorLayout
        } else {
            v
        }
        return result
    }

    override fun onDestroy() {
        super.onDestroy()
        PLog.debug(javaClass.simpleName, "onDestroy")
    }

    override fun onDestroyActionMode(actionMode: ActionMode) {
        this@BaseFragment.actionMode = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes any open edit bar together with the view, so the mode does not outlive the
        // toolbar it was started on.
        actionMode?.finish()
        PLog.debug(javaClass.simpleName, "onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        PLog.debug(javaClass.simpleName, "onDetach")
    }

    /**
     * These four hooks are called from the transition animator's listener; id is the animator
     * resource, or -1 when it did not load.
     */
    open fun onEnterEnd(id: Int) {
        //fragment entering animation end
    }

    open fun onEnterStart(id: Int) {
    }

    open fun onExitEnd(id: Int) {
    }

    open fun onExitStart(id: Int) {
    }

    override fun onPause() {
        super.onPause()
        PLog.debug(javaClass.simpleName, "onPause")
    }

    override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
        // Returning false means the action mode's menu is never changed on prepare.
        return false
    }

    override fun onResume() {
        super.onResume()
        PLog.debug(javaClass.simpleName, "onResume")
        // Sent on every resume, not only the first. page_from is added only when from() returns
        // non-null, and the default from() returns null, so that key is left out unless a subclass
        // overrides it.
        ServiceLocator.getService("page_view")
            .putString("page", pageName())
            .apply {
                val from = from()
                from?.let {
                    putString("page_from", it)
                }
            }
            .apply()
    }

    override fun onStop() {
        super.onStop()
        PLog.debug(javaClass.simpleName, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PLog.debug(javaClass.simpleName, "onViewCreated")
    }

    /**
     * Does nothing when no edit bar is active or when the item id is not in its menu.
     */
    fun setActionModeIcon(@IdRes id: Int, @DrawableRes res: Int) {
        actionMode?.menu?.findItem(id)?.setIcon(res)
    }

    fun setActionModeTitle(@StringRes res: Int) {
        actionMode?.apply {
            setTitle(res)
        }
    }

    fun setActionModeTitle(title: String) {
        actionMode?.apply {
            setTitle(title)
        }
    }

    fun setMenu(
        toolbar: Toolbar,
        @MenuRes resId: Int,
        listener: Toolbar.OnMenuItemClickListener
    ) {
        // inflateMenu adds items to any already on the toolbar, so calling this twice with the
        // same menu repeats them.
        toolbar.inflateMenu(resId)
        toolbar.setOnMenuItemClickListener(listener)
    }


}

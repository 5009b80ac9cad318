/*
 * Base fragment that builds its content view one of two ways: it inflates the layout directly in
 * onCreateView, or, when isLazyLoad is true, shows a placeholder with a loading spinner until the
 * first onResume. Subclasses supply layoutId and initView. The base runs initView, initData,
 * initEvent and back-press setup once per view, tracked by mHasLoaded. It also wires an optional
 * toolbar, status-bar padding, skin-change hooks and EventBus registration, and removes the skin
 * listener and EventBus registration in onDestroyView. Back presses pop the navigation stack first
 * and fall through to the activity when nothing is left.
 */
package com.raldebex.player.base

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.ads.PullUpTrackerProvider
import app.audioplayer.AsyncInflaterHelper
import app.audioplayer.StatusBarUtils
import app.audioplayer.TimeMonitor
import colors.ColorUtils
import com.raldebex.app.R
import com.raldebex.player.common.skin.CatchSkinCompatProgressBar
import com.raldebex.player.ui.widget.toolbar.CommonToolBar
import app.log.PLog
import org.greenrobot.eventbus.EventBus
import skin2.SkinManager
import titlebar.TitleBarCallback
import titlebar.TitleBarHelper

abstract class BaseFragment : Fragment(), TitleBarCallback {
    val TAG = javaClass.simpleName
    var mContext: Context? = null
    var contentView: View? = null
    /**
     * Caller override read from the needHandleBackPressed argument in onCreateView; null lets
     * needHandleBackPressed() pick the default.
     */
    private var needHandleBackPressed: Boolean? = null
    lateinit var toolBar: CommonToolBar

    /**
     * Created only when needHandleBackPressed() is true; tied to the view lifecycle, and its
     * enabled flag follows isHidden.
     */
    private var mBackPressCallback: OnBackPressedCallback? = null

    /**
     * True once the init sequence has run for the current view; reset in onDestroyView so a
     * recreated view runs it again.
     */
    var mHasLoaded = false
    /**
     * Kept so the lazy path in onResume passes the same state to initView and initData.
     */
    var mSavedInstanceState: Bundle? = null
    open val isLazyLoad = false

    @get:LayoutRes
    abstract val layoutId: Int
    open val asyncInflateLayout = false
    open val asyncInflateWho: String
        get() = javaClass.simpleName
    open val statusBarPaddingView: ViewGroup?
        get() = null
    open val toolbarContainer: ViewGroup?
        get() = null

    /**
     * to enable EventBus in Fragment
     */
    open fun userEventBus(): Boolean {
        return false
    }

    /**
     * Forwards skin loading events to the overridable hooks; added when the init sequence runs and
     * removed in onDestroyView.
     */
    private val mSkinLoaderListener = object : SkinManager.EmptySkinLoaderListener() {
        override fun onError(message: String) {
            this@BaseFragment.onSkinChangeFail()
        }

        override fun onStart() {
            this@BaseFragment.onSkinChangeStart()
        }

        override fun onSuccess() {
            this@BaseFragment.onSkinChanged()
        }
    }

    /**
     * Inflates layoutId into the lazy placeholder and hides its spinner. contentView must be the
     * FrameLayout from the lazy branch of onCreateView, which holds the base_fragment_loading bar.
     * A layoutId of 0 leaves the spinner showing.
     */
    open fun lazyInitLayout() {
        val layoutId = layoutId
        if (layoutId != 0) {
            if (asyncInflateLayout) {
                val asyncInflatedView: View = AsyncInflaterHelper.inflate2(
                    requireContext(),
                    asyncInflateWho, layoutId,
                    (contentView as ViewGroup?)!!
                )
                (contentView as ViewGroup?)!!.addView(asyncInflatedView)
            } else {
                // attachToRoot is true, so the inflated layout goes straight into the placeholder.
                LayoutInflater.from(context).inflate(layoutId, (contentView as ViewGroup?)!!, true)
            }
            contentView!!.findViewById<ProgressBar>(R.id.base_fragment_loading).visibility = View.GONE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSavedInstanceState = savedInstanceState
        // A null contentView, as when a non-lazy fragment has layoutId 0, skips both the toolbar
        // and the init sequence.
        if (contentView != null) {
            if (toolbarContainer != null) {
                toolBar = CommonToolBar(requireContext())
                toolBar.setToolBarCallback(this)
                toolbarContainer!!.addView(toolBar)
            }
            // Non-lazy fragments initialize here. Lazy ones wait for onResume unless they are
            // being restored, because onCreateView has then already inflated the real layout.
            if (!isLazyLoad || savedInstanceState != null) {
                SkinManager.getInstance().addSkinLoaderListener(mSkinLoaderListener)
                initView(savedInstanceState)
                initData(savedInstanceState)
                initEvent()
                initBackPressed()
                mHasLoaded = true
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Registering with viewLifecycleOwner removes the callback when the view is destroyed; it
     * starts enabled only while the fragment is visible, so a hidden fragment does not take back
     * presses.
     */
    private fun initBackPressed() {
        if (needHandleBackPressed()) {
            mBackPressCallback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    this@BaseFragment.onBackPressed()
                }
            }
            requireActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                mBackPressCallback!!
            )
            mBackPressCallback!!.setEnabled(!isHidden)
        }
    }

    /**
     * findNavController throws outside a navigation host, and the catch returns the argument
     * override or false. Inside one, the default is true when parentFragmentManager has a primary
     * navigation fragment and false otherwise, and a non-null argument replaces that default.
     * Example: argument false with a primary navigation fragment returns false.
     */
    open fun needHandleBackPressed(): Boolean {
        return try {
            findNavController()
            if (parentFragmentManager.getPrimaryNavigationFragment() != null) {
                if (needHandleBackPressed == null) {
                    true
                } else {
                    needHandleBackPressed!!
                }
            } else {
                if (needHandleBackPressed == null) {
                    false
                } else {
                    needHandleBackPressed!!
                }
            }
        } catch (e: Exception) {
            needHandleBackPressed ?: false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The timing marks bracket inflation only for non-lazy fragments.
        if (!isLazyLoad) {
            TimeMonitor.mark(
                PullUpTrackerProvider.getPullUpTracker(),
                javaClass.simpleName + " onCreateView start"
            )
            val layoutId = layoutId
            if (layoutId != 0) {
                contentView = if (asyncInflateLayout) {
                    AsyncInflaterHelper.inflate2(
                        requireContext(),
                        asyncInflateWho, layoutId,
                        container
                    )
                } else {
                    inflater.inflate(layoutId, container, false)
                }
            }
            TimeMonitor.mark(
                PullUpTrackerProvider.getPullUpTracker(),
                javaClass.simpleName + " onCreateView end"
            )
        } else {
            // Lazy branch: a full-size FrameLayout with a centered, accent-tinted spinner stands
            // in until lazyInitLayout adds the real layout and hides the spinner.
            val containerView = FrameLayout(requireContext())
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.CENTER
            val loadingView = CatchSkinCompatProgressBar.create(requireContext())
            loadingView.id = R.id.base_fragment_loading
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                loadingView.indeterminateTintList = ColorStateList.valueOf(
                    ColorUtils.getColor(
                        requireContext(),
                        R.color.colorAccent
                    )
                )
            }
            containerView.addView(loadingView, layoutParams)
            contentView = containerView
            contentView!!.id = R.id.flLazyLoadContainer
            contentView!!.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // When restoring, the real layout is inflated now because onActivityCreated runs the
            // init sequence without waiting for onResume.
            if (savedInstanceState != null) {
                lazyInitLayout()
            }
        }
        if (userEventBus()) {
            // The isRegistered check avoids a second registration, which EventBus rejects with an
            // exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
        // Read here, before onActivityCreated calls initBackPressed; a missing key yields null and
        // so the default in needHandleBackPressed().
        needHandleBackPressed = if (arguments != null) {
            requireArguments()["needHandleBackPressed"] as Boolean?
        } else null
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SkinManager.getInstance().removeSkinLoaderListener(mSkinLoaderListener)
        mHasLoaded = false
        if (userEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
        contentView = null
    }

    override fun onResume() {
        super.onResume()
        // First resume of a lazy fragment: inflate the real layout, then run the same init
        // sequence as onActivityCreated, using the state saved there.
        if (!mHasLoaded && isLazyLoad) {
            lazyInitLayout()
            SkinManager.getInstance().addSkinLoaderListener(mSkinLoaderListener)
            initView(mSavedInstanceState)
            initData(mSavedInstanceState)
            initEvent()
            initBackPressed()
            mHasLoaded = true
        }
    }

    override fun onTitleRightViewClick(view: View, position: Int) {
        TitleBarHelper.handleRightViewClick(this, view, position)
    }

    override fun onTitleLeftIconClick() {
        PLog.debug(javaClass.simpleName, "onBackIconClick")
        onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStatusBar()
    }

    /**
     * Adds the status bar height to the view's existing top padding, for example 8px plus a 24px
     * status bar gives 32px; skipped below Lollipop.
     */
    private fun initStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        val statusBarPaddingView: ViewGroup? = statusBarPaddingView
        if (statusBarPaddingView != null) {
            statusBarPaddingView.setPadding(
                statusBarPaddingView.paddingLeft,
                statusBarPaddingView.paddingTop +
                        StatusBarUtils.getStatusBarHeight(
                            statusBarPaddingView
                                .context
                        ),
                statusBarPaddingView.paddingRight,
                statusBarPaddingView.paddingBottom
            )
        }
    }

    open fun showAudioControllerView(): Boolean {
        return false
    }

    open fun onSkinChangeFail() {}
    open fun onSkinChangeStart() {}
    open fun onSkinChanged() {}
    open fun `_$_clearFindViewByIdCache`() {}

    abstract fun initView(savedInstanceState: Bundle?)
    open fun initData(savedInstanceState: Bundle?) {}
    open fun initEvent() {}

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Keeps the back callback active only while the fragment is shown.
        if (mBackPressCallback != null) {
            mBackPressCallback!!.setEnabled(!isHidden)
        }
    }

    open fun onBackPressed() {
        PLog.debug(javaClass.simpleName, "onBackPressed")
        // When the navigation stack has nothing to pop, the callback is disabled first so the
        // activity's onBackPressed reaches the next handler instead of coming back into this
        // fragment. If that call throws, the callback is re-enabled so later presses still reach
        // the fragment.
        if (!findNavController().popBackStack()) {
            if (mBackPressCallback != null) {
                mBackPressCallback!!.setEnabled(false)
            }
            try {
                requireActivity().onBackPressed()
            } catch (e: Exception) {
                if (mBackPressCallback != null) {
                    mBackPressCallback!!.setEnabled(true)
                }
            }
        }
    }
}

/*
 * Shows loading, empty and error screens over a content view by placing one extra FrameLayout next
 * to it in the content's parent. The setters and initDefaults only store values. createViews
 * inflates the three state layouts once, applies the stored texts, icons and colors on every call,
 * and builds and attaches the overlay on its first call. The show methods record the old and new
 * state, and applyState makes a single state layout visible, skipping the work when the state has
 * not changed. NestedScrollTouchListener passes finger drags on the overlay on to a
 * nested-scrolling parent, so the overlay does not block scrolling.
 */
package app.ui.drawable

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import app.audioplayer.DrawableFactory
import colors.ColorUtils
import app.util2.DensityUtils
import com.raldebex.app.R
import com.raldebex.pl.ui.VideoPlayerApplication

class StateLayoutManager(private val mContext: Context, private val contentView: View?) {
    private val inflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var overlayCreated = false
    private var emptyClickListener: View.OnClickListener? = null
    private var errorClickListener: View.OnClickListener? = null
    /**
     * Both start as CONTENT, so a first showContent() finds previousState equal to state and
     * creates no views at all.
     */
    private var state: Int = CONTENT
    private var previousState: Int = CONTENT
    private var backgroundColor = 0
    private var topMargin = 0
    private var emptyTextColor = 0
    private var errorTextColor = 0
    private var errorButtonTextColor = 0
    private var emptyStyledText: SpannableString? = null
    private var emptyText: String? = null
    private var errorText: String? = null
    private var emptyActionText: String? = null
    private var errorActionText: String? = null
    private var lineSpacing = 0f
    private var emptyIconRes = 0
    private var errorIconRes = 0
    private var errorButtonIconRes = 0
    private var errorButtonVisible = false
    private var emptyActionVisible = false
    private var hideContent = false
    private var errorButtonBackground: Drawable? = null
    private var errorButtonBackgroundRes = 0

    private var overlayContainer: FrameLayout? = null
    private var loadingView: View? = null
    private var emptyView: ViewGroup? = null // 空布局
    private var errorView: ViewGroup? = null // 错误布局
    var customView: View? = null // 自定义空布局

    // 空布局和错误布局内部的控件
    private var emptyIcon: ImageView? = null
    private var errorIcon: ImageView? = null
    private var emptyDescView: TextView? = null
    private var emptyActionView: TextView? = null
    private var errorDescView: TextView? = null
    private var errorActionView: TextView? = null
    private var errorButton: View? = null

    // 将触摸移动转为嵌套滚动事件，交给外层可滚动的父布局
    class NestedScrollTouchListener : View.OnTouchListener {
        /**
         * Last touch position in whole pixels, kept between events so each ACTION_MOVE can measure
         * the step since the previous event.
         */
        private var lastY = 0
        private var lastX = 0
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Adding 0.5 before toInt rounds non-negative coordinates to the nearest
                    // pixel, for example 10.6 becomes 11 and 10.4 becomes 10.
                    lastX = (event.x + 0.5f).toInt()
                    lastY = (event.y + 0.5f).toInt()
                    ViewCompat.startNestedScroll(v, ViewCompat.SCROLL_AXIS_VERTICAL)
                }
                MotionEvent.ACTION_MOVE -> {
                    val rawX = (event.x + 0.5f).toInt()
                    val rawY = (event.y + 0.5f).toInt()
                    // The delta is the old position minus the new one, so a finger moving up from
                    // y 200 to y 180 gives dy = 20, which a nested-scrolling parent treats as
                    // scrolling the content forward.
                    val dx = lastX - rawX
                    val dy = lastY - rawY
                    val consumed = intArrayOf(0, 0)
                    val offset = intArrayOf(0, 0)
                    ViewCompat.dispatchNestedPreScroll(v, dx, dy, consumed, offset)
                    // The full dx/dy is passed as unconsumed whatever the pre-scroll consumed, so
                    // a parent may receive the same distance in both calls.
                    ViewCompat.dispatchNestedScroll(v, 0, 0, dx, dy, offset)
                    lastX = rawX
                    lastY = rawY
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    ViewCompat.stopNestedScroll(v)
                }
            }
            // Returning true claims every touch that reaches this listener, so the overlay's own
            // background never lets a drag fall through to views beneath it.
            return true
        }
    }

    /**
     * Requires createViews to have run first, because emptyActionView is only found when the empty
     * layout is inflated. The elevation is 2dp and the ripple background has 4dp corners in the
     * primary color.
     */
    fun styleEmptyActionButton() {
        val radius = DensityUtils.dipToPx(mContext, 4F)
        emptyActionView!!.run {
            ViewCompat.setElevation(this, DensityUtils.dipToPx(VideoPlayerApplication.instance, 2F).toFloat())
            DrawableFactory.createRippleBackground(radius, ColorUtils.getColor(VideoPlayerApplication.instance, R.color.colorPrimary)).let {
                background = it
            }
        }
    }

    fun setEmptyText(emptyStr: String): StateLayoutManager {
        emptyText = emptyStr
        return this
    }

    fun setEmptyIcon(iconRes: Int): StateLayoutManager {
        emptyIconRes = iconRes
        return this
    }

    /**
     * Has no effect until createViews has inflated the empty layout, and then only if the layout's
     * root is a LinearLayout.
     */
    fun centerEmptyLayout() {
        if (emptyView is LinearLayout) {
            (emptyView as LinearLayout).gravity = Gravity.CENTER
            emptyView!!.setPadding(0, 0, 0, 0)
        }
    }

    fun setErrorIcon(iconRes: Int): StateLayoutManager {
        errorIconRes = iconRes
        return this
    }

    fun setErrorText(errorStr: String): StateLayoutManager {
        errorText = errorStr
        return this
    }

    /**
     * Safe to call repeatedly. Each view is inflated and wired only while its field is null, but
     * the stored texts, icons, colors and visibilities are applied again on every call, so setters
     * used between calls take effect on the next one.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun createViews() {
        if (loadingView == null) {
            loadingView = inflater.inflate(R.layout.def_loading_layout, null)
        }
        if (emptyView == null) {
            emptyView = inflater.inflate(R.layout.def_empty_layout, null) as ViewGroup
            emptyView!!.id = ViewCompat.generateViewId()
            emptyIcon = emptyView!!.findViewById(R.id.iv_data_null)
            emptyDescView = emptyView!!.findViewById(R.id.tv_null_desc)
            emptyActionView = emptyView!!.findViewById(R.id.btn_empty_text)
            if (emptyClickListener != null) {
                emptyIcon!!.setOnClickListener(emptyClickListener)
                emptyDescView!!.setOnClickListener(emptyClickListener)
            }
        }
        // An empty icon resource of 0 hides the icon. For the error layout, a resource of 0
        // instead leaves the icon defined in the layout.
        if (emptyIconRes != 0) {
            emptyIcon!!.visibility = View.VISIBLE
            emptyIcon!!.setImageResource(emptyIconRes)
        } else {
            emptyIcon!!.visibility = View.GONE
        }
        // Styled text takes precedence over plain emptyText when both are set.
        emptyDescView!!.text = emptyStyledText ?: emptyText
        emptyDescView!!.setLineSpacing(lineSpacing, 1f)
        emptyActionView!!.text = emptyActionText
        if (emptyActionVisible) {
            emptyActionView!!.visibility = View.VISIBLE
            emptyActionView!!.setOnClickListener(emptyClickListener)
            styleEmptyActionButton()
        } else {
            emptyActionView!!.visibility = View.GONE
        }

        if (errorView == null) {
            errorView = inflater.inflate(R.layout.def_error_layout, null) as ViewGroup
            errorView!!.id = ViewCompat.generateViewId()
            errorIcon = errorView!!.findViewById(R.id.iv_error)
            errorDescView = errorView!!.findViewById(R.id.tv_error_desc)
            errorButton = errorView!!.findViewById(R.id.btn_error_view)
            errorActionView = errorView!!.findViewById(R.id.btn_error_text)
            if (errorClickListener != null) {
                errorButton!!.setOnClickListener(errorClickListener)
            }
        }
        if (errorIconRes != 0) {
            errorIcon!!.setImageResource(errorIconRes)
        }
        // A null or empty errorText keeps whatever text the error layout defines.
        if (!TextUtils.isEmpty(errorText)) {
            errorDescView!!.text = errorText
        }
        // If both a background resource and a Drawable are set, the Drawable is applied second and
        // wins.
        if (errorButtonBackgroundRes != 0) {
            errorButton!!.setBackgroundResource(errorButtonBackgroundRes)
        }
        if (errorButtonBackground != null) {
            errorButton!!.background = errorButtonBackground
        }
        errorActionView!!.text = errorActionText
        errorActionView!!.setCompoundDrawablesWithIntrinsicBounds(errorButtonIconRes, 0, 0, 0)
        // The plain text color is skipped for styled text so that any colors carried by its spans
        // stay visible.
        if (this.emptyStyledText == null && emptyTextColor != 0) {
            emptyDescView!!.setTextColor(emptyTextColor)
        }
        if (errorButtonTextColor != 0) {
            errorActionView!!.setTextColor(errorButtonTextColor)
        }
        if (errorTextColor != 0) {
            errorDescView!!.setTextColor(errorTextColor)
        }
        if (errorButtonVisible) {
            errorButton!!.visibility = View.VISIBLE
        } else {
            errorButton!!.visibility = View.GONE
        }

        // The container is built only once, so topMargin, backgroundColor and customView must be
        // set before the first createViews call; later changes to them are not applied.
        if (!overlayCreated) {
            overlayContainer = FrameLayout(mContext)
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.topMargin = topMargin
            params.gravity = Gravity.CENTER

            ViewCompat.setNestedScrollingEnabled(overlayContainer!!, true)
            if (Build.VERSION.SDK_INT >= 21) {
                overlayContainer!!.setOnTouchListener(NestedScrollTouchListener())
            }

            overlayContainer!!.id = ViewCompat.generateViewId()
            overlayContainer!!.setBackgroundColor(backgroundColor)
            overlayContainer!!.layoutParams = params
            if (loadingView != null) {
                overlayContainer!!.addView(loadingView)
            }
            // A custom view takes the empty layout's place in the container, although the default
            // empty layout is still inflated above.
            if (customView != null) {
                overlayContainer!!.addView(customView)
            } else if (emptyView != null) {
                overlayContainer!!.addView(emptyView)
            }
            if (errorView != null) {
                overlayContainer!!.addView(errorView)
            }
            overlayCreated = true
            // The overlay becomes a sibling of the content, so the content must already have a
            // ViewGroup parent. The cast fails when the content is detached. With a null content
            // view the overlay is built but never attached.
            if (contentView != null) {
                (contentView.parent as ViewGroup).addView(overlayContainer)
            }
        }
    }

    fun isShowingLoading(): Boolean {
        return state == LOADING
    }

    fun showContent() {
        previousState = state
        state = CONTENT
        applyState()
    }

    fun showEmpty() {
        previousState = state
        state = EMPTY
        applyState()
    }

    fun showError() {
        previousState = state
        state = ERROR
        applyState()
    }

    /**
     * hideContent is stored before applyState so that the LOADING branch can decide whether the
     * content is GONE or stays visible beneath the loading view.
     */
    fun showLoading(hideContent: Boolean = false) {
        this.hideContent = hideContent
        previousState = state
        state = LOADING
        applyState()
    }

    fun initDefaults() {
        backgroundColor = 0
        lineSpacing = 6f
    }

    fun applyState() {
        // Repeating the current state does nothing, and this includes not re-applying values
        // changed through the setters since the last switch.
        if (previousState == state) {
            return
        }
        createViews()
        // createViews still runs without a content view, but no visibility changes are made.
        if (contentView == null) {
            return
        }
        when (state) {
            LOADING -> {
                overlayContainer?.visibility = View.VISIBLE
                if (hideContent) {
                    contentView.visibility = View.GONE
                }
                loadingView?.visibility = View.VISIBLE
                setEmptyOverlayVisible(false)
                errorView?.visibility = View.GONE
            }
            EMPTY -> {
                overlayContainer?.visibility = View.VISIBLE
                loadingView?.visibility = View.GONE
                setEmptyOverlayVisible(true)
                errorView?.visibility = View.GONE
                // Unlike ERROR and LOADING, EMPTY makes the content INVISIBLE, which keeps its
                // layout space while the empty screen is shown.
                contentView.visibility = View.INVISIBLE
            }
            // The content's visibility is left as the previous state set it. Coming from EMPTY,
            // for example, it stays INVISIBLE.
            ERROR -> {
                overlayContainer?.visibility = View.VISIBLE
                loadingView?.visibility = View.GONE
                setEmptyOverlayVisible(false)
                errorView?.visibility = View.VISIBLE
            }
            // Only the container is hidden, and the inner views keep their old visibility. This is
            // harmless because each branch above sets the visibility of the loading, empty and
            // error views again.
            CONTENT -> {
                overlayContainer?.visibility = View.GONE
                contentView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Acts on whichever view occupies the empty slot, which is the custom view if one is set and
     * otherwise the default empty layout.
     */
    fun setEmptyOverlayVisible(visible: Boolean) {
        if (customView != null) {
            customView!!.visibility = if (visible) View.VISIBLE else View.GONE
        } else if (emptyView != null) {
            // 悬浮空布局
            emptyView!!.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /**
         * Distinct state codes compared in applyState. CONTENT (4) is also the initial value of
         * state and previousState.
         */
        const val LOADING = 1
        const val EMPTY = 2
        const val ERROR = 3
        const val CONTENT = 4
        fun create(context: Context, contentView: View): StateLayoutManager {
            return StateLayoutManager(context, contentView)
        }
    }

    /**
     * Runs after the property initializers, so it sets the starting line spacing to 6 and the
     * overlay background color to 0.
     */
    init {
        initDefaults()
    }
}

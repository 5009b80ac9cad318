/*
 * Keeps an edit field's cursor and focus underline in the skin's primary color, applying both at
 * construction and on each applySkin call. The cursor color is set by reflection on the internal
 * editor of TextView, using different fields before Android P and from P on. The underline is a
 * state-list background that switches color with focus. Any exception in either step is swallowed
 * in applySkin, so a failure silently skips the remaining work.
 */
package com.raldebex.feature.skin.ext.widget

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import app.drawable.GradientDrawableFactory
import app.util2.DensityUtils
import com.raldebex.app.R
import com.raldebex.skin.widget.SkinCompatEditText
import skin.SkinColorFilterProvider
import colors.ColorUtils
import service.ServiceLocator
import java.lang.reflect.Field

/**
 * 皮肤变换后，将光标颜色和下划线颜色设为Primary颜色。
 */
open class SkinColorPrimaryEditText @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null
) : SkinCompatEditText(context, attrs) {
    /**
     * Read from the showUnderLine attribute with a default of true; when it is false, applySkin
     * leaves the background alone.
     */
    var showUnderLine = true

    init {
        val array = context!!.obtainStyledAttributes(attrs, intArrayOf(R.attr.showUnderLine), 0, 0)
        showUnderLine = array.getBoolean(0, true)
        array.recycle()
        applySkin()
    }

    // 通过反射替换TextView编辑器中的光标Drawable
    private fun setCursorDrawableColor(color: Int) {
        // The cursor's resource id is read from TextView so that the tinted copies are made from
        // the same drawable.
        val mCursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes").apply {
            this.isAccessible = true
        }
        val resId = mCursorDrawableRes.getInt(this)
        val mEditor = TextView::class.java.getDeclaredField("mEditor").apply {
            this.isAccessible = true
        }
        // The editor object holds the cursor drawable fields written below.
        val editor = mEditor.get(this)
        var clazz: Class<*> = editor.javaClass
        val colorFilter = ServiceLocator.get(SkinColorFilterProvider::class.java)
        // getDeclaredField does not see inherited fields. With the filter enabled, the lookup
        // moves to the superclass of the editor's class when the editor is a subclass.
        if (null != colorFilter && colorFilter.isTabletLayout && clazz.superclass != Any::class.java) {
            clazz = clazz.superclass
        }
        // From P onward the editor keeps a single cursor drawable, which is tinted here with
        // SRC_ATOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val fd = clazz.getDeclaredField("mDrawableForCursor").apply {
                this.isAccessible = true
            }
            val drawable = context.resources.getDrawable(resId).apply {
                this?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
            fd[editor] = drawable
        } else {
            // Before P the editor keeps a two-element array, so each entry gets its own tinted
            // copy using SRC_IN.
            val cursorDrawableFiled: Field =
                clazz.getDeclaredField("mCursorDrawable").apply { isAccessible = true }
            val drawables = arrayOfNulls<Drawable>(2)
            drawables[0] = context.resources.getDrawable(resId)
            drawables[1] = context.resources.getDrawable(resId)
            drawables[0]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            drawables[1]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            cursorDrawableFiled[editor] = drawables
        }
    }

    /**
     * Builds a background whose look depends on focus: the given color when the field is focused
     * and a fixed color otherwise.
     */
    private fun setUnderLineColor(color: Int) {
        val colorChange = GradientDrawableFactory.INSTANCE.createRectangleDrawable(
            Color.TRANSPARENT, Color.TRANSPARENT, color, DensityUtils.dipToPx(context, 2.0F)
        )
        val colorSource =
            GradientDrawableFactory.INSTANCE.createRectangleDrawable(
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                Color.parseColor("#88AAAAAA"),
                DensityUtils.dipToPx(context, 2.0F)
            )
        val layerChange = LayerDrawable(arrayOf(colorChange))
        val layerSource = LayerDrawable(arrayOf(colorSource))
        // A negative inset of 2.5dp on the left, top and right, with none at the bottom, pushes
        // those three edges of each rectangle past the view bounds, so only the bottom edge shows
        // as an underline.
        val inset = DensityUtils.dipToPx(context, -2.5f)
        layerChange.setLayerInset(0, inset, inset, inset, 0)
        layerSource.setLayerInset(0, inset, inset, inset, 0)
        val stateChange = StateListDrawable().apply {
            // The focused entry comes first, and a StateListDrawable uses the first state set that
            // matches.
            this.addState(intArrayOf(android.R.attr.state_focused), layerChange)
            this.addState(intArrayOf(-android.R.attr.state_focused), layerSource)
        }
        this.background = stateChange
    }

    /**
     * Both steps use colorPrimary as it resolves at the time of the call.
     */
    override fun applySkin() {
        try {
            setCursorDrawableColor(ColorUtils.getColor(context, R.color.colorPrimary))
            if (showUnderLine) {
                setUnderLineColor(ColorUtils.getColor(context, R.color.colorPrimary))
            }
        } catch (e: Exception) {
        }
    }
}

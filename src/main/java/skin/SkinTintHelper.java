package skin;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import colors.ColorUtils;

/**
 * Remembers the background (and, for text and image views, the text colour and image) resources
 * a view was given, and sets them again through the skin when applySkin is called. A text that
 * takes its colour from the theme (its text appearance) reads it again from the theme in use. A
 * picture or text colour the code set afterwards stays, read through the skin if set by resource.
 */
public class SkinTintHelper {
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.background, android.R.attr.src};
    private static final int[] THEME_TEXT_COLORS = {android.R.attr.textColorPrimary,
            android.R.attr.textColorSecondary, android.R.attr.textColorTertiary};

    private final View view;
    private int backgroundResId;
    private int textColorResId;
    private int srcResId;
    private int themeTextColorAttr;
    private int themeTextColor;
    private boolean applying;

    public SkinTintHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        try {
            textColorResId = a.getResourceId(0, 0);
            backgroundResId = a.getResourceId(1, 0);
            srcResId = a.getResourceId(2, 0);
        } finally {
            a.recycle();
        }
        applySkin();
        if (textColorResId == 0 && view instanceof TextView) {
            int color = ((TextView) view).getTextColors().getDefaultColor();
            for (int attr : THEME_TEXT_COLORS) {
                ColorStateList themed = themeColor(attr);
                if (themed != null && themed.getDefaultColor() == color) {
                    themeTextColorAttr = attr;
                    themeTextColor = color;
                    break;
                }
            }
        }
    }

    private ColorStateList themeColor(int attr) {
        TypedArray a = view.getContext().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
        applySkin();
    }

    /** A picture the code set by its resource: read through the skin from now on. */
    public void onSetImageResource(int resId) {
        srcResId = resId;
        applySkin();
    }

    /** A drawable or colour value the code set (not by applySkin): a re-skin leaves it as set. */
    public void onSetValue() {
        if (!applying) {
            srcResId = 0;
            textColorResId = 0;
        }
    }

    public void applySkin() {
        applying = true;
        try {
            if (backgroundResId != 0) {
                int left = view.getPaddingLeft(), top = view.getPaddingTop();
                int right = view.getPaddingRight(), bottom = view.getPaddingBottom();
                view.setBackground(ColorUtils.getDrawable(view.getContext(), backgroundResId));
                view.setPadding(left, top, right, bottom);
            }
            if (textColorResId != 0 && view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils.getColorStateList(view.getContext(), textColorResId));
            } else if (themeTextColorAttr != 0 && ((TextView) view).getTextColors().getDefaultColor() == themeTextColor) {
                // Still the theme's colour (no colour set since): the theme's colour now.
                ColorStateList themed = themeColor(themeTextColorAttr);
                if (themed != null) {
                    ((TextView) view).setTextColor(themed);
                    themeTextColor = themed.getDefaultColor();
                }
            }
            if (srcResId != 0 && view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(ColorUtils.getDrawable(view.getContext(), srcResId));
            }
        } catch (RuntimeException e) {
            // A resource the skin cannot resolve (an attribute reference, a removed id) keeps the
            // view as it is.
        } finally {
            applying = false;
        }
    }
}

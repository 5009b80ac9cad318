package skin;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import colors.ColorUtils;

/**
 * Remembers the background (and, for text and image views, the text colour and image) resources
 * a view was given, and sets them again through the skin when applySkin is called.
 */
public class SkinTintHelper {
    private static final int[] ATTRS = {android.R.attr.background, android.R.attr.textColor, android.R.attr.src};

    private final View view;
    private int backgroundResId;
    private int textColorResId;
    private int srcResId;

    public SkinTintHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        try {
            backgroundResId = a.getResourceId(0, 0);
            textColorResId = a.getResourceId(1, 0);
            srcResId = a.getResourceId(2, 0);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
        applySkin();
    }

    public void applySkin() {
        try {
            if (backgroundResId != 0) {
                int left = view.getPaddingLeft(), top = view.getPaddingTop();
                int right = view.getPaddingRight(), bottom = view.getPaddingBottom();
                view.setBackground(ColorUtils.getDrawable(view.getContext(), backgroundResId));
                view.setPadding(left, top, right, bottom);
            }
            if (textColorResId != 0 && view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils.getColorStateList(view.getContext(), textColorResId));
            }
            if (srcResId != 0 && view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(ColorUtils.getDrawable(view.getContext(), srcResId));
            }
        } catch (RuntimeException e) {
            // A resource the skin cannot resolve (an attribute reference, a removed id) keeps the
            // view as it is.
        }
    }
}

/*
 * Row of tabs whose text scales and recolors with ViewPager paging, plus a thumb view that slides
 * under them. The pager drives it through onPageOnPageChangeListener: scrolling stores position
 * and offset and calls slideThumb, and selection calls selectTab. onMeasure works out the thumb's
 * vertical position. onLayout repositions the thumb from the stored position, so a relayout keeps
 * it where scrolling left it. Each tab's text is found by the id textView, and tabs without one
 * are skipped.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.raldebex.app.R;

import colors.ColorUtils;

import skin.Skinnable;

public final class SlideTabLayout extends LinearLayout implements Skinnable {

    public float maxTextSize = 16.0f;

    public float minTextSize = 14.0f;

    /**
     * Unselected scale is 14 / 16 = 0.875, and offsetTextSize is the extra 0.125 that brings the
     * selected tab to 1.0. Both are computed once from the initial sizes, so setMaxTextSize and
     * setMinTextSize alone do not change them.
     */
    public float baseSize = minTextSize / maxTextSize;
    public float offsetTextSize = 1 - baseSize;

    /**
     * Measured in onMeasure and positioned by hand in slideThumb at thumbY.
     */
    public View thumb;

    public int curPosition;

    public float curPositionOffset;
    /**
     * Top edge of the thumb in this view's coordinates, recomputed on every measure.
     */
    public int thumbY;

    public SlideTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        slideThumb(curPosition, curPositionOffset);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (thumb != null) {
            ViewGroup.LayoutParams params = thumb.getLayoutParams();
            if (params != null) {
                // The layout params are used as exact pixel sizes, so they need fixed dimensions
                // for the measured width and height to be meaningful.
                getThumb().measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
            }
        }

        /*--------------------------- calculate thumb margin top------------------------------*/
        int count = getChildCount();
        int tabTextMaxHeight = 0;
        if (count > 0) {
            for (int k = 0; k < count; k++) {
                View childAt = getChildAt(k);
                TextView textView = childAt.findViewById(R.id.textView);
                if (textView != null) {
                    if (textView.getMeasuredHeight() > tabTextMaxHeight) {
                        tabTextMaxHeight = textView.getMeasuredHeight();
                    }
                }

            }
        }
        // The thumb top sits halfway between the tallest tab text's height and the full height,
        // plus 2dp; e.g. text 20 px in a 48 px view gives 34 px plus 2dp.
        setThumbY((int) ((tabTextMaxHeight + getMeasuredHeight()) / 2.0f + getResources().getDimensionPixelOffset(R.dimen.dimen_2dp)));
    }

    /**
     * 当前位置、和位置平移
     *
     * @param position       tab position
     * @param positionOffset view slide offset percent
     */
    public final void slideThumb(int position, float positionOffset) {
        // Positions outside the range are ignored. The thumb is centered on the tab at position
        // and moved toward the next tab's center by positionOffset. E.g. centers 100 and 200,
        // thumb width 20 and offset 0.5 give a left edge of 100 - 10 + 50 = 140. The last tab has
        // no next one, so its offset stays 0.
        if (position < getChildCount() && position >= 0) {
            View checkedView = getChildAt(position);
            if (checkedView == null) {
                return;
            }
            float startLeft = (checkedView.getLeft() + checkedView.getRight()) / 2.0f;
            TextView startTextView = checkedView.findViewById(R.id.textView);

            TextView endTextView = null;
            float offset = 0;
            if (position < getChildCount() - 1) {
                View sibling = getChildAt(position + 1);
                float endLeft = (sibling.getLeft() + sibling.getRight()) / 2.0f;
                offset = endLeft - startLeft;
                endTextView = sibling.findViewById(R.id.textView);
            }

            if (thumb != null) {
                float thumbOffset = startLeft - thumb.getMeasuredWidth() / 2 + offset * positionOffset;
                thumb.layout((int) thumbOffset, getThumbY(),
                        (int) (thumbOffset + thumb.getMeasuredWidth()), getThumbY() + thumb.getMeasuredHeight());
            }

            // The current tab shrinks from 1.0 toward baseSize while the next grows by the same
            // amount; at offset 0.5 both are 0.875 + 0.125 × 0.5 = 0.9375.
            float startScaleFactor = baseSize + offsetTextSize * (1 - positionOffset);
            if (startTextView != null) {
                startTextView.setScaleX(startScaleFactor);
                startTextView.setScaleY(startScaleFactor);
            }

            if (endTextView != null) {
                float endScaleFactor = getBaseSize() + getOffsetTextSize() * (positionOffset);
                endTextView.setScaleX(endScaleFactor);
                endTextView.setScaleY(endScaleFactor);
            }
        }
    }

    /**
     * Only the tab at position is selected, colored colorPrimary at full scale; the others get
     * textColorPrimary at baseSize. A position out of range leaves every tab unselected.
     */
    public final void selectTab(int position) {
        int count = getChildCount();
        if (count > 0) {
            for (int k = 0; k < count; k++) {
                View childAt = getChildAt(k);
                TextView textView = childAt == null ? null : childAt.findViewById(R.id.textView);
                if (textView != null) {
                    float scaleFactor;
                    if (k == position) {
                        textView.setSelected(true);
                        textView.setTextColor(ColorUtils.getColor(getContext(), R.color.colorPrimary));
                        scaleFactor = baseSize + offsetTextSize;
                    } else {
                        textView.setSelected(false);
                        textView.setTextColor(ColorUtils.getColor(getContext(), R.color.textColorPrimary));
                        scaleFactor = baseSize ;
                    }
                    textView.setScaleX(scaleFactor);
                    textView.setScaleY(scaleFactor);
                }
            }
        }
    }

    /**
     * Colors follow each TextView's selected flag, set by selectTab, so a skin change keeps the
     * current selection. The thumb background also takes colorPrimary.
     */
    @Override
    public void applySkin() {
        int count = getChildCount();
        if (count > 0) {
            for (int k = 0; k < count; k++) {
                View childAt = getChildAt(k);
                TextView textView = childAt == null ? null : childAt.findViewById(R.id.textView);
                if (textView != null) {
                    textView.setTextColor(textView.isSelected()?
                            ColorUtils.getColor(getContext(), R.color.colorPrimary):
                            ColorUtils.getColor(getContext(), R.color.textColorPrimary)
                    );
                }
            }
        }

        if(thumb != null){
            thumb.setBackgroundColor(ColorUtils.getColor(getContext(), R.color.colorPrimary));
        }
    }


    /**
     * Must be added to the ViewPager for the tabs and thumb to follow paging.
     */
    public final ViewPager.OnPageChangeListener onPageOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stored so onLayout can put the thumb back at the same spot after a relayout.
            setCurPosition(position);
            setCurPositionOffset(positionOffset);
            slideThumb(getCurPosition(), getCurPositionOffset());
        }
    };

    public final ViewPager.OnPageChangeListener getOnPageOnPageChangeListener() {
        return onPageOnPageChangeListener;
    }

    public final float getMaxTextSize() {
        return maxTextSize;
    }

    public final void setMaxTextSize(float value) {
        maxTextSize = value;
    }

    public final float getMinTextSize() {
        return minTextSize;
    }

    public final void setMinTextSize(float value) {
        minTextSize = value;
    }

    public final float getBaseSize() {
        return baseSize;
    }

    public final void setBaseSize(float value) {
        baseSize = value;
    }

    public final float getOffsetTextSize() {
        return offsetTextSize;
    }

    public final void setOffsetTextSize(float value) {
        offsetTextSize = value;
    }

    public final View getThumb() {
        return thumb;
    }

    public final void setThumb(View value) {
        thumb = value;
    }

    public final int getCurPosition() {
        return curPosition;
    }

    public final void setCurPosition(int value) {
        curPosition = value;
    }

    public final float getCurPositionOffset() {
        return curPositionOffset;
    }

    public final void setCurPositionOffset(float value) {
        curPositionOffset = value;
    }

    public final int getThumbY() {
        return thumbY;
    }

    public final void setThumbY(int value) {
        thumbY = value;
    }
}

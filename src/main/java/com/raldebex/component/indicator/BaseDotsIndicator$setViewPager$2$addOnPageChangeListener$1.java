package com.raldebex.component.indicator;

import androidx.viewpager.widget.ViewPager;

import app.indicator.PageSelector;

/**
 * ViewPager.OnPageChangeListener that forwards page scroll events to the indicator's helper
 * ({@link #onPageScrolled(int, float, int)}).
 */
public final class BaseDotsIndicator$setViewPager$2$addOnPageChangeListener$1 implements ViewPager.OnPageChangeListener {
    public final/* synthetic */ PageSelector $onPageChangeListenerHelper;

    /**
     * The helper is fixed at construction.
     */
    public BaseDotsIndicator$setViewPager$2$addOnPageChangeListener$1(PageSelector onPageChangeListenerHelper) {
        this.$onPageChangeListenerHelper = onPageChangeListenerHelper;
    }

    @Override
    public void onPageSelected(int position) {
        // No need for calling the helper
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // No need for calling the helper
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only position and offset go to the helper; positionOffsetPixels is dropped.
        this.$onPageChangeListenerHelper.onPageScrolled(position, positionOffset);
    }
}

/*
 * Builds one centered text tab per page of a ViewPager's adapter and keeps the tabs' look in step
 * with the pager. setUpWithViewPager creates a Tab for each page, and each Tab sends its clicks to
 * the pager's setCurrentItem. The pager's page-change listener then restyles every tab, so a click
 * and a swipe take the same path. The selected tab is bold, accent-colored and full size, while
 * the others are plain, primary-colored and scaled to 0.8. applySkin re-reads both colors from the
 * selected flag held on each title view.
 */
package com.raldebex.player.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util2.DensityUtils;
import app.download2.ViewUtils;

import com.raldebex.app.R;

import java.util.ArrayList;
import java.util.List;

import colors.ColorUtils;

import prefs.PrefUtils;

import skin.Skinnable;

@StabilityInferred(parameters = 0)
public final class SimpleTabLayout extends LinearLayout implements Skinnable {
    /**
     * Page index last reported by the pager; set to 0 on setup and updated by onPageSelected, not
     * by tab clicks directly.
     */
    public int currentItem;
    /**
     * Guards setUpWithViewPager so it runs once; a later pager is ignored until this is cleared
     * with setHasSetUp(false).
     */
    public boolean hasSetUp;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public ViewPager viewPager;
    /**
     * Optional view, set by callers, that is hidden once page 1 is selected; null means nothing is
     * hidden.
     */
    public ImageView guideImage;
    /**
     * One entry per adapter page, in page order, so a page position indexes this list directly.
     */
    public List<Tab> tabs;

    @Override
    public void applySkin() {

        // The selected flag on each title, set during setup and page changes, decides its color,
        // so a skin change needs no stored index.
        for (Tab tab : tabs) {
            if (!tab.getTitle().isSelected()) {
                tab.getTitle().setTextColor(ColorUtils.getColor(getContext(), R.color.textColorPrimary));
            } else {
                tab.getTitle().setTextColor(ColorUtils.getColor(getContext(), R.color.colorAccent));
            }
            ViewUtils.setTextStyle(tab.getTitle(),false,1, null);
        }

    }

    /**
     * Wraps one title view with its page index; clicks on any view bound through bindClickListener
     * switch the pager to that index.
     */
    public final class Tab {
        public List<View> clickTargets;
        public int index;
        public TextView title;

        public Tab(final TextView tvTitle, int index) {
            clickTargets = new ArrayList();
            
            title = tvTitle;
            this.index = index;
            
            // Size 22 is in sp; the params give a width that wraps the text, a height that fills
            // the layout, 12dp on each side, and centered gravity (17).
            tvTitle.setTextSize(22.0f);
            LayoutParams params = new LayoutParams(-2, -1);
            params.leftMargin = DensityUtils.dpToPx(12);
            params.rightMargin = DensityUtils.dpToPx(12);
            tvTitle.setLayoutParams(params);
            tvTitle.setGravity(17);
            ViewUtils.setTextStyle(tvTitle, false,1, null);
            
            bindClickListener(tvTitle);
        }

        /**
         * Only moves the pager, and does nothing before a pager is attached; the visual change
         * comes from the page-change listener.
         */
        public final void onTabClick(SimpleTabLayout layout, Tab tab, View it) {
            ViewPager viewPager = layout.viewPager;
            if (viewPager != null) {
                viewPager.setCurrentItem(tab.getIndex());
            }
        }

        public final int getIndex() {
            return index;
        }

        public final TextView getTitle() {
            return title;
        }

        /**
         * Records the view in clickTargets and routes its clicks to onTabClick; the constructor
         * binds the title this way.
         */
        public final void bindClickListener(View view) {
            clickTargets.add(view);

            final SimpleTabLayout layout = SimpleTabLayout.this;
            final Tab tab = this;
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public final void onClick(View it) {
                    onTabClick(layout, tab, it);
                }
            });
        }
    }

    public SimpleTabLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
   
    public SimpleTabLayout(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        this.tabs = new ArrayList();
        setGravity(17);
    }


    public final int getCurrentItem() {
        return currentItem;
    }

    public final boolean getHasSetUp() {
        return hasSetUp;
    }


    public final void setCurrentItem(int i) {
        currentItem = i;
    }

    public final void setHasSetUp(boolean z) {
        hasSetUp = z;
    }

    /**
     * Rebuilds all tabs from the adapter and registers one listener. The steps run in order
     * because the old listener must be detached from the old pager before the field is replaced.
     */
    public final void setUpWithViewPager(ViewPager viewPager) {
        if (hasSetUp) {
            return;
        }
        hasSetUp = true;
        removeAllViews();
        tabs.clear();
        currentItem = 0;
        // The listener is removed from the pager still stored in this.viewPager, before that field
        // is overwritten below.
        if (pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        this.viewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();

        // A missing adapter counts as zero pages: no tabs are built, but the listener is still
        // registered.
        Integer valueOf = adapter == null ? null : adapter.getCount();
        final int count  = valueOf == null ? 0 : valueOf.intValue();
        if (count > 0) {
            int i = 0;
            do {
                int i2 = i + 1;
                TextView textView = new TextView(getContext());
                Tab tab = new Tab(textView, i);
                TextView title = tab.getTitle();
                PagerAdapter adapter2 = viewPager.getAdapter();
                title.setText(adapter2 == null ? null : adapter2.getPageTitle(i));
                
                TextPaint paint = tab.getTitle().getPaint();
                // Page 0 starts selected to match the pager's first item; other tabs start at 0.8
                // scale, which onPageSelected uses to skip tabs already shrunk.
                if (i == 0) {
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    tab.getTitle().setSelected(true);
                    tab.getTitle().setTextColor(ColorUtils.getColor(getContext(), R.color.colorAccent));
                } else {
                    paint.setTypeface(Typeface.DEFAULT);
                    tab.getTitle().setScaleX(0.8f);
                    tab.getTitle().setScaleY(0.8f);
                    tab.getTitle().setTextColor(ColorUtils.getColor(getContext(), R.color.textColorPrimary));
                }
                // Reuses the layout params set by the Tab constructor.
                addView(textView, textView.getLayoutParams());
                if(i == 1) {
                    LayoutParams params = new LayoutParams(DensityUtils.dpToPx(getContext(), 16.0f), DensityUtils.dpToPx(getContext(), 14f));
                    params.leftMargin = -DensityUtils.dpToPx(12);
                }
                
                this.tabs.add(tab);
                i = i2;
            } while (i < count);
        
        }
       
        
        // count is captured at setup, so pages added to the adapter later get no tab and are never
        // restyled.
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override 
            public void onPageScrollStateChanged(int state) {
                
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                SimpleTabLayout layout = SimpleTabLayout.this;
                layout.setCurrentItem(position);


                // After 50 ms, posted to the guide view, the guide is hidden and
                // "ic_floting_guide" stored only when page 1 is selected; other pages leave it as
                // it is.
                ImageView imageView = layout.guideImage;
                if (imageView != null) {
                    imageView.postDelayed(() -> {
                        if (position == 1) {
                            ImageView imageView2 = layout.guideImage;
                            if (imageView2 != null) {
                                imageView2.setVisibility(GONE);
                            }
                            PrefUtils.put("ic_floting_guide", Boolean.TRUE);
                        }
                    }, 50);
                   
                }
                
                if (count <= 0) {
                    return;
                }
                int i = 0;


                // Highlight the selected tab and shrink any other tab that is not already shrunk.
                do {
                    int i2 = i + 1;
                    TextView tvTitle = tabs.get(i).getTitle();

                    // Cancels a running scale animation so a fast swipe never leaves two
                    // animations fighting on one view.
                    tvTitle.animate().cancel();
                    if (i == position) {
                        tvTitle.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                        tvTitle.setSelected(true);
                        tvTitle.setTextColor(ColorUtils.getColor(getContext(), R.color.colorAccent));
                        ViewPropertyAnimator scaleY = tvTitle.animate().scaleX(1.0f).scaleY(1.0f);
                        scaleY.setDuration(300).start();
                    } else if (tvTitle.getScaleX() != 0.8f || tvTitle.isSelected()) {
                        tvTitle.getPaint().setTypeface(Typeface.DEFAULT);
                        tvTitle.setSelected(false);
                        tvTitle.setTextColor(ColorUtils.getColor(getContext(), R.color.textColorPrimary));
                        ViewPropertyAnimator scaleY2 = tvTitle.animate().scaleX(0.8f).scaleY(0.8f);
                        scaleY2.setDuration(300).start();
                    }

                    if (i2 >= count) {
                        return;
                    }
                    i = i2;
                } while (true);
            }
        };
        pageChangeListener = listener;
        viewPager.addOnPageChangeListener(listener);
        // Tells the adapter's observers, including the attached pager, that the data changed.
        PagerAdapter adapter3 = viewPager.getAdapter();
        if (adapter3 != null) {
            adapter3.notifyDataSetChanged();
        }

    }
    
}

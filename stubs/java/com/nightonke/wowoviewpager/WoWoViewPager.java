// Stand-in for WoWoViewPager (com.nightonke:wowoviewpager), which no registry serves: a plain
// ViewPager with the constructor the app's subclass calls.
package com.nightonke.wowoviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class WoWoViewPager extends ViewPager {
    public WoWoViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }
}

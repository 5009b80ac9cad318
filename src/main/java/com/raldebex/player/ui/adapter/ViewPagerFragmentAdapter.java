/*
 * A FragmentPagerAdapter backed by two parallel lists, one of fragments and one of titles.
 * addFragment adds to both and clear empties both, so index i always gives a page's fragment and
 * its title together. The page count is the size of the fragment list. setPrimaryItem passes to
 * the superclass only once the fragment at that position is attached to a FragmentManager.
 */
package com.raldebex.player.ui.adapter;

import android.view.ViewGroup;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

@StabilityInferred(parameters = 0)
public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
    private final ArrayList<Fragment> mFragments;
    private final ArrayList<String> mFragmentTitles;

    /**
     * i is the behavior flag handed on to FragmentPagerAdapter.
     */
    public ViewPagerFragmentAdapter(FragmentManager fm, int i) {
        super(fm, i);
        this.mFragments = new ArrayList<>();
        this.mFragmentTitles = new ArrayList<>();
    }

    /**
     * Kotlin default-argument bridge: when bit 2 of the mask is set, the behavior argument was
     * left out and becomes 0.
     */
    public ViewPagerFragmentAdapter(FragmentManager fragmentManager, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(fragmentManager, (i2 & 2) != 0 ? 0 : i);

    }

    /**
     * The order of calls sets the page order, and adding in pairs keeps both lists the same
     * length.
     */
    public final void addFragment(Fragment fragment, String title) {
        this.mFragments.add(fragment);
        this.mFragmentTitles.add(title);
    }

    /**
     * Brings the page count to 0; as with any PagerAdapter, the pager sees the change only after
     * notifyDataSetChanged.
     */
    public final void clear() {
        this.mFragmentTitles.clear();
        this.mFragments.clear();
    }

    @Override
    public int getCount() {
        return this.mFragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        // An index outside 0..getCount()-1 throws IndexOutOfBoundsException.
        return this.mFragments.get(i);
    }

    /**
     * Returns the adapter's own list rather than a copy, so adding to it directly would leave the
     * titles list out of step.
     */
    public final ArrayList<Fragment> getMFragments() {
        return this.mFragments;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return (CharSequence) this.mFragmentTitles.get(i);
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // getFragmentManager returns null while the fragment is not added, and in that case the
        // call is skipped.
        if (this.mFragments.get(position).getFragmentManager() != null) {
            super.setPrimaryItem(container, position, object);
        }

    }
}

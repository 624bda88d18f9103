/*
 * ViewPager adapter backed by a list of post fragments that are already created. addFragment grows
 * the list and tells the pager, and getItem and getCount read from the same list.
 */
package com.dalradex.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalradex.ui.fragments.PostFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per added post fragment, in the order they were added.
 */
public final class PostScreenSlideAdapter extends FragmentStatePagerAdapter {
    /**
     * The order of this list is the page order; position n is the nth fragment added.
     */
    private final List<PostFragment> mFragments = new ArrayList<>();

    public PostScreenSlideAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(PostFragment fragment) {
        mFragments.add(fragment);
        // Without this the pager would keep the old page count.
        notifyDataSetChanged();
    }

    @Override
    public PostFragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

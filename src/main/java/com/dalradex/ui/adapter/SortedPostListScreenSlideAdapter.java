/*
 * Holds a growing list of SortedPostsFragment pages for a fragment state pager and serves them by
 * position. Each page's title is the text of its tag filter. addSortedFragment appends a page and
 * tells the pager the count changed.
 */
package com.dalradex.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalradex.ui.fragments.SortedPostsFragment;

import java.util.ArrayList;
import java.util.List;

public final class SortedPostListScreenSlideAdapter extends FragmentStatePagerAdapter {
    private List<SortedPostsFragment> mListFragments;

    public SortedPostListScreenSlideAdapter(android.support.v4.app.FragmentManager fm) {
        super(fm);
        mListFragments = new ArrayList<>();
    }

    public void addSortedFragment(SortedPostsFragment sortedPostsFragment) {
        mListFragments.add(sortedPostsFragment);
        notifyDataSetChanged();
    }

    @Override
    public SortedPostsFragment getItem(int position) {
        return mListFragments.get(position);
    }

    @Override
    public int getCount() {
        return mListFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getItem(position).getTagFilter().toString();
    }

    /**
     * Refreshes the active page and each neighbour that exists. With 3 pages, activePosition 0
     * refreshes pages 0 and 1, and activePosition 1 refreshes all three. A position outside 0 to
     * size-1 throws when the active page is read.
     */
    public void notifyChildrenDataChanged(int activePosition) {
        if (activePosition > 0)
            mListFragments.get(activePosition - 1).onRefresh();
        mListFragments.get(activePosition).onRefresh();
        if (activePosition < mListFragments.size() - 1)
            mListFragments.get(activePosition + 1).onRefresh();
    }
}

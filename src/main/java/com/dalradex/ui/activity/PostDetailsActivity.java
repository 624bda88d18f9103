/*
 * Shows a list of posts as swipeable pages, one PostFragment per post id. onCreate reads the id
 * list and start index from the intent extras, sets up the toolbar and pager, and registers a
 * listener that asks the selected page's fragment to update the toolbar title. Fragments are added
 * only in onPostCreate, after which the pager jumps to the start index and that fragment sets the
 * title and is marked visible directly. The id list must be non-null and the position within its
 * range, or onPostCreate throws.
 */
package com.dalradex.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import butterknife.BindView;

import com.dalradex.R;
import com.dalradex.ui.adapter.PostScreenSlideAdapter;
import com.dalradex.ui.fragments.PostFragment;
import com.dalradex.ui.transformer.ZoomOutPageTransformer;

import java.lang.reflect.Field;
import java.util.List;

public final class PostDetailsActivity extends BaseActivity {

    public static final String EXTRA_POST = "com.dalradex.extras.EXTRA_POST";
    public static final String EXTRA_ID_LIST = "com.dalradex.extras.EXTRA_ID_LIST";
    public static final String EXTRA_POSITION = "com.dalradex.extras.EXTRA_POSITION";

    private static final String POST_FRAGMENT_TAG = "fragment_post";

    @BindView(R.id.post_details_pager)
    ViewPager mViewPager;

    private List<Integer> mPostIdList;
    private int mPostPosition;

    private PagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_details);

        // Set toolbar properties
        if (mToolbar != null) {
            ViewCompat.setElevation(mToolbar, getResources().getDimension(R.dimen.toolbar_elevation));
            // The navigation icon closes this activity instead of navigating to a parent.
            mToolbar.setNavigationOnClickListener(view -> finish());

            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);
                ab.setDisplayShowTitleEnabled(false); // Use custom toolbar text instead
            }

            final TextView tv = mToolbar.findViewById(R.id.logo_main_text);
            if (tv != null) {
                // setTextSize(float) reads 16 as scaled pixels (sp).
                tv.setTextSize(16);
            }
        }

        // Get the intent extras
        mPostIdList = getIntent().getIntegerArrayListExtra(EXTRA_ID_LIST);
        // Falls back to the first page when the extra is absent.
        mPostPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);

        // Setup the viewpager
        mPagerAdapter = new PostScreenSlideAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        // setOnPageChangeListener replaces any earlier listener instead of adding one; only
        // onPageSelected acts, and its cast requires the adapter to be a PostScreenSlideAdapter.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The fragment at the selected index belongs to the post at that list index, so
                // swiping to page 2 titles the toolbar from the third id.
                PostFragment fragment = ((PostScreenSlideAdapter) mPagerAdapter).getItem(position);
                fragment.setToolbarTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Try and reduce the fling distance
        try {
            final float density = getResources().getDisplayMetrics().density;
            // Converts 80 dp to pixels: on a screen with density 2.0 this gives 160 px, written
            // into the pager's mFlingDistance field.
            final int mFlingDistance = (int) (80 * density);

            @SuppressWarnings("JavaReflectionMemberAccess") final Field flingDistance;
            // The field is looked up on the superclass of the runtime class, so it is found only
            // when that superclass declares mFlingDistance; otherwise the lookup throws and the
            // catch keeps the default distance.
            flingDistance = mViewPager.getClass().getSuperclass().getDeclaredField("mFlingDistance");
            flingDistance.setAccessible(true);
            flingDistance.setInt(mViewPager, mFlingDistance);
        } catch (final Exception ignored) {
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The adapter already exists from onCreate; ids are added in list order, so page index
        // equals list index.
        for (int postId : mPostIdList) {
            ((PostScreenSlideAdapter) mPagerAdapter).addFragment(PostFragment.newInstance(postId));
        }

        // On a new pager, setCurrentItem(0) fires no onPageSelected, so the title is set directly
        // below.
        mViewPager.setCurrentItem(mPostPosition);

        // Sets title on open
        PostFragment fragment = ((PostScreenSlideAdapter) mPagerAdapter).getItem(mPostPosition);
        fragment.setToolbarTitle();
        fragment.setIsVisibleView(true);

    }
}

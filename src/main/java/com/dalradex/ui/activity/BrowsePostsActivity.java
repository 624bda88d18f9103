package com.dalradex.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.dalradex.R;
import com.dalradex.data.model.Post;
import com.dalradex.data.provider.meta.PostMeta;
import com.dalradex.data.sync.DalraDexSyncAdapter;
import com.dalradex.ui.adapter.SortedPostListScreenSlideAdapter;
import com.dalradex.ui.fragments.PostsFragment;
import com.dalradex.ui.fragments.SortedPostsFragment;
import com.dalradex.ui.transformer.ZoomOutPageTransformer;
import com.dalradex.utils.NetworkUtils;
import com.dalradex.utils.PrefUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Hosts one tab per tag filter in a pager, plus a nav drawer with settings, about, contact and
 * social links; tapping a post opens the details screen.
 */
public class BrowsePostsActivity extends BaseActivity implements PostsFragment.Listener {

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.left_drawer)
    ListView mDrawerList;
    @BindView(R.id.drawer_container)
    LinearLayout mDrawerContainer;
    @BindView(R.id.nav_view)
    NavigationView mNavView;
    @BindView(R.id.sorted_posts_pager)
    ViewPager mViewPager;
    @BindView(R.id.sliding_tabs)
    TabLayout mTabLayout;

    private SortedPostListScreenSlideAdapter mPagerAdapter;

    private ActionBarDrawerToggle mDrawerToggle;

    private Disposable mDisposableObs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_posts);

        getSupportActionBar().setTitle(getString(R.string.title_browse_posts));

        initializeDrawer();

        // Instantiate a ViewPager and a PagerAdapter.
        mPagerAdapter = new SortedPostListScreenSlideAdapter(getSupportFragmentManager());
        // The adapter starts empty; the tabs are only added in onPostCreate, after the tab layout
        // is already linked to the pager.
        mViewPager.setAdapter(mPagerAdapter);
        // true reverses the drawing order of the pages while the transformer runs.
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Tabs appear in the order added, so ALL is always page 0, the only page from which Back
        // leaves the activity.
        mPagerAdapter.addSortedFragment(SortedPostsFragment.newInstance(PostMeta.TagFilter.ALL));
        mPagerAdapter.addSortedFragment(SortedPostsFragment.newInstance(PostMeta.TagFilter.BLOG));
        mPagerAdapter.addSortedFragment(SortedPostsFragment.newInstance(PostMeta.TagFilter.SWANSCAST));
        mPagerAdapter.addSortedFragment(SortedPostsFragment.newInstance(PostMeta.TagFilter.NEWS));
        mPagerAdapter.addSortedFragment(SortedPostsFragment.newInstance(PostMeta.TagFilter.MATCHES));
        mPagerAdapter.addSortedFragment(SortedPostsFragment.newInstance(PostMeta.TagFilter.INJURIES));
        mPagerAdapter.addSortedFragment(SortedPostsFragment.newInstance(PostMeta.TagFilter.REPORTS));
        mPagerAdapter.addSortedFragment(SortedPostsFragment.newInstance(PostMeta.TagFilter.RATINGS));
        mPagerAdapter.addSortedFragment(SortedPostsFragment.newInstance(PostMeta.TagFilter.PRESS));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_browse_posts, menu);
        return true;
    }

    /**
     * Refresh checks connectivity, subscribes to sync events, then starts an immediate sync; both
     * branches still return the super result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.action_refresh:

                // With the Wi-Fi-only preference the notice toast always shows; the refresh stops
                // only when Wi-Fi is not connected.
                if (PrefUtils.isSyncWifiOnly(getApplicationContext())) {
                    showToast(getString(R.string.toast_refresh_wifionly));
                    if (!NetworkUtils.isWiFiConnected(getApplicationContext())) {
                        break;
                    }
                } else if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    showToast(getString(R.string.toast_no_network));
                    break;
                }

                // Display the "Refreshing..." toast message
                showToast(getString(R.string.toast_refreshing));

                // Setup the incoming observer to refresh the posts lists
                Consumer<DalraDexSyncAdapter.SyncEvent> consumer = syncEvent -> {
                    // Events reach this consumer 1500 ms after emission and on the main thread, so
                    // UI calls are allowed here. An event that is not completed reports a failed
                    // sync, and either ends the subscription below.
                    if (syncEvent.completed) {
                        // Record the last sync time
                        PrefUtils.setLastSyncDate(getApplicationContext(), new Date());

                        showToast(getString(R.string.toast_refreshing_complete));

                        // Check if there are new updates to the posts
                        if ((syncEvent.newPostIds != null) || (syncEvent.updatedPostIds != null)) {
                            // Let the pager adapter know that there have been updates
                            mPagerAdapter.notifyChildrenDataChanged(mViewPager.getCurrentItem());
                        }
                    } else {
                        showLongToast(getString(R.string.toast_refreshing_error));
                    }

                    // Remove this subscriber - if required, another one can be created soon
                    if (mDisposableObs != null && !mDisposableObs.isDisposed()) {
                        // Only the first event delivered is handled; every refresh tap replaces
                        // the subscription.
                        mDisposableObs.dispose();
                    }
                };

                // The observable for the subscriber, in place of an earlier tap's
                if (mDisposableObs != null) {
                    mDisposableObs.dispose();
                }
                mDisposableObs = DalraDexSyncAdapter.getSyncEventObservable()
                        .delay(1500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(consumer, throwable -> {
                            // An error ends the subscription; it is only logged and reported with
                            // a long toast, and nothing retries.
                            Timber.d("An error was encountered while attempting to refresh the app data");
                            Timber.d(throwable);
                            showLongToast(getString(R.string.toast_refreshing_error));
                        });

                // Start the sync right away
                DalraDexSyncAdapter.syncImmediately(getApplicationContext());

                result = super.onOptionsItemSelected(item);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A refresh still waiting for its sync event ends with the screen.
        if (mDisposableObs != null) {
            mDisposableObs.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onPostSelected(@NonNull Post post, View view) {
        Timber.d(String.format("Post '%s' selected", post.getTitle()));

        // The id list comes from the tab on screen, so the extras describe that tab's posts only.
        SortedPostsFragment fragment = mPagerAdapter.getItem(mViewPager.getCurrentItem());
        List<Integer> ids = fragment.getPostsIdList();

        // indexOf gives -1 when the post id is not in that list, and that value is passed on as
        // is.
        int position = ids.indexOf(post.getPostId());

        // Use the post details activity as intent target
        Intent intent = new Intent(this, PostDetailsActivity.class);
        intent.putExtra(PostDetailsActivity.EXTRA_POST, post);
        intent.putIntegerArrayListExtra(PostDetailsActivity.EXTRA_ID_LIST, (ArrayList<Integer>) ids);
        intent.putExtra(PostDetailsActivity.EXTRA_POSITION, position);

        startActivity(intent);
    }

    /**
     * Back closes an open drawer first, then steps the pager one page left, and only leaves the
     * activity from page 0.
     */
    @Override
    public void onBackPressed() {
        // If the nav drawer is open, close it.
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            // If this is the first item of the pager, we execute the default "onBackPressed" behavior
            if (mViewPager.getCurrentItem() == 0) {
                super.onBackPressed();
            } else {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        }
    }

    public void initializeDrawer() {
        // Nav Drawer items
        String[] options = getResources().getStringArray(R.array.drawer_options);

        // Set the drawer shadow
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Set the adapter for the list
        mDrawerList.setAdapter(new ArrayAdapter<>(this, R.layout.drawer_list_item, options));

        // Drawer Item click listeners
        mDrawerList.setOnItemClickListener((parent, v, position, id) -> {
            // Positions follow the drawer_options array order: 0 settings, 1 about, 2 contact; any
            // other position is only marked checked.
            mDrawerList.setItemChecked(position, true);
            switch (position) {
                case 0:
                    Intent intent = new Intent(this, SettingsActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    Intent aboutIntent = new Intent(this, AboutActivity.class);
                    startActivity(aboutIntent);
                    break;
                case 2:
                    Intent contactIntent = new Intent(this, ContactActivity.class);
                    startActivity(contactIntent);
                    break;
            }
        });

        // Nav drawer icons onClickListeners
        // Facebook icon
        mDrawerLayout.findViewById(R.id.drawer_facebook).setOnClickListener(view -> {
            String FACEBOOK_URL = "https://facebook.com/examplefanpage";
            Uri uri;

            // Check whether the Facebook app is installed and enabled
            try {
                // getApplicationInfo throws when the package is not installed; that case and a
                // disabled app both fall back to the web URL.
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                if (applicationInfo.enabled) {
                    // Use native URL scheme on the Facebook app
                    uri = Uri.parse("fb://facewebmodal/f?href=" + FACEBOOK_URL);
                } else {
                    uri = Uri.parse(FACEBOOK_URL);
                }
            } catch (Exception e) {
                // Fallback to regular URL scheme
                uri = Uri.parse(FACEBOOK_URL);
            }


            Intent openFacebookIntent = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(openFacebookIntent);
        });

        // Twitter icon
        mDrawerLayout.findViewById(R.id.drawer_twitter).setOnClickListener(view -> {
            Intent twitterIntent;
            // getPackageInfo throws when the Twitter app is absent; presence alone picks the app
            // scheme, and its enabled state is not checked.
            try {
                // Try a native intent
                getPackageManager()
                        .getPackageInfo("com.twitter.android", 0);
                twitterIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("twitter://user?screen_name=examplefanpage"));
                twitterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
                // Fallback to the regular URL
                twitterIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://twitter.com/examplefanpage"));
            }
            startActivity(twitterIntent);
        });

        // Instagram icon
        mDrawerLayout.findViewById(R.id.drawer_instagram).setOnClickListener(view -> {
            Intent instagramIntent;
            String url = "http://instagram.com/_u/examplefanpage";
            String packageInfo = "com.instagram.android";
            // When the Instagram package is found the first URL is used, otherwise the https
            // profile URL; both go through ACTION_VIEW.
            try {
                getPackageManager().getPackageInfo(packageInfo, 0);
                instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } catch (Exception e) {
                url = "https://instagram.com/examplefanpage";
                instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }
            startActivity(instagramIntent);
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.mipmap_logo);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                getToolbar(),
                R.string.drawer_title_open,  /* "open drawer" description */
                R.string.drawer_title_closed  /* "close drawer" description */
        ) {
            // Both drawer callbacks only rebuild the options menu on open and close.
            @Override
            public void onDrawerClosed(View view) {
                // calls onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // calls onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }
        };
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    /**
     * Checks the NavigationView, not mDrawerContainer, as the drawer.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(mNavView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mNavView);
    }


}

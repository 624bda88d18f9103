/*
 * Shows posts page by page, filtered by a tag filter taken from arguments or saved state. Each
 * page request is an Observable pushed into a BehaviorSubject. Observable.concat subscribes to
 * these in order, so pages are delivered one after another on the main thread. Each delivered page
 * increments mCurrentPage: page 1 clears the adapter, and a full page allows more loading. The
 * endless scroll listener and swipe refresh both end in pullPage. An error replaces the stream
 * with a new subject and shows either a toast or the error view.
 */
package com.dalradex.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalradex.R;
import com.dalradex.data.model.Post;
import com.dalradex.data.provider.meta.PostMeta;
import com.dalradex.ui.activity.BaseActivity;
import com.dalradex.ui.listener.EndlessScrollListener;
import com.dalradex.utils.ListsUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

import timber.log.Timber;

public final class SortedPostsFragment extends PostsFragment implements EndlessScrollListener.OnLoadMoreCallback {

    private static final String ARG_TAG_FILTER = "tag_filter";
    private static final String ARG_PAGE = "tag_page";
    private static final String STATE_CURRENT_PAGE = "state_current_page";
    private static final String STATE_IS_LOADING = "state_is_loading";

    /**
     * Passed to EndlessScrollListener as its threshold when the listener is built.
     */
    private static final int VISIBLE_THRESHOLD = 10;

    /** Pagination support. */
    private int mCurrentPage = 0;
    private boolean mIsLoading = false;

    /** Posts list states. */
    private BehaviorSubject<Observable<List<Post>>> mItemsObservableSubject;
    private EndlessScrollListener mEndlessScrollListener;

    /** Tag filter */
    private PostMeta.TagFilter mTagFilter;

    /**
     * The filter is both stored in the arguments and set directly, so it is available at once and
     * also after the system recreates the fragment from its arguments.
     */
    public static SortedPostsFragment newInstance(PostMeta.TagFilter tagFilter) {
        Bundle args = new Bundle();
        SortedPostsFragment fragment = new SortedPostsFragment();
        args.putSerializable(ARG_TAG_FILTER, tagFilter);
        fragment.setArguments(args);
        fragment.setTagFilter(tagFilter);
        return fragment;
    }

    public PostMeta.TagFilter getTagFilter() {
        return mTagFilter;
    }

    protected void setTagFilter(PostMeta.TagFilter filter) {
        mTagFilter = filter;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Read tag filter from arguments
        final Bundle args = getArguments();
        if (args != null && args.getSerializable(ARG_TAG_FILTER) != null) {
            mTagFilter = (PostMeta.TagFilter) args.getSerializable(ARG_TAG_FILTER);
        }
        Timber.d(String.format("Restoring state: pages 1-%d, was loading - %s", mCurrentPage, mIsLoading));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Show loader state
        mViewAnimator.setDisplayedChildId(mCurrentPage == 0 ? R.id.view_loading : R.id.posts_recycler_view);

        // Reset pagination state
        mCurrentPage = 0;
        mIsLoading = true;

        // Saved state takes precedence: a saved filter is used, and saved state with no filter
        // gives ALL. Without saved state, the filter from the arguments or field is used, falling
        // back to ALL.
        mTagFilter = savedInstanceState != null ? (savedInstanceState.getSerializable(ARG_TAG_FILTER) != null) ? (PostMeta.TagFilter) savedInstanceState.getSerializable(ARG_TAG_FILTER) : PostMeta.TagFilter.ALL : mTagFilter != null ? mTagFilter : PostMeta.TagFilter.ALL;
        subscribeToPosts();
        reloadContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_PAGE, mCurrentPage);
        outState.putBoolean(STATE_IS_LOADING, mIsLoading);
        outState.putSerializable(ARG_TAG_FILTER, mTagFilter);
    }

    @Override
    public void onDestroyView() {
        // The subscription on this subject is disposed by super.onDestroyView.
        mItemsObservableSubject = null;
        super.onDestroyView();
    }

    /** Swipe Refresh */
    @Override
    public void onRefresh() {
        // Resetting the count makes the next delivered page number 1, so it clears the adapter
        // instead of appending.
        mCurrentPage = 0;
        pullPage(1);
    }

    /** Endless Scroll Listener callback */
    @Override
    public void onLoadMore(int nextPageNumber, int totalItemsCount) {
        // The adapter's flag was set by the last delivered page, so no request is made after a
        // short page or an error.
        if (mPostsAdapter.isLoadMore()) {
            pullPage(nextPageNumber);
        }
    }

    /** Posts and Pagination support */
    protected final void reloadContent() {
        pullPage(1);
        // Replaces the listener added by initRecyclerView with one starting from the reset page
        // count.
        addOnScrollListener(mLayoutManager, mCurrentPage);
    }

    private void subscribeToPosts() {
        // A new subject per subscription, so each created view and each stream after an error has
        // its own; this must run before the first pullPage pushes into it.
        mItemsObservableSubject = BehaviorSubject.create();
        //noinspection ConstantConditions
        mSubscriptions.add(Observable.concat(mItemsObservableSubject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(posts -> {
                            mCurrentPage++;
                            Timber.d(String.format("Page %d is loaded, %d new items", mCurrentPage, posts.size()));

                            // Only the first page after a reset replaces the list; later pages are
                            // appended.
                            if (mCurrentPage == 1) {
                                mPostsAdapter.clear();
                            }
                            // A full page of posts means more may follow
                            mPostsAdapter.setLoadMore(!(posts.isEmpty() || posts.size() != ListsUtil.POST_LIST_PER_PAGE));
                            mPostsAdapter.add(posts);
                            mViewAnimator.setDisplayedChildId(mPostsAdapter.getItems().isEmpty()
                                    ? ANIMATOR_VIEW_EMPTY : ANIMATOR_VIEW_CONTENT);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }, throwable -> {
                            Timber.e(throwable, "Posts loading failed.");
                            mSwipeRefreshLayout.setRefreshing(false);
                            // When the list is already visible, an error keeps the loaded posts,
                            // stops further paging and shows a toast; otherwise the error view
                            // replaces the loader or empty view.
                            if (mViewAnimator.getDisplayedChildId() == R.id.posts_recycler_view) {
                                mPostsAdapter.setLoadMore(false);
                                Toast.makeText(getActivity(), R.string.view_error_message, Toast.LENGTH_SHORT).show();
                            } else {
                                mViewAnimator.setDisplayedChildId(R.id.view_error);
                            }
                            // The error ended the stream: later pages and refreshes go to a new one.
                            subscribeToPosts();
                        }));
    }

    private void pullPage(int pageNextNumber) {
        Timber.d(String.format("Page %d is loading.", pageNextNumber));

        // A null or empty values array means no filtering, and the repository is then called with
        // null.
        final int[] filterValues = mTagFilter.getValues();
        if (filterValues != null && filterValues.length > 0) {
            mItemsObservableSubject.onNext(mPostsRepository.getPosts(pageNextNumber, filterValues));
        } else {
            mItemsObservableSubject.onNext(mPostsRepository.getPosts(pageNextNumber, null));
        }
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        addOnScrollListener(mLayoutManager, mCurrentPage);
    }

    private void addOnScrollListener(LinearLayoutManager layoutManager, int currentPage) {
        // Removing the old listener first means only one endless listener is attached at a time.
        if (mEndlessScrollListener != null) {
            mRecyclerView.removeOnScrollListener(mEndlessScrollListener);
        }
        mEndlessScrollListener = EndlessScrollListener
                .fromLinearLayoutManager(layoutManager, VISIBLE_THRESHOLD, currentPage)
                .setCallback(this);
        mRecyclerView.addOnScrollListener(mEndlessScrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast throws if the host is not a BaseActivity, and a null tracker means no screen
        // view is sent.
        Tracker tracker = ((BaseActivity) getActivity()).getDefaultTracker();

        String screenName = mTagFilter.toString();
        Timber.v("Sending page tracking for screen name: " + screenName);

        if(tracker != null) {
            // For example, a filter whose toString is "ALL" is reported as the screen "List: ALL".
            tracker.setScreenName("List: " + screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}

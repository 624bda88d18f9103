/*
 * Base list screen for posts: it inflates a swipe-to-refresh layout holding a RecyclerView inside
 * a view animator, and leaves onRefresh to subclasses. The host activity must implement Listener,
 * checked in onAttach, and receives each clicked post through onContentClicked. Injection in
 * onCreate must come before the helper is built, and onViewCreated creates a fresh adapter and
 * disposable container for each view. Subclasses push data into mPostsAdapter and add their
 * streams to mSubscriptions, which onDestroyView disposes.
 */
package com.dalradex.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.dalradex.R;
import com.dalradex.DalraDexApp;
import com.dalradex.data.model.Post;
import com.dalradex.data.repository.PostsRepository;
import com.dalradex.ui.adapter.PostsAdapter;
import com.dalradex.ui.helper.PostsHelper;
import com.dalradex.ui.widget.BetterViewAnimator;
import com.dalradex.ui.widget.MultiSwipeRefreshLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public abstract class PostsFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        MultiSwipeRefreshLayout.CanChildScrollUpCallback,
        PostsAdapter.OnPostClickListener {

    private static final String STATE_POSTS = "state_posts";
    private static final String STATE_LOAD_MORE = "state_load_more";
    private static final String STATE_SELECTED_POSITION = "state_selected_position";

    /**
     * Ids of the animator's children, used to choose between the list, empty, error and loading
     * views.
     */
    protected static final int ANIMATOR_VIEW_CONTENT = R.id.posts_recycler_view;
    protected static final int ANIMATOR_VIEW_EMPTY = R.id.view_empty;
    protected static final int ANIMATOR_VIEW_ERROR = R.id.view_error;
    protected static final int ANIMATOR_VIEW_LOADING = R.id.view_loading;

    @BindView(R.id.posts_recycler_view) RecyclerView mRecyclerView;
    @BindView(R.id.posts_animator) BetterViewAnimator mViewAnimator;
    @BindView(R.id.swipe_refresh_layout) MultiSwipeRefreshLayout mSwipeRefreshLayout;

    @Inject PostsRepository mPostsRepository;

    protected Listener listener;

    protected PostsAdapter mPostsAdapter;
    protected LinearLayoutManager mLayoutManager;

    /**
     * NO_POSITION means no post has been clicked in the current view.
     */
    protected int mSelectedPosition = RecyclerView.NO_POSITION;

    protected CompositeDisposable mSubscriptions;

    protected PostsHelper mHelper;

    @Override
    public void onAttach(Activity activity) {
        // The check runs before super.onAttach, so a host without Listener fails before any attach
        // work.
        if (!(activity instanceof Listener)) {
            throw new IllegalStateException("Activity must implement PostsFragment.Listener.");
        }
        super.onAttach(activity);
        listener = (Listener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Injection runs here, after onAttach, so mPostsRepository is only set from this point on,
        // and the helper is built with it.
        DalraDexApp.getComponent(getContext()).inject(this);
        mHelper = new PostsHelper(getActivity(), mPostsRepository);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_posts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init instance variables
        mSubscriptions = new CompositeDisposable();

        List<Post> items = new ArrayList<>();
        // The reset runs before initRecyclerView, so a newly created view scrolls to position 0.
        mSelectedPosition = RecyclerView.NO_POSITION;
        mPostsAdapter = new PostsAdapter(this, items);
        mPostsAdapter.setListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setCanChildScrollUpCallback(this);

        initRecyclerView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save instance variables state
        outState.putInt(STATE_SELECTED_POSITION, mSelectedPosition);
        outState.putBoolean(STATE_LOAD_MORE, mPostsAdapter.isLoadMore());
    }

    @Override
    public void onDestroyView() {
        // Ends every stream added by this class or a subclass, so no result reaches views that are
        // being destroyed.
        mSubscriptions.dispose();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // A no-op listener and the adapter's DUMMY listener replace the real ones, so a click that
        // arrives after detach does not call into the old activity.
        listener = (post, view) -> {
        };
        mPostsAdapter.setListener(PostsAdapter.OnPostClickListener.DUMMY);
        super.onDetach();
    }

    @Override
    public abstract void onRefresh();

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // Direction -1 means upward. Returning true stops the swipe-refresh gesture: it is blocked
        // while the list can still scroll up or while the loading view is shown, and it is allowed
        // only on a visible empty or error view or a list already at its top.
        return (mRecyclerView != null && ViewCompat.canScrollVertically(mRecyclerView, -1))
                || (mViewAnimator != null && mViewAnimator.getDisplayedChildId() == R.id.view_loading);
    }

    public void scrollToTop(boolean smooth) {
        // noinspection ConstantConditions
        if (smooth) {
            mRecyclerView.smoothScrollToPosition(0);
        } else {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onContentClicked(@NonNull Post post, View view, int position) {
        // The position is stored before the host is told, so it is already set if the host's
        // handling reads it.
        mSelectedPosition = position;

        listener.onPostSelected(post, view);
    }

    @CallSuper
    protected void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mPostsAdapter);

        mRecyclerView.scrollToPosition(mSelectedPosition != RecyclerView.NO_POSITION ? mSelectedPosition : 0);
    }

    /**
     * Collects post ids in the adapter's order; with no items the returned list is empty.
     */
    public List<Integer> getPostsIdList() {
        List<Integer> postIds = new ArrayList<>();
        if (!mPostsAdapter.getItems().isEmpty()) {
            for (Post p : mPostsAdapter.getItems()) {
                postIds.add(p.getPostId());
            }
        }
        return postIds;
    }

    public interface Listener {
        void onPostSelected(Post post, View sharedView);
    }
}

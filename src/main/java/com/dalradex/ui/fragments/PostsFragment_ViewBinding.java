/*
 * ButterKnife binding that fills a posts fragment's list, animator and refresh layout from its
 * view and nulls them again on unbind. All three lookups are required, so the layout must provide
 * each id with a matching view type. Unlike the activity bindings, it has no decor-view
 * constructor and cannot be extended.
 */
package com.dalradex.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalradex.R;
import com.dalradex.ui.widget.BetterViewAnimator;
import com.dalradex.ui.widget.MultiSwipeRefreshLayout;

/**
 * Also serves SortedPostsFragment, which has no binding of its own.
 */
public final class PostsFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is what the check in unbind tests.
   */
  private PostsFragment target;

  @UiThread
  public PostsFragment_ViewBinding(PostsFragment target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException when its id is absent or the view has
    // another type; the first failure stops the later lookups.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.posts_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mViewAnimator = Utils.findRequiredViewAsType(source, R.id.posts_animator, "field 'mViewAnimator'", BetterViewAnimator.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", MultiSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PostsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    this.target = null;

    // Dropping these references lets the destroyed view tree be collected while the fragment
    // itself lives on.
    target.mRecyclerView = null;
    target.mViewAnimator = null;
    target.mSwipeRefreshLayout = null;
  }
}

/*
 * Looks up the views of a single-post screen inside a source view and assigns them to a
 * PostFragment's fields, and resolves three theme colors into int fields from the same view's
 * context. The constructor does all the binding at once. unbind() may run once: it clears the view
 * fields and forgets the target, so a second call throws.
 */
package com.dalradex.ui.fragments;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalradex.R;
import com.dalradex.ui.widget.AspectLockedImageView;
import com.dalradex.ui.widget.EmbeddedWebView;

public final class PostFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment, kept only so unbind() can clear its views; null means the bindings are
   * already cleared.
   */
  private PostFragment target;

  @UiThread
  public PostFragment_ViewBinding(PostFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing from source or the view has
    // another type, and the quoted field name goes into that error message.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.post_scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mCoverImage = Utils.findRequiredViewAsType(source, R.id.post_cover, "field 'mCoverImage'", AspectLockedImageView.class);
    target.mCoverContainer = Utils.findRequiredViewAsType(source, R.id.post_cover_container, "field 'mCoverContainer'", FrameLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.post_title, "field 'mTitle'", TextView.class);
    target.mAuthor = Utils.findRequiredViewAsType(source, R.id.post_author, "field 'mAuthor'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.post_date, "field 'mDate'", TextView.class);
    target.mOverview = Utils.findRequiredViewAsType(source, R.id.post_overview, "field 'mOverview'", EmbeddedWebView.class);

    // Colors come from the context of the bound view, and ContextCompat.getColor resolves them the
    // same way on old and new API levels.
    Context context = source.getContext();
    target.mColorThemePrimary = ContextCompat.getColor(context, R.color.theme_primary);
    target.mColorTextWhite = ContextCompat.getColor(context, R.color.body_text_white);
    target.mColorTextSwansBlogRed = ContextCompat.getColor(context, R.color.swansblog_red);
  }

  @Override
  public void unbind() {
    PostFragment target = this.target;
    // Turns a repeated unbind into an error instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the three color ints stay on the fragment because they
    // hold no view or context.
    target.mScrollView = null;
    target.mCoverImage = null;
    target.mCoverContainer = null;
    target.mTitle = null;
    target.mAuthor = null;
    target.mDate = null;
    target.mOverview = null;
  }
}

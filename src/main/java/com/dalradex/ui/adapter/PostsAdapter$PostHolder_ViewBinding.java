/*
 * Binds a PostHolder's views and colors from its row layout, and later releases the view
 * references. The constructor looks up each view by id under the given source view and resolves
 * three colors through the source view's context. findRequiredView and findRequiredViewAsType
 * fail, naming the quoted field, if the id is absent or the view has the wrong type. unbind may
 * run once; a second call throws because the target was already released.
 */
package com.dalradex.ui.adapter;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalradex.R;

public final class PostsAdapter$PostHolder_ViewBinding implements Unbinder {
  private PostsAdapter.PostHolder target;

  @UiThread
  public PostsAdapter$PostHolder_ViewBinding(PostsAdapter.PostHolder target, View source) {
    this.target = target;

    target.mContentContainer = Utils.findRequiredView(source, R.id.post_item_container, "field 'mContentContainer'");
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.post_item_image, "field 'mImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.post_item_title, "field 'mTitleView'", TextView.class);
    target.mAuthorView = Utils.findRequiredViewAsType(source, R.id.post_item_author, "field 'mAuthorView'", TextView.class);
    target.mDateView = Utils.findRequiredViewAsType(source, R.id.post_item_date, "field 'mDateView'", TextView.class);

    // The colors are resolved from the source view's context, so they follow that context's theme
    // and resources.
    Context context = source.getContext();
    target.mColorBackground = ContextCompat.getColor(context, R.color.theme_primary);
    target.mColorTitle = ContextCompat.getColor(context, R.color.body_text_white);
    target.mColorSubtitle = ContextCompat.getColor(context, R.color.body_text_1_inverse);
  }

  @Override
  public void unbind() {
    PostsAdapter.PostHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are nulled; the color fields are plain ints and keep their values after
    // unbind.
    target.mContentContainer = null;
    target.mImageView = null;
    target.mTitleView = null;
    target.mAuthorView = null;
    target.mDateView = null;
  }
}

/*
 * Adds the post pager to the toolbar binding it inherits. The constructor binds the base fields
 * first, and unbind clears the pager before passing on to the base.
 */
package com.dalradex.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.dalradex.R;

public class PostDetailsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept apart from the base class's target so that each level checks and clears only its own.
   */
  private PostDetailsActivity target;

  @UiThread
  public PostDetailsActivity_ViewBinding(PostDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostDetailsActivity_ViewBinding(PostDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookup: ButterKnife throws IllegalStateException if the layout has no
    // post_details_pager view of type ViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.post_details_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PostDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;

    // The base unbind clears mToolbar and runs its own already-cleared check.
    super.unbind();
  }
}

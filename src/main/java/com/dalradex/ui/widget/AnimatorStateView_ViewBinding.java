/*
 * Looks up the message text and image views inside a source view and stores them in an
 * AnimatorStateView's fields, and unbind clears them again. Only the first unbind succeeds: it
 * nulls the target, so a second call throws.
 */
package com.dalradex.ui.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalradex.R;

public final class AnimatorStateView_ViewBinding implements Unbinder {
  private AnimatorStateView target;

  @UiThread
  public AnimatorStateView_ViewBinding(AnimatorStateView target) {
    // The target view itself is the tree searched for the two child ids.
    this(target, target);
  }

  @UiThread
  public AnimatorStateView_ViewBinding(AnimatorStateView target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.message_view_text, "field 'mTextView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.message_view_image, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AnimatorStateView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mImageView = null;
  }
}

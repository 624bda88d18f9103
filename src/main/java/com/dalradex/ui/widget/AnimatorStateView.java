package com.dalradex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalradex.R;

/**
 * One state of a list (empty, error, loading): an image above a message, both taken from the
 * view's android:src and android:text.
 */
public class AnimatorStateView extends LinearLayout {
    // Sorted by attribute id, as obtainStyledAttributes wants.
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    TextView mTextView;
    ImageView mImageView;

    public AnimatorStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_animator_state, this);
        ButterKnife.bind(this);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mImageView.setImageDrawable(a.getDrawable(0));
        mTextView.setText(a.getText(1));
        a.recycle();
    }
}

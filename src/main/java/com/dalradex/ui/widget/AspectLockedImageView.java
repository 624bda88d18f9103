/*
 * Forces the height to the measured width divided by 16/9 in EXACTLY mode, whatever height the
 * parent offered. For example, a width of 1600 pixels gives Math.round(900.0) = 900.
 */
package com.dalradex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width at a fixed aspect ratio.
 */
public class AspectLockedImageView extends ImageView {
    private static final float ASPECT_RATIO = 16f / 9f;

    public AspectLockedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Math.round(width / ASPECT_RATIO), MeasureSpec.EXACTLY));
    }
}

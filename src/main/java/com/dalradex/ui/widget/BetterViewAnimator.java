/*
 * Lets callers choose the visible child by its view id instead of its index, using a linear scan
 * over the children.
 */
package com.dalradex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewAnimator;

/**
 * A ViewAnimator that shows its children by id.
 */
public class BetterViewAnimator extends ViewAnimator {

    public BetterViewAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayedChildId(int id) {
        // The scan starts at the first child, so when ids repeat the first match wins. An id that
        // matches no child leaves the display as it was.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                if (getDisplayedChild() != i) {
                    setDisplayedChild(i);
                }
                return;
            }
        }
    }

    public int getDisplayedChildId() {
        return getChildAt(getDisplayedChild()).getId();
    }
}

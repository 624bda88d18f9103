package com.dalradex.ui.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page once the list scrolls within visibleThreshold rows of its end, then waits
 * until that page has grown the list before asking again.
 */
public final class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager mLayoutManager;
    private final int mVisibleThreshold;
    private final int mStartingPage;
    private int mCurrentPage;
    private int mPreviousTotal;
    // The first page is already on its way when the listener is added.
    private boolean mLoading = true;
    private OnLoadMoreCallback mCallback;

    private EndlessScrollListener(LinearLayoutManager layoutManager, int visibleThreshold,
                                  int currentPage) {
        mLayoutManager = layoutManager;
        mVisibleThreshold = visibleThreshold;
        mStartingPage = currentPage;
        mCurrentPage = currentPage;
    }

    /**
     * @param currentPage the number of pages already loaded
     */
    public static EndlessScrollListener fromLinearLayoutManager(LinearLayoutManager layoutManager,
                                                                int visibleThreshold,
                                                                int currentPage) {
        return new EndlessScrollListener(layoutManager, visibleThreshold, currentPage);
    }

    public EndlessScrollListener setCallback(OnLoadMoreCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = mLayoutManager.getItemCount();
        // A shorter list has been reloaded from its start.
        if (total < mPreviousTotal) {
            mCurrentPage = mStartingPage;
            mPreviousTotal = total;
            mLoading = true;
        }
        if (mLoading && total > mPreviousTotal) {
            mLoading = false;
            mPreviousTotal = total;
        }
        if (!mLoading && mLayoutManager.findLastVisibleItemPosition() + mVisibleThreshold >= total) {
            mLoading = true;
            mCurrentPage++;
            if (mCallback != null) {
                mCallback.onLoadMore(mCurrentPage + 1, total);
            }
        }
    }

    public interface OnLoadMoreCallback {
        void onLoadMore(int nextPageNumber, int totalItemsCount);
    }
}

/*
 * RecyclerView adapter base that holds a list of items plus a flag for one extra row after them.
 * getItemCount, getItemViewType and isLoadMore(int) all work out the rows from that flag and the
 * list size. Every method that changes them calls notifyDataSetChanged, so the whole list is
 * rebound each time.
 */
package com.dalradex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dalradex.R;

import java.util.List;

/**
 * A list adapter that, while more items may come, ends with a loading row. Item rows have view
 * type 2 and are created by the subclass.
 */
public abstract class EndlessAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must differ from VIEW_TYPE_ITEM, or onCreateViewHolder could not tell the loading row from
     * an item.
     */
    private static final int VIEW_TYPE_LOAD_MORE = 1;
    protected static final int VIEW_TYPE_ITEM = 2;

    protected final LayoutInflater mInflater;
    /**
     * The list passed in is kept and changed in place by add and clear; it is not copied.
     */
    protected final List<T> mItems;
    private boolean mLoadMore;

    public EndlessAdapter(Context context, List<T> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    protected abstract VH onCreateItemHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The loading row is built here, so subclasses only ever create item holders.
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(
                    mInflater.inflate(R.layout.item_load_more, parent, false)) {
            };
        }
        // Every other view type is passed on to the subclass.
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMore(position) ? VIEW_TYPE_LOAD_MORE : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // E.g. 10 items with the flag on give 11 rows; with the flag off, 10.
        return mItems.size() + (mLoadMore ? 1 : 0);
    }

    public boolean isLoadMore() {
        return mLoadMore;
    }

    public boolean isLoadMore(int position) {
        // The extra row sits one past the last item: with 10 items, only position 10 qualifies,
        // and never while the flag is off.
        return mLoadMore && position == mItems.size();
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
        notifyDataSetChanged();
    }

    /**
     * Appends to the end, so the loading row, if shown, moves down behind the new items.
     */
    public void add(List<T> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return mItems;
    }
}

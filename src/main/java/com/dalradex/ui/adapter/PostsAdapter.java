/*
 * Feeds posts into a RecyclerView as rows, on top of an EndlessAdapter base that supplies the item
 * list, the inflater and the load-more position check. The constructor injects an
 * AuthorsRepository through the app component, and each PostHolder uses it to fill the author name
 * asynchronously while title, date and cover image are set straight away. Row clicks go to a
 * single OnPostClickListener, which starts as the no-op DUMMY until setListener replaces it. Image
 * loads are tied to the hosting fragment through Glide.
 */
package com.dalradex.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.florent37.glidepalette.GlidePalette;
import com.dalradex.R;
import com.dalradex.DalraDexApp;
import com.dalradex.data.model.Author;
import com.dalradex.data.model.Post;
import com.dalradex.data.repository.AuthorsRepository;
import com.dalradex.utils.ImageUtils;
import com.dalradex.utils.UiUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class PostsAdapter extends EndlessAdapter<Post, PostsAdapter.PostHolder> {
    @NonNull
    private final android.support.v4.app.Fragment mFragment;
    @NonNull
    private OnPostClickListener mClickListener = OnPostClickListener.DUMMY;
    @Inject
    AuthorsRepository authorsRepository;

    public PostsAdapter(@NonNull Fragment fragment, List<Post> items) {
        // A null list is replaced by an empty ArrayList before it reaches the base class.
        super(fragment.getActivity(), items == null ? new ArrayList<>() : items);
        mFragment = fragment;

        setHasStableIds(false);

        // The fragment must already be attached, because both the base constructor and the
        // component lookup use its activity; authorsRepository stays null until this line runs.
        DalraDexApp.getComponent(fragment.getActivity()).inject(this);
    }

    public void setListener(@NonNull OnPostClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The load-more position has no post behind it, so it reports -1 instead of reading
        // mItems; every other position uses the post's id.
        return isLoadMore(position) ? -1 : mItems.get(position).getId();
    }

    @Override
    protected PostHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new PostHolder(mInflater.inflate(R.layout.item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item rows are bound; any other view type, such as the load-more row, is left as it
        // was created.
        if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            final PostHolder h = (PostHolder) holder;
            h.bind(mItems.get(position));
        }
    }

    public interface OnPostClickListener {
        /**
         * A no-op default, so mClickListener never needs a null check before a click is passed on.
         */
        OnPostClickListener DUMMY = (post, view, position) -> {
        };

        void onContentClicked(@NonNull Post post, View view, int position);
    }

    final class PostHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.post_item_container)
        View mContentContainer;

        @BindView(R.id.post_item_image)
        ImageView mImageView;

        @BindView(R.id.post_item_title)
        TextView mTitleView;

        @BindView(R.id.post_item_author)
        TextView mAuthorView;

        @BindView(R.id.post_item_date)
        TextView mDateView;

        @BindColor(R.color.theme_primary)
        int mColorBackground;

        @BindColor(R.color.body_text_white)
        int mColorTitle;

        @BindColor(R.color.body_text_1_inverse)
        int mColorSubtitle;

        // The author lookup of the post this row shows now.
        Disposable mAuthorLookup;

        public PostHolder(View itemView) {
            super(itemView);
            // Fills the @BindView and @BindColor fields, which stay unset until this call.
            ButterKnife.bind(this, itemView);
        }

        public void bind(@NonNull final Post post) {

            // The author name is filled by the callback; a failed lookup blanks the field instead
            // of leaving earlier text. A recycled row drops the lookup of the post it showed.
            if (mAuthorLookup != null) {
                mAuthorLookup.dispose();
            }
            authorsRepository.getAuthorByIdObservable(post.getAuthorId(), new SingleObserver<Author>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    mAuthorLookup = d;
                }

                @Override
                public void onSuccess(@NonNull Author author) {
                    mAuthorView.setText(author.getName());
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    mAuthorView.setText("");
                }
            });

            // The post is captured when the row is bound, but getAdapterPosition is read at click
            // time, so the reported position stays current after items shift.
            mContentContainer.setOnClickListener(view -> mClickListener.onContentClicked(post, view, getAdapterPosition()));

            mTitleView.setText(post.getTitle());
            mDateView.setText(UiUtils.getRelativeTimeDifference(post.getPublishedAt()));

            // A null or zero-length image hides the view with GONE, so the row gives up that
            // space; the VISIBLE call restores the view on a recycled row that hid it earlier.
            if (post.getImage() != null && post.getImage().length() != 0) {
                mImageView.setVisibility(View.VISIBLE);
                // Glide is scoped to the fragment so the load follows the fragment's lifecycle;
                // GlidePalette is given the same URL as the load itself.
                Glide.with(mFragment)
                        .load(ImageUtils.getImageUrl(post.getImage()))
                        .crossFade()
                        .placeholder(R.color.post_poster_placeholder)
                        .listener(GlidePalette.with(ImageUtils.getImageUrl(post.getImage())))
                        .into(mImageView);
            } else {
                mImageView.setVisibility(View.GONE);
            }
        }
    }
}

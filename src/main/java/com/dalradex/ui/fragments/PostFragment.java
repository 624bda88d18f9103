/*
 * Shows one blog post, with its title, author, relative date, HTML body and cover image, plus a
 * share action and a screen-view hit. The post arrives as a Parcelable argument, as an id resolved
 * through PostsRepository, or from saved state, and every path ends in onPostLoaded(Post), which
 * fills the views and records mPost. Id lookups are pushed into a BehaviorSubject of observables
 * that is concatenated, so the lookups run one after another and deliver on the main thread.
 * mSubscriptions is created in onActivityCreated and disposed in onDestroyView, and it holds that
 * pipeline and the author lookups.
 */
package com.dalradex.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dalradex.R;
import com.dalradex.DalraDexApp;
import com.dalradex.data.model.Author;
import com.dalradex.data.model.Post;
import com.dalradex.data.repository.AuthorsRepository;
import com.dalradex.data.repository.PostsRepository;
import com.dalradex.ui.activity.BaseActivity;
import com.dalradex.ui.activity.PostDetailsActivity;
import com.dalradex.ui.widget.AspectLockedImageView;
import com.dalradex.ui.widget.EmbeddedWebView;
import com.dalradex.utils.ImageUtils;
import com.dalradex.utils.UiUtils;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Inject;

import timber.log.Timber;

public final class PostFragment extends BaseFragment {

    /**
     * This key carries a whole Post as an argument and is also the saved-state key for mPost.
     */
    public static final String ARG_POST = "arg_post";
    public static final String ARG_POST_ID = "arg_post_id";
    private static final String BLOG_URL = "https://blog.example/";
    /**
     * Stays null unless the host is a PostDetailsActivity; toolbar updates are then skipped.
     */
    @Nullable
    Toolbar mToolbar;
    @BindColor(R.color.body_text_white)
    int mColorTextWhite;
    @BindColor(R.color.swansblog_red)
    int mColorTextSwansBlogRed;
    @BindColor(R.color.theme_primary)
    int mColorThemePrimary;
    @BindView(R.id.post_scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.post_cover_container)
    FrameLayout mCoverContainer;
    @BindView(R.id.post_cover)
    AspectLockedImageView mCoverImage;
    @BindView(R.id.post_title)
    TextView mTitle;
    @BindView(R.id.post_overview)
    EmbeddedWebView mOverview;
    @Inject
    PostsRepository mPostsRepository;
    @Inject
    AuthorsRepository mAuthorsRepository;
    @BindView(R.id.post_author)
    TextView mAuthor;
    @BindView(R.id.post_date)
    TextView mDate;
    /**
     * Each emitted inner Observable is one post lookup; concat subscribes to them in order,
     * waiting for each to complete before starting the next.
     */
    BehaviorSubject<Observable<Post>> observableBehaviorSubject;
    /**
     * Set by the host to mark this page as the one on screen; only then does a loaded post retitle
     * the toolbar.
     */
    private boolean mIsVisibleView = false;
    private Post mPost;
    /**
     * Records a resume that happened before any post was loaded, so the tracking hit is sent once
     * the post arrives.
     */
    private boolean mHasResumed = false;
    private CompositeDisposable mSubscriptions;

    /**
     * Only the id is stored, so the post is fetched in onActivityCreated.
     */
    public static PostFragment newInstance(int postId) {
        Bundle args = new Bundle();
        args.putInt(ARG_POST_ID, postId);
        PostFragment postFragment = new PostFragment();
        postFragment.setArguments(args);
        return postFragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The repositories are injected here, before onActivityCreated uses them.
        DalraDexApp.getComponent(getContext()).inject(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without this, onCreateOptionsMenu is not called and the share item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_post, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trySetupToolbar();
    }

    public boolean isVisibleView() {
        return mIsVisibleView;
    }

    public void setIsVisibleView(boolean val) {
        this.mIsVisibleView = val;
    }

    /**
     * Sets both the logo text view inside the toolbar, when it exists, and the toolbar title;
     * nothing happens without a toolbar or before a post is loaded.
     */
    public void setToolbarTitle() {
        if (mToolbar != null && mPost != null) {
            final TextView tv = mToolbar.findViewById(R.id.logo_main_text);
            if (tv != null)
                tv.setText(mPost.getTitle());
            mToolbar.setTitle(mPost.getTitle());

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subject and the container are created again on each call, so a re-created fragment
        // starts a fresh pipeline.
        observableBehaviorSubject = BehaviorSubject.create();
        mSubscriptions = new CompositeDisposable();
        // Because of concat, an id sent before the previous lookup completes waits for it; an
        // error from any lookup ends the whole stream and is only logged.
        mSubscriptions.add(Observable.concat(observableBehaviorSubject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        post -> {
                            Timber.d(String.format("Loading Post by id: %d", post.getPostId()));
                            observableBehaviorSubject.unsubscribeOn(AndroidSchedulers.mainThread());
                            onPostLoaded(post);
                        },
                        throwable -> Timber.d(mPost != null
                                ? String.format("Loading Post by id failed: %d", mPost.getPostId())
                                : "Loading Post by id failed")));
        // Arguments take precedence over saved state: a Post argument is shown at once, otherwise
        // the id argument is looked up, and getInt yields 0 when that key is absent.
        if(getArguments() != null) {
            Post post = getArguments().getParcelable(ARG_POST);
            if(post != null)
                onPostLoaded(post);
            else {
                int postId = getArguments().getInt(ARG_POST_ID);
                onPostLoaded(postId);
            }
        } else if (savedInstanceState != null) {
            mPost = savedInstanceState.getParcelable(ARG_POST);
            onPostLoaded(mPost);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_post, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no post loaded yet, the item falls through to the superclass.
        if (item.getItemId() == R.id.menu_share && mPost != null) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mPost.getTitle());
            // The shared text is the title, a space, then BLOG_URL followed by the post's slug and
            // a trailing slash.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, mPost.getTitle() + " " + BLOG_URL + mPost.getSlug() + "/");
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_post_subject)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // If no post has loaded yet, null is stored here.
        outState.putParcelable(ARG_POST, mPost);
    }

    @Override
    public void onDestroyView() {
        // Disposes the id pipeline and any author lookup still pending, so no callback writes to
        // views after they are gone.
        mSubscriptions.dispose();
        super.onDestroyView();
    }

    private void trySetupToolbar() {
        if (getActivity() instanceof PostDetailsActivity) {
            final PostDetailsActivity activity = (PostDetailsActivity) getActivity();
            mToolbar = activity.getToolbar();
        }
    }

    private void onPostLoaded(int postId) {
        // Hands the lookup to the concatenated pipeline instead of subscribing here, which keeps
        // the lookups in order.
        observableBehaviorSubject.onNext(mPostsRepository.getPostByIdObservable(postId));
    }

    private void onPostLoaded(Post post) {
        // mPost is set first, so the share action, saved state and tracking all see this post.
        mPost = post;
        Timber.v("onPostLoaded: " + post.toString());

        // The author id stands in until the lookup, which may answer at once, gives the name; a
        // failed lookup blanks the author view. The lookup ends with the view.
        mAuthor.setText(post.getAuthorId() + "");
        mAuthorsRepository.getAuthorByIdObservable(post.getAuthorId(), new SingleObserver<Author>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mSubscriptions.add(d);
            }

            @Override
            public void onSuccess(@NonNull Author author) {
                mAuthor.setText(author.getName());
            }

            @Override
            public void onError(@NonNull Throwable e) {
                mAuthor.setText("");
            }
        });

        mTitle.setText(post.getTitle());
        mDate.setText(UiUtils.getRelativeTimeDifference(post.getPublishedAt()));
        mOverview.setHtml(post.getHtml());

        // Only the page marked visible sets the toolbar title, so a page that loads while hidden
        // leaves the title alone.
        if (mIsVisibleView) {
            setToolbarTitle();
        }

        // The flag is cleared before sending, so one resume yields one hit even if another post
        // loads later.
        if (mHasResumed) {
            mHasResumed = false;
            sendViewTracked();
        }

        System.out.println("Trying to load: " + ImageUtils.getImageUrl(post.getImage()));
        Glide.with(this)
                .load(ImageUtils.getImageUrl(post.getImage()))
                .placeholder(R.color.post_cover_placeholder)
                .centerCrop()
                .crossFade()
                .into(mCoverImage);
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        // With a post already loaded the hit goes out now; otherwise onPostLoaded sends it when
        // the post arrives.
        if (mPost != null) {
            sendViewTracked();
        } else {
            mHasResumed = true;
        }
    }

    private void sendViewTracked() {
        // A host that is not a BaseActivity makes this cast throw; a null tracker only skips
        // sending, and the log line is still written.
        final Tracker tracker = ((BaseActivity) getActivity()).getDefaultTracker();
        // For example, post 42 titled Hello gives the screen name View[42]: Hello.
        final String screenName = String.format("View[%d]: %s", mPost.getPostId(), mPost.getTitle());
        Timber.v("Sending page tracking for screen name: " + screenName);
        if(tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}

package com.dalradex.ui.helper;

import android.app.Activity;

import com.dalradex.data.repository.PostsRepository;

/**
 * Holds the screen and the posts repository that a posts list works with.
 */
public final class PostsHelper {
    private final Activity mActivity;
    private final PostsRepository mPostsRepository;

    public PostsHelper(Activity activity, PostsRepository postsRepository) {
        mActivity = activity;
        mPostsRepository = postsRepository;
    }
}

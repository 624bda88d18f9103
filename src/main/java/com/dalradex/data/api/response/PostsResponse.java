/*
 * Holds a parsed posts reply: a status code, a message, an item count and the list of posts.
 */
package com.dalradex.data.api.response;

import com.google.gson.annotations.Expose;
import com.dalradex.data.model.Post;

import java.util.List;

public final class PostsResponse {
    @Expose
    public int status;

    @Expose
    public String message;

    @Expose
    public int count;

    @Expose
    public List<Post> posts;
}

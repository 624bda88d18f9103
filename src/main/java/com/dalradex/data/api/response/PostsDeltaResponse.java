/*
 * Holds a parsed posts delta reply: a status, a message and a delta timestamp, plus a nested
 * object that carries two Post lists, named posts and updates.
 */
package com.dalradex.data.api.response;

import com.google.gson.annotations.Expose;
import com.dalradex.data.model.Post;

import java.util.Date;
import java.util.List;

public class PostsDeltaResponse {

    @Expose
    public int status;

    @Expose
    public String message;

    @Expose
    public Date delta;

    @Expose
    public PostsData posts;

    public static class PostsData {
        @Expose
        public List<Post> posts;

        @Expose
        public List<Post> updates;

    }
}

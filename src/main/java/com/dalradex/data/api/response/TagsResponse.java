/*
 * Holds a parsed tags reply: a status code, a message, an item count and the list of tags.
 */
package com.dalradex.data.api.response;

import com.google.gson.annotations.Expose;
import com.dalradex.data.model.Tag;

import java.util.List;

public class TagsResponse {
    @Expose
    public int status;

    @Expose
    public String message;

    @Expose
    public int count;

    @Expose
    public List<Tag> tags;
}

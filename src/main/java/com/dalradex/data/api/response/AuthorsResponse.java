/*
 * Holds a parsed authors reply: a status code, a message, an item count and the list of authors.
 */
package com.dalradex.data.api.response;

import com.google.gson.annotations.Expose;
import com.dalradex.data.model.Author;

import java.util.List;

public class AuthorsResponse {
    @Expose
    public int status;

    @Expose
    public String message;

    @Expose
    public int count;

    @Expose
    public List<Author> authors;
}

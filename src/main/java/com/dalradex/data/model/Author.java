/*
 * Plain data holder for an author. Gson fills the exposed fields from JSON, and other code builds
 * or updates one through setters that return the same object, so calls can be chained in one
 * expression. The server's id and the local row id are kept in two separate fields.
 */
package com.dalradex.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An author, as the API sends it and as AuthorMeta stores it. The local row id is not read from
 * JSON.
 */
public class Author {
    /**
     * Being transient, Gson neither reads nor writes it, so it stays 0 until setId is called.
     */
    private transient int id;

    @Expose
    @SerializedName("id")
    private int authorId;

    @Expose
    private String name;

    @Expose
    private String slug;

    @Expose
    private String uuid;

    @Expose
    private String email;

    @Expose
    private String image;

    public int getId() {
        return id;
    }

    /**
     * Returns this, e.g. new Author().setId(3).setName(name) in one chain.
     */
    public Author setId(int id) {
        this.id = id;
        return this;
    }

    public int getAuthorId() {
        return authorId;
    }

    public Author setAuthorId(int authorId) {
        this.authorId = authorId;
        return this;
    }

    public String getName() {
        return name;
    }

    public Author setName(String name) {
        this.name = name;
        return this;
    }

    public String getSlug() {
        return slug;
    }

    public Author setSlug(String slug) {
        this.slug = slug;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public Author setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public Author setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getImage() {
        return image;
    }

    public Author setImage(String image) {
        this.image = image;
        return this;
    }
}

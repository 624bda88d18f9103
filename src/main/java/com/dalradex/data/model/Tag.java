/*
 * Data holder for a tag that Gson fills from JSON. Its setters return the tag so calls can be
 * chained, and the server id and the local row id live in separate fields.
 */
package com.dalradex.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tag, as the API sends it and as TagMeta stores it. The local row id is not read from JSON.
 */
public class Tag {
    /**
     * Transient, so Gson neither reads nor writes it; it stays 0 until setId is called.
     */
    private transient int id;

    /**
     * The JSON "id" key is mapped here, not to id.
     */
    @Expose
    @SerializedName("id")
    private int tagId;

    @Expose
    private String name;

    @Expose
    private String slug;

    @Expose
    private String uuid;

    public int getId() {
        return id;
    }

    public Tag setId(int id) {
        this.id = id;
        return this;
    }

    public int getTagId() {
        return tagId;
    }

    public Tag setTagId(int tagId) {
        this.tagId = tagId;
        return this;
    }

    public String getName() {
        return name;
    }

    public Tag setName(String name) {
        this.name = name;
        return this;
    }

    public String getSlug() {
        return slug;
    }

    public Tag setSlug(String slug) {
        this.slug = slug;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public Tag setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
}

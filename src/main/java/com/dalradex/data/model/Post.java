/*
 * Post data holder that Gson fills from JSON and that can be flattened into a Parcel and rebuilt
 * from it. writeToParcel and the Parcel constructor must handle the same fields, in the same order
 * and with the same types, because a Parcel is read back strictly in sequence. Values a Parcel
 * primitive cannot carry as null (dates, the tag list) are written with markers, so they come back
 * as null. Android rebuilds a Post through CREATOR, which calls the protected constructor.
 */
package com.dalradex.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A post, as the API sends it and as PostMeta stores it. The local row id is not read from JSON;
 * tags holds the post's tag ids. Parcelable, so it can travel in a Bundle or an Intent.
 */
public class Post implements Parcelable {
    /**
     * Transient: Gson skips this local row id in both directions, but writeToParcel still carries
     * it.
     */
    private transient int id;

    /**
     * The JSON "id" goes here, leaving id free for the local row.
     */
    @Expose
    @SerializedName("id")
    private int postId;

    @Expose
    private String uuid;

    @Expose
    private String title;

    @Expose
    private String slug;

    @Expose
    private String html;

    @Expose
    private String image;

    @Expose
    @SerializedName("meta_title")
    private String metaTitle;

    @Expose
    @SerializedName("meta_description")
    private String metaDescription;

    @Expose
    @SerializedName("author_id")
    private int authorId;

    @Expose
    @SerializedName("published_at")
    private Date publishedAt;

    @Expose
    @SerializedName("updated_at")
    private Date updatedAt;

    /**
     * Gson matches the lower-case names declared on the Status constants.
     */
    @Expose
    private Status status;

    /**
     * May stay null when the JSON has no tags; the Parcel code keeps null and empty apart.
     */
    @Expose
    private List<Integer> tags;

    /**
     * Used by Gson and by code that builds a post through the chained setters.
     */
    public Post() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; moving one line on either side shifts every
     * later value.
     */
    protected Post(Parcel in) {
        id = in.readInt();
        postId = in.readInt();
        uuid = in.readString();
        title = in.readString();
        slug = in.readString();
        html = in.readString();
        image = in.readString();
        metaTitle = in.readString();
        metaDescription = in.readString();
        authorId = in.readInt();
        // readDate turns the Long.MIN_VALUE marker back into null.
        publishedAt = readDate(in);
        updatedAt = readDate(in);
        String statusName = in.readString();
        // The stored text is the constant's name, e.g. "DRAFT", so valueOf finds it; an unknown
        // name would throw IllegalArgumentException.
        status = statusName == null ? null : Status.valueOf(statusName);
        // A 1 means a list follows. With 0, tags stays null rather than becoming an empty list.
        if (in.readInt() == 1) {
            tags = new ArrayList<>();
            // Elements are appended to the new list in the order writeList wrote them.
            in.readList(tags, Integer.class.getClassLoader());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(postId);
        dest.writeString(uuid);
        dest.writeString(title);
        dest.writeString(slug);
        dest.writeString(html);
        dest.writeString(image);
        dest.writeString(metaTitle);
        dest.writeString(metaDescription);
        dest.writeInt(authorId);
        // writeLong cannot carry null, so Long.MIN_VALUE is reserved as the marker for a missing
        // date.
        dest.writeLong(publishedAt == null ? Long.MIN_VALUE : publishedAt.getTime());
        dest.writeLong(updatedAt == null ? Long.MIN_VALUE : updatedAt.getTime());
        // writeString accepts null and readString gives it back as null, so a missing status stays
        // missing.
        dest.writeString(status == null ? null : status.name());
        // Presence flag, written before the list, that the constructor checks before it reads one.
        dest.writeInt(tags == null ? 0 : 1);
        if (tags != null) {
            dest.writeList(tags);
        }
    }

    /**
     * Counterpart of the date writes: e.g. 0L gives the epoch Date, and Long.MIN_VALUE gives null.
     */
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == Long.MIN_VALUE ? null : new Date(time);
    }

    @Override
    public int describeContents() {
        // 0 because the post holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up a public static field with exactly this name to rebuild a Parcelable.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            // Used when Post arrays are read from a Parcel; every slot starts as null.
            return new Post[size];
        }
    };

    public int getId() {
        return id;
    }

    public Post setId(int id) {
        this.id = id;
        return this;
    }

    public int getPostId() {
        return postId;
    }

    public Post setPostId(int postId) {
        this.postId = postId;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public Post setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Post setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSlug() {
        return slug;
    }

    public Post setSlug(String slug) {
        this.slug = slug;
        return this;
    }

    public String getHtml() {
        return html;
    }

    public Post setHtml(String html) {
        this.html = html;
        return this;
    }

    public String getImage() {
        return image;
    }

    public Post setImage(String image) {
        this.image = image;
        return this;
    }

    public String getMetaTitle() {
        return metaTitle;
    }

    public Post setMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
        return this;
    }

    public String getMetaDescription() {
        return metaDescription;
    }

    public Post setMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
        return this;
    }

    public int getAuthorId() {
        return authorId;
    }

    public Post setAuthorId(int authorId) {
        this.authorId = authorId;
        return this;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    public Post setPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
        return this;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Post setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public Post setStatus(Status status) {
        this.status = status;
        return this;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this post.
     */
    public List<Integer> getTags() {
        return tags;
    }

    /**
     * Keeps the given list by reference; null is allowed and is written to a Parcel as absent.
     */
    public Post setTags(List<Integer> tags) {
        this.tags = tags;
        return this;
    }
}

package com.dalradex.data.repository;

import com.dalradex.data.model.Tag;

import io.reactivex.Observable;

import java.util.List;

/**
 * Only discoverTags returns an Observable, and the other reads return values directly. saveTags
 * and bulkSaveTags take the same List<Tag>, so the method name alone decides which write path
 * runs. Write methods return void and report no completion.
 */
public interface TagsRepository {
    /**
     * Returns the list of Tags discovered on the remote host.
     *
     * @return Observable for the discovered list of Tags
     */
    Observable<List<Tag>> discoverTags();

    /**
     * Returns the tag with the given id from the database.
     *
     * @param _id Id of the tag
     *
     * @return Tag.
     */
    Tag getTagById(int _id);

    /**
     * Returns the list of all tags.
     *
     * @return The list fo all tags.
     */
    List<Tag> getAllTags();

    /**
     * Save an tag to the database.
     *
     * @param tag An tag.
     */
    void saveTag(Tag tag);

    /**
     * Update an tag in the database.
     *
     * @param tag An tag.
     */
    void updateTag(Tag tag);

    /**
     * Delete an tag from database.
     *
     * @param tag An tag.
     */
    void deleteTag(Tag tag);

    /**
     * Returns the number of tags in the database.
     *
     * @return Number of tags.
     */
    int getTagsCount();

    /**
     * Saves list of tags to the database at one time.
     *
     * @param tags List of tags.
     */
    void bulkSaveTags(List<Tag> tags);

    /**
     * Save Taggable to the database.
     *
     * @param tags List of Taggable.
     */
    void saveTags(List<Tag> tags);
}

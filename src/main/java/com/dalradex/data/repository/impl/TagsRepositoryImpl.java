/*
 * Reads and writes tags through a remote API and a content provider. Lookups and counts query the
 * provider on the caller's thread, while writes go through AsyncQueryHandler and return before
 * they run. bulkSaveTags checks each tag by id, then calls updateTag or saveTag, and saveTags
 * inserts without that check.
 */
package com.dalradex.data.repository.impl;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import com.squareup.sqlbrite.BriteContentResolver;
import com.dalradex.data.api.TagsApi;
import com.dalradex.data.model.Tag;
import com.dalradex.data.provider.DalraDexContract;
import com.dalradex.data.provider.meta.TagMeta;
import com.dalradex.data.repository.TagsRepository;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TagsRepositoryImpl implements TagsRepository {
    private TagsApi mTagsApi;
    private ContentResolver mContentResolver;
    private BriteContentResolver mBriteContentResolver;

    public TagsRepositoryImpl(final TagsApi tagsApi,
                              final ContentResolver contentResolver,
                              final BriteContentResolver briteContentResolver) {
        mTagsApi = tagsApi;
        mContentResolver = contentResolver;
        mBriteContentResolver = briteContentResolver;
    }

    @Override
    public Observable<List<Tag>> discoverTags() {
        // Same 5-second timeout, up to three retries and IO scheduling as the posts download; only
        // the response's tags list is emitted.
        return mTagsApi.tags()
                .timeout(5L, TimeUnit.SECONDS)
                .retry(3L)
                .map(response -> response.tags)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Tag getTagById(final int tagId) {
        // Blocking query; returns the first mapped tag, or null when no row matches or mapping
        // throws.
        Cursor cursor = mContentResolver.
                query(DalraDexContract.Tags.buildTagsUri(Integer.toString(tagId)),
                        TagMeta.PROJECTION, null, null, null);
        try {
            List<Tag> tags = TagMeta.PROJECTION_MAP.apply(cursor);

            if (tags.isEmpty()) {
                return null;
            }

            return tags.get(0);

        } catch (Exception ex) {
            return null;
        } finally {
            // Runs after every return, so the cursor is always closed.
            cursor.close();
        }
    }

    @Override
    public List<Tag> getAllTags() {
        // Blocking query on the caller's thread; results are copied into a fresh list so a list
        // comes back even when mapping throws.
        final Cursor cursor = mContentResolver.query(DalraDexContract.Tags.CONTENT_URI,
                TagMeta.PROJECTION,
                null,
                null,
                null);

        List<Tag> tags = new ArrayList<>();
        try {
            tags.addAll(TagMeta.PROJECTION_MAP.apply(cursor));
        } catch(Exception ex) {
            // A mapping failure leaves the list empty.
        }

        // Closing happens after the catch, which swallows the exception, so the cursor is closed
        // either way.
        cursor.close();

        return tags;
    }

    @Override
    public void saveTags(final List<Tag> tags) {
        // Each tag is inserted without an existence check, unlike bulkSaveTags, so an insert is
        // issued for already stored tags too.
        if (!tags.isEmpty()) {
            for (Tag tag : tags) {
                saveTag(tag);
            }
        }
    }

    @Override
    public void saveTag(final Tag tag) {
        // The insert runs on AsyncQueryHandler's worker thread after this method returns.
        AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
        };
        queryHandler.startInsert(-1, null, DalraDexContract.Tags.CONTENT_URI,
                new TagMeta.Builder().tag(tag).build());
    }

    @Override
    public void deleteTag(final Tag tag) {
        final String selection = "id = ?";
        final String[] arguments = new String[]{String.valueOf(tag.getTagId())};

        AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
        };
        queryHandler.startDelete(-1, null, DalraDexContract.Tags.CONTENT_URI,
                selection, arguments);
    }

    @Override
    public int getTagsCount() {
        // Counts the rows returned for the full projection, synchronously.
        Cursor cursor = mContentResolver.query(DalraDexContract.Tags.CONTENT_URI,
                TagMeta.PROJECTION, null, null, null);

        int tagsCount = cursor.getCount();
        cursor.close();

        return tagsCount;
    }

    @Override
    public void updateTag(final Tag tag) {
        AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
        };
        // Addressed by the tag's id URI, so no selection is needed; values come from
        // TagMeta.Builder.
        queryHandler.startUpdate(-1, null,
                DalraDexContract.Tags.buildTagsUri(Integer.toString(tag.getTagId())),
                new TagMeta.Builder().tag(tag).build(), null, null);
    }

    @Override
    public void bulkSaveTags(final List<Tag> tags) {
        // One handler and existence query per tag; onQueryComplete is delivered on this thread,
        // which therefore needs a Looper.
        for (final Tag tag : tags) {
            // Updates the tag if it is already stored, inserts it otherwise
            AsyncQueryHandler queryHandler = new AsyncQueryHandler(mContentResolver) {
                @Override
                protected void onQueryComplete(final int token, final Object cookie,
                                               final Cursor cursor) {
                    // For example, tag 5 with a stored row calls updateTag, and with none calls
                    // saveTag.
                    if (cursor.getCount() > 0) {
                        updateTag(tag);
                    } else {
                        saveTag(tag);
                    }

                    cursor.close();
                }
            };
            queryHandler.startQuery(-1, null,
                    DalraDexContract.Tags.buildTagsUri(Integer.toString(tag.getTagId())),
                    TagMeta.PROJECTION, null, null, null);
        }
    }
}

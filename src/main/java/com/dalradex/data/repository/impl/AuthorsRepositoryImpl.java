/*
 * Bridges a remote authors API and the authors table of a content provider. discoverAuthors
 * fetches from the network on the io scheduler. Reads query the ContentResolver and turn cursor
 * rows into Author objects with AuthorMeta.PROJECTION_MAP. Writes go through AsyncQueryHandler, so
 * saveAuthor, updateAuthor, deleteAuthor and bulkSaveAuthors return before the provider has
 * changed anything. bulkSaveAuthors reuses updateAuthor and saveAuthor, choosing between them per
 * author after an asynchronous lookup by id.
 */
package com.dalradex.data.repository.impl;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.squareup.sqlbrite.BriteContentResolver;
import com.dalradex.data.api.AuthorsApi;
import com.dalradex.data.model.Author;
import com.dalradex.data.provider.DalraDexContract;
import com.dalradex.data.provider.meta.AuthorMeta;
import com.dalradex.data.repository.AuthorsRepository;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

public class AuthorsRepositoryImpl implements AuthorsRepository {
    private AuthorsApi mAuthorsApi;
    private ContentResolver mContentResolver;
    private BriteContentResolver mBriteContentResolver;

    public AuthorsRepositoryImpl(final AuthorsApi authorsApi,
                                 final ContentResolver contentResolver,
                                 final BriteContentResolver briteContentResolver) {
        mAuthorsApi = authorsApi;
        mContentResolver = contentResolver;
        mBriteContentResolver = briteContentResolver;
    }

    @Override
    public Observable<List<Author>> discoverAuthors() {
        // Each attempt gets its own 5 second timeout because timeout sits before retry; retry(3)
        // resubscribes on any error, timeouts included, so at most four attempts run, roughly 20
        // seconds in the worst case.
        return mAuthorsApi.authors()
                .timeout(5L, TimeUnit.SECONDS)
                .retry(3)
                .map(authorsResponse -> authorsResponse.authors)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Author getAuthorById(final int _id) {
        // The id goes into the row URI as text, e.g. 7 becomes "7".
        Uri uri = DalraDexContract.Authors.buildAuthorsUri(Integer.toString(_id));
        Cursor authorsCursor = mContentResolver.query(uri, AuthorMeta.PROJECTION, null, null, null);
        Author author = null;

        // A mapping failure is swallowed, so null means either no matching row or an unreadable
        // one. Only the first row is used if several match.
        try {
            List<Author> authors = AuthorMeta.PROJECTION_MAP.apply(authorsCursor);
            if (!authors.isEmpty()) {
                author = authors.get(0);
            }
        } catch (Exception e) {
            // Ignore.
        }
        authorsCursor.close();

        return author;
    }

    @Override
    public void getAuthorByIdObservable(final int _id, final SingleObserver<Author> observer) {
        // The observer gets its disposable at once, then the first row, or an error when no row
        // matches or mapping throws. Nothing is delivered once it is disposed.
        Single.<Author>create(emitter -> {
            // AsyncQueryHandler needs a Looper on the thread that creates it; with no subscribeOn,
            // that is the subscribing thread, which also receives onQueryComplete.
            AsyncQueryHandler asyncQueryHandler = new AsyncQueryHandler(mContentResolver) {
                @Override
                protected void onQueryComplete(final int token,
                                               final Object cookie,
                                               final Cursor cursor) {
                    super.onQueryComplete(token, cookie, cursor);
                    try {
                        List<Author> authors = AuthorMeta.PROJECTION_MAP.apply(cursor);
                        if (!authors.isEmpty()) {
                            emitter.onSuccess(authors.get(0));
                        } else {
                            emitter.tryOnError(new NoSuchElementException("No author with id " + _id));
                        }
                    } catch (Exception e) {
                        // tryOnError, unlike onError, does not forward an error raised after
                        // disposal to the global RxJava error handler.
                        emitter.tryOnError(e);
                    }
                    cursor.close();
                }
            };
            Uri uri = DalraDexContract.Authors.buildAuthorsUri(Integer.toString(_id));
            // Token -1 and a null cookie are only echoed back to onQueryComplete, which ignores
            // them.
            asyncQueryHandler.startQuery(-1,
                                         null,
                                         uri,
                                         AuthorMeta.PROJECTION,
                                         null,
                                         null,
                                         null);
        }).subscribe(observer);
    }

    @Override
    public List<Author> getAllAuthors() {
        Cursor authorsCursor = mContentResolver.query(DalraDexContract.Authors.CONTENT_URI,
                                                      AuthorMeta.PROJECTION,
                                                      null,
                                                      null,
                                                      null);
        // The list is filled only if mapping succeeds, so the result is either every row or empty,
        // never null.
        List<Author> authorList = new ArrayList<>();
        try {
            authorList.addAll(AuthorMeta.PROJECTION_MAP.apply(authorsCursor));
        } catch (Exception e) {
            // Ignore.
        }
        authorsCursor.close();

        return authorList;
    }

    @Override
    public void saveAuthor(final Author author) {
        // AsyncQueryHandler is abstract, hence the empty anonymous subclass; the insert is
        // fire-and-forget, with no callback.
        AsyncQueryHandler asyncQueryHandler = new AsyncQueryHandler(mContentResolver) {};
        asyncQueryHandler.startInsert(-1,
                                      null,
                                      DalraDexContract.Authors.CONTENT_URI,
                                      new AuthorMeta.Builder()
                                              .author(author)
                                              .build());
    }

    @Override
    public void updateAuthor(final Author author) {
        AsyncQueryHandler asyncQueryHandler = new AsyncQueryHandler(mContentResolver) {
        };
        // The row URI alone picks the row to update, which is why the selection and its arguments
        // are null.
        Uri uri = DalraDexContract.Authors.buildAuthorsUri(
                Integer.toString(author.getAuthorId()));
        asyncQueryHandler.startUpdate(-1,
                                      null,
                                      uri,
                                      new AuthorMeta.Builder().author(author).build(),
                                      null, null);
    }

    @Override
    public void deleteAuthor(final Author author) {
        // Unlike updateAuthor, the row is matched through a selection on the table URI; an id of
        // 12 binds as the string "12".
        String selection = "id = ?";
        String[] selectionArgs = {String.valueOf(author.getAuthorId())};
        AsyncQueryHandler asyncQueryHandler = new AsyncQueryHandler(mContentResolver) {
        };
        asyncQueryHandler.startDelete(-1,
                                      null,
                                      DalraDexContract.Authors.CONTENT_URI,
                                      selection,
                                      selectionArgs);
    }

    @Override
    public int getAuthorsCount() {
        // Counting needs the whole table, so every row and projected column is loaded just to read
        // getCount.
        Cursor authorsCursor = mContentResolver.query(DalraDexContract.Authors.CONTENT_URI,
                                                      AuthorMeta.PROJECTION,
                                                      null,
                                                      null,
                                                      null);
        int count = authorsCursor.getCount();
        authorsCursor.close();

        return count;
    }

    @Override
    public void bulkSaveAuthors(final List<Author> authors) {
        // Every author gets its own handler and lookup. Results arrive in completion order, not
        // list order, and the method returns before any write starts. An empty list issues no
        // queries.
        for (final Author author : authors) {
            // Update the author if it is already stored, otherwise insert it.
            AsyncQueryHandler asyncQueryHandler = new AsyncQueryHandler(mContentResolver) {
                @Override
                protected void onQueryComplete(final int token,
                                               final Object cookie,
                                               final Cursor cursor) {
                    // A lookup with at least one row means the author is stored, so updateAuthor
                    // rewrites it; otherwise saveAuthor inserts it. Both start a further
                    // asynchronous operation.
                    if (cursor.getCount() > 0) {
                        updateAuthor(author);
                    } else {
                        saveAuthor(author);
                    }
                    cursor.close();
                }
            };
            Uri uri = DalraDexContract.Authors.buildAuthorsUri(Integer.toString(author.getAuthorId()));
            asyncQueryHandler.startQuery(-1,
                                         null,
                                         uri,
                                         AuthorMeta.PROJECTION,
                                         null,
                                         null,
                                         null);
        }
    }
}

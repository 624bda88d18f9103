/*
 * Runs the app's background sync. onPerformSync chooses a full download when no posts are stored
 * and a delta download otherwise; the network check before that applies only to manual requests.
 * Each path subscribes to author, tag and post streams and saves the results through the injected
 * repositories on the main thread. The post result is reported as a SyncEvent on one static
 * subject, which callers read through getSyncEventObservable. The repositories must be injected in
 * the constructor before any sync runs.
 */
package com.dalradex.data.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.dalradex.R;
import com.dalradex.DalraDexApp;
import com.dalradex.data.model.Post;
import com.dalradex.data.provider.DalraDexContract;
import com.dalradex.data.repository.AuthorsRepository;
import com.dalradex.data.repository.PostsRepository;
import com.dalradex.data.repository.TagsRepository;
import com.dalradex.utils.NetworkUtils;
import com.dalradex.utils.PrefUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class DalraDexSyncAdapter extends AbstractThreadedSyncAdapter {


    /**
     * Static, so every adapter instance publishes to the same subscribers. A PublishSubject
     * replays nothing, so a subscriber only sees events sent after it subscribes. A failed sync is
     * sent as an event that is not completed, so the subject stays open for later syncs.
     */
    private static final PublishSubject<SyncEvent> mObservableSubjectSyncEvent = PublishSubject.create();

    /**
     * ALL marks a full download from syncNewData and UPDATE marks a delta from syncUpdateDelta; a
     * failure event leaves the type null.
     */
    public enum SyncEventType {
        ALL,
        UPDATE
    }

    /**
     * Result of one post sync: on success completed is true and the lists hold post ids, while on
     * failure the default instance is sent with completed false, a null type and both lists empty.
     */
    public static class SyncEvent {
        public SyncEventType type;
        public boolean completed;
        public List<Integer> newPostIds;
        public List<Integer> updatedPostIds;

        public SyncEvent() {
            newPostIds = new ArrayList<>();
            updatedPostIds = new ArrayList<>();
        }
    }



    @Inject
    PostsRepository postsRepository;

    @Inject AuthorsRepository authorsRepository;

    @Inject TagsRepository tagsRepository;


    public DalraDexSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        // Injection must happen here, before the framework can call onPerformSync, because both
        // sync paths dereference the repositories.
        DalraDexApp.getComponent(getContext()).inject(this);

    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Timber.d("onPerformSync Called.");

        // With no stored posts the full download runs; any stored post switches to the delta path
        // keyed on the last sync date.
        boolean hasPosts = postsRepository.getPostsCount() > 0;
        // syncImmediately sets SYNC_EXTRAS_MANUAL; syncs without it skip the connectivity check
        // below.
        boolean forceUpdate = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);

        //  If manual force update is requested check if the device is on WIFI or Network Connected

        if (forceUpdate) {
            boolean wifiOnly = PrefUtils.isSyncWifiOnly(getContext());
            boolean isWifiConnected = NetworkUtils.isWiFiConnected(getContext());
            boolean isNetworkConnect = NetworkUtils.isNetworkConnected(getContext());

            // Skips this run when Wi-Fi only is set and Wi-Fi is down, or when neither a network
            // nor Wi-Fi is connected; for example wifiOnly true with only mobile data gives true
            // || false, so it returns.
            if ((wifiOnly && !isWifiConnected) || (!isNetworkConnect && !isWifiConnected)) {
                return;
            }
        }

        if (!hasPosts) {
            syncNewData();
        } else {
            syncUpdateDelta();
        }
    }

    /**
     * Helper method to have the sync adapter sync immediately
     *
     * @param context The context used to access the account service
     */
    public static void syncImmediately(Context context) {
        Bundle bundle = new Bundle();
        // Expedited asks the framework to run this ahead of queued syncs, and manual makes
        // onPerformSync apply the connectivity check.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        ContentResolver.requestSync(getSyncAccount(context),
                DalraDexContract.CONTENT_AUTHORITY,
                bundle);
    }

    /**
     * Create an entry for this application in the system account list, if it isn't already there.
     *
     * @param context Context
     */
    public static Account getSyncAccount(Context context) {
        // Create the account type and default account
        Account newAccount = new Account(
                context.getString(R.string.app_name), context.getString(R.string.sync_account_type));

        // Get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(
                        Context.ACCOUNT_SERVICE);

        // Check if it exists

        if(accountManager.getPassword(newAccount) == null) {
            // Returns null when the account manager refuses to add the account; otherwise the same
            // Account value comes back whether it was just added or already present.
            if (!accountManager.addAccountExplicitly(newAccount, "", null)) {
                return null;
            }
        }

        return newAccount;
    }

    protected void syncNewData() {

        try {
            // Authors, tags and posts are three independent subscriptions with no ordering between
            // them, so a failure in one does not stop the others; only the posts stream sends a
            // SyncEvent.
            authorsRepository.discoverAuthors()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(authors -> {
                        authorsRepository.bulkSaveAuthors(authors);
                    }, error -> {
                        Timber.v("Could not fetch authors from API");
                        Timber.v(error);
                    });

            tagsRepository.discoverTags()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tags -> {
                        tagsRepository.bulkSaveTags(tags);
                    }, error -> {
                        Timber.v("Could not fetch tags from API");
                        Timber.v(error);
                    });

            postsRepository.discoverPosts()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(posts -> {
                        // Posts are saved before the event is sent, so a subscriber reacting to it
                        // can read them from storage.
                        SyncEvent ev = new SyncEvent();
                        ev.type = SyncEventType.ALL;
                        postsRepository.bulkSavePosts(posts);
                        for(Post post : posts) {
                            ev.newPostIds.add(post.getPostId());
                        }
                        ev.completed = true;
                        mObservableSubjectSyncEvent.onNext(ev);
                    }, error -> {
                        Timber.v("Could not fetch posts from API");
                        Timber.v(error);
                        // Author and tag failures are only logged, but a post failure sends the
                        // default event so listeners learn the sync did not complete.
                        mObservableSubjectSyncEvent.onNext(new SyncEvent());
                    });

        } catch (Exception ex) {

        }
    }

    protected void syncUpdateDelta() {

        // The stored last-sync string is passed unchanged to deltaSyncPosts.
        String lastSync = PrefUtils.getLastSyncDate(getContext());

        try {
            authorsRepository.discoverAuthors()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(authors -> {

                        authorsRepository.bulkSaveAuthors(authors);
                    }, error -> {
                        Timber.v("Could not fetch authors from API");
                        Timber.v(error);
                    });

            tagsRepository.discoverTags()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(tags -> {
                        tagsRepository.bulkSaveTags(tags);
                    }, error -> {
                        Timber.v("Could not fetch tags from API");
                        Timber.v(error);
                    });

            postsRepository.deltaSyncPosts(lastSync)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(postData -> {
                        SyncEvent ev = new SyncEvent();
                        ev.type = SyncEventType.UPDATE;
                        // New and updated posts are saved the same way, but their ids go into
                        // separate lists so subscribers can tell additions from edits; a null or
                        // empty list is skipped.
                        if (postData.posts != null && postData.posts.size() > 0) {
                            postsRepository.bulkSavePosts(postData.posts);
                            for(Post post : postData.posts) {
                                ev.newPostIds.add(post.getPostId());
                            }
                        }
                        if (postData.updates != null && postData.updates.size() > 0) {
                            postsRepository.bulkSavePosts(postData.updates);
                            for(Post post : postData.updates) {
                                ev.updatedPostIds.add(post.getPostId());
                            }
                        }
                        // Completed is set even when both lists were empty, so a successful sync
                        // with no changes still sends an UPDATE event with no ids.
                        ev.completed = true;
                        mObservableSubjectSyncEvent.onNext(ev);
                    }, error -> {
                        Timber.v("Could not fetch posts from API");
                        Timber.v(error);
                        mObservableSubjectSyncEvent.onNext(new SyncEvent());
                    });



        } catch (Exception ex) {
            Timber.d("Error while performing update sync: " + ex.getMessage());
        }
    }

    public static Observable<SyncEvent> getSyncEventObservable() {
        // hide() returns a view that cannot be cast back to the subject, so callers can subscribe
        // but cannot emit events.
        return mObservableSubjectSyncEvent.hide();
    }
}

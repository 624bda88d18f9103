/*
 * Dagger module that supplies, once per component, the app's ContentResolver, a SqlBrite instance
 * and a BriteContentResolver. Dagger passes the first two into the third, which wraps the resolver
 * so that its queries can be observed.
 */
package com.dalradex.data.provider;

import android.app.Application;
import android.content.ContentResolver;

import com.squareup.sqlbrite.BriteContentResolver;
import com.squareup.sqlbrite.SqlBrite;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import rx.schedulers.Schedulers;

@Module
public final class ProviderModule {

    @Provides
    @Singleton
    ContentResolver provideContentResolver(Application application) {
        // Uses the application's resolver, so the singleton holds no reference to any one screen.
        return application.getContentResolver();
    }

    @Provides
    @Singleton
    SqlBrite provideSqlBrite() {
        // Built with the builder's default options.
        return new SqlBrite.Builder().build();
    }

    /**
     * SqlBrite's queries through this resolver run on the io scheduler.
     */
    @Provides
    @Singleton
    BriteContentResolver provideBriteContentResolver(SqlBrite sqlBrite, ContentResolver contentResolver) {
        return sqlBrite.wrapContentProvider(contentResolver, Schedulers.io());
    }
}

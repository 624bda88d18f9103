/*
 * Assembles the app's dependency graph for DalraDexComponent. Builder gathers module instances and
 * fills defaults for those with no-argument constructors. The private constructor then runs
 * initialize, which turns each module method into a factory wrapped in DoubleCheck, so each
 * binding yields one shared instance per component, created on first use. Members injectors are
 * built over those shared providers, so every fragment, adapter, receiver, service and activity
 * passed to an inject method sees the same repositories and alarm. The provision methods at the
 * end return the same cached instances directly.
 */
package com.dalradex;

import android.app.Application;
import android.content.ContentResolver;

import com.google.gson.Gson;
import com.squareup.sqlbrite.BriteContentResolver;
import com.squareup.sqlbrite.SqlBrite;
import com.dalradex.data.DataModule;
import com.dalradex.data.DataModule_ProvideGsonFactory;
import com.dalradex.data.api.ApiModule;
import com.dalradex.data.api.ApiModule_ProvideAuthorsApiFactory;
import com.dalradex.data.api.ApiModule_ProvidePostsApiFactory;
import com.dalradex.data.api.ApiModule_ProvideRetrofitFactory;
import com.dalradex.data.api.ApiModule_ProvideTagsApiFactory;
import com.dalradex.data.api.AuthorsApi;
import com.dalradex.data.api.PostsApi;
import com.dalradex.data.api.TagsApi;
import com.dalradex.data.provider.ProviderModule;
import com.dalradex.data.provider.ProviderModule_ProvideBriteContentResolverFactory;
import com.dalradex.data.provider.ProviderModule_ProvideContentResolverFactory;
import com.dalradex.data.provider.ProviderModule_ProvideSqlBriteFactory;
import com.dalradex.data.repository.AuthorsRepository;
import com.dalradex.data.repository.PostsRepository;
import com.dalradex.data.repository.RepositoryModule;
import com.dalradex.data.repository.RepositoryModule_ProvidesAuthorsRepositoryFactory;
import com.dalradex.data.repository.RepositoryModule_ProvidesPostsRepositoryFactory;
import com.dalradex.data.repository.RepositoryModule_ProvidesTagsRepositoryFactory;
import com.dalradex.data.repository.TagsRepository;
import com.dalradex.data.service.AutoStartReceiver;
import com.dalradex.data.service.AutoStartReceiver_MembersInjector;
import com.dalradex.data.service.PeriodicNotificationAlarm;
import com.dalradex.data.service.PeriodicNotificationService;
import com.dalradex.data.service.PeriodicNotificationService_MembersInjector;
import com.dalradex.data.service.ServiceModule;
import com.dalradex.data.service.ServiceModule_ProvidePeriodicNotificationAlarmFactory;
import com.dalradex.data.sync.SyncModule;
import com.dalradex.data.sync.DalraDexSyncAdapter;
import com.dalradex.data.sync.DalraDexSyncAdapter_MembersInjector;
import com.dalradex.ui.activity.SettingsActivity;
import com.dalradex.ui.activity.SettingsActivity_MembersInjector;
import com.dalradex.ui.activity.SplashActivity;
import com.dalradex.ui.activity.SplashActivity_MembersInjector;
import com.dalradex.ui.adapter.AdapterModule;
import com.dalradex.ui.adapter.PostsAdapter;
import com.dalradex.ui.adapter.PostsAdapter_MembersInjector;
import com.dalradex.ui.fragments.PostFragment;
import com.dalradex.ui.fragments.PostFragment_MembersInjector;
import com.dalradex.ui.fragments.PostsFragment;
import com.dalradex.ui.fragments.PostsFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class DaggerDalraDexComponent implements DalraDexComponent {
  /**
   * Every Provider field is assigned once in initialize and never changed; after that, get() on it
   * returns the single instance held by its DoubleCheck.
   */
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<PostsApi> providePostsApiProvider;

  private Provider<DalraDexApp> provideDalraDexAppProvider;

  private Provider<Application> provideApplicationProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  private Provider<SqlBrite> provideSqlBriteProvider;

  private Provider<BriteContentResolver> provideBriteContentResolverProvider;

  private Provider<PostsRepository> providesPostsRepositoryProvider;

  /**
   * MembersInjector fields are not wrapped in DoubleCheck; they keep references to the shared
   * providers and read them on each injectMembers call.
   */
  private MembersInjector<PostsFragment> postsFragmentMembersInjector;

  private Provider<AuthorsApi> provideAuthorsApiProvider;

  private Provider<AuthorsRepository> providesAuthorsRepositoryProvider;

  private MembersInjector<PostFragment> postFragmentMembersInjector;

  private Provider<TagsApi> provideTagsApiProvider;

  private Provider<TagsRepository> providesTagsRepositoryProvider;

  private MembersInjector<DalraDexSyncAdapter> dalraDexSyncAdapterMembersInjector;

  private MembersInjector<PostsAdapter> postsAdapterMembersInjector;

  private Provider<PeriodicNotificationAlarm> providePeriodicNotificationAlarmProvider;

  private MembersInjector<AutoStartReceiver> autoStartReceiverMembersInjector;

  private MembersInjector<PeriodicNotificationService> periodicNotificationServiceMembersInjector;

  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

  private MembersInjector<SplashActivity> splashActivityMembersInjector;

  private Provider<Gson> provideGsonProvider;

  private DaggerDalraDexComponent(Builder builder) {
    // Only runs with assertions enabled; the constructor is private and reached only through
    // Builder.build, which has already made every module field non-null.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order follows dependencies: each factory's create call receives the current value
   * of the provider fields it needs. A provider must therefore be assigned before any statement
   * that passes it, or that factory would be handed null. For example, the posts API factory takes
   * provideRetrofitProvider, so the Retrofit provider is assigned first.
   */
  private void initialize(final Builder builder) {

    this.provideRetrofitProvider =
        DoubleCheck.provider(ApiModule_ProvideRetrofitFactory.create(builder.apiModule));

    this.providePostsApiProvider =
        DoubleCheck.provider(
            ApiModule_ProvidePostsApiFactory.create(builder.apiModule, provideRetrofitProvider));

    this.provideDalraDexAppProvider =
        DoubleCheck.provider(
            DalraDexModule_ProvideDalraDexAppFactory.create(builder.dalraDexModule));

    // Wraps the DalraDexApp provider, so the Application binding, and through it the
    // ContentResolver, both come from the app object handed to DalraDexModule.
    this.provideApplicationProvider =
        DoubleCheck.provider(
            DalraDexModule_ProvideApplicationFactory.create(
                builder.dalraDexModule, provideDalraDexAppProvider));

    this.provideContentResolverProvider =
        DoubleCheck.provider(
            ProviderModule_ProvideContentResolverFactory.create(
                builder.providerModule, provideApplicationProvider));

    this.provideSqlBriteProvider =
        DoubleCheck.provider(ProviderModule_ProvideSqlBriteFactory.create(builder.providerModule));

    // Needs both SqlBrite and the ContentResolver, so it comes after both are assigned; the one
    // resulting BriteContentResolver is shared by the posts, authors and tags repositories.
    this.provideBriteContentResolverProvider =
        DoubleCheck.provider(
            ProviderModule_ProvideBriteContentResolverFactory.create(
                builder.providerModule, provideSqlBriteProvider, provideContentResolverProvider));

    // Each repository factory takes its own API plus the plain and Brite content resolvers;
    // through DoubleCheck, this one PostsRepository also reaches the sync adapter and the
    // notification service.
    this.providesPostsRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesPostsRepositoryFactory.create(
                builder.repositoryModule,
                providePostsApiProvider,
                provideContentResolverProvider,
                provideBriteContentResolverProvider));

    // Depends only on the posts repository, so it can be created before the authors and tags
    // bindings exist.
    this.postsFragmentMembersInjector =
        PostsFragment_MembersInjector.create(providesPostsRepositoryProvider);

    this.provideAuthorsApiProvider =
        DoubleCheck.provider(
            ApiModule_ProvideAuthorsApiFactory.create(builder.apiModule, provideRetrofitProvider));

    this.providesAuthorsRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesAuthorsRepositoryFactory.create(
                builder.repositoryModule,
                provideAuthorsApiProvider,
                provideContentResolverProvider,
                provideBriteContentResolverProvider));

    // Also needs the authors repository, so it comes after the authors bindings rather than beside
    // the PostsFragment injector.
    this.postFragmentMembersInjector =
        PostFragment_MembersInjector.create(
            providesPostsRepositoryProvider, providesAuthorsRepositoryProvider);

    this.provideTagsApiProvider =
        DoubleCheck.provider(
            ApiModule_ProvideTagsApiFactory.create(builder.apiModule, provideRetrofitProvider));

    this.providesTagsRepositoryProvider =
        DoubleCheck.provider(
            RepositoryModule_ProvidesTagsRepositoryFactory.create(
                builder.repositoryModule,
                provideTagsApiProvider,
                provideContentResolverProvider,
                provideBriteContentResolverProvider));

    // The sync adapter needs all three repositories, so this injector can only be created once the
    // tags repository is assigned.
    this.dalraDexSyncAdapterMembersInjector =
        DalraDexSyncAdapter_MembersInjector.create(
            providesPostsRepositoryProvider,
            providesAuthorsRepositoryProvider,
            providesTagsRepositoryProvider);

    this.postsAdapterMembersInjector =
        PostsAdapter_MembersInjector.create(providesAuthorsRepositoryProvider);

    // Uses builder.serviceModule, which build requires the caller to supply rather than defaulting
    // it; the single alarm is then shared by the receiver, the notification service and both
    // activities.
    this.providePeriodicNotificationAlarmProvider =
        DoubleCheck.provider(
            ServiceModule_ProvidePeriodicNotificationAlarmFactory.create(builder.serviceModule));

    this.autoStartReceiverMembersInjector =
        AutoStartReceiver_MembersInjector.create(providePeriodicNotificationAlarmProvider);

    this.periodicNotificationServiceMembersInjector =
        PeriodicNotificationService_MembersInjector.create(
            providesPostsRepositoryProvider, providePeriodicNotificationAlarmProvider);

    this.settingsActivityMembersInjector =
        SettingsActivity_MembersInjector.create(providePeriodicNotificationAlarmProvider);

    this.splashActivityMembersInjector =
        SplashActivity_MembersInjector.create(providePeriodicNotificationAlarmProvider);

    // Gson depends on no other binding and no injector takes it; it is reached only through
    // gson().
    this.provideGsonProvider =
        DoubleCheck.provider(DataModule_ProvideGsonFactory.create(builder.dataModule));
  }

  /**
   * Each inject method hands the object to its members injector, which sets its injected members
   * from the shared providers, so injecting two objects, or the same one twice, gives the same
   * repository instances.
   */
  @Override
  public void inject(PostsFragment frag) {
    postsFragmentMembersInjector.injectMembers(frag);
  }

  @Override
  public void inject(PostFragment frag) {
    postFragmentMembersInjector.injectMembers(frag);
  }

  @Override
  public void inject(DalraDexSyncAdapter syncAdapter) {
    dalraDexSyncAdapterMembersInjector.injectMembers(syncAdapter);
  }

  @Override
  public void inject(PostsAdapter adapter) {
    postsAdapterMembersInjector.injectMembers(adapter);
  }

  @Override
  public void inject(AutoStartReceiver receiver) {
    autoStartReceiverMembersInjector.injectMembers(receiver);
  }

  @Override
  public void inject(PeriodicNotificationService service) {
    periodicNotificationServiceMembersInjector.injectMembers(service);
  }

  @Override
  public void inject(SettingsActivity activity) {
    settingsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SplashActivity activity) {
    splashActivityMembersInjector.injectMembers(activity);
  }

  /**
   * The first call builds Retrofit through the module; DoubleCheck caches it, so the API factories
   * and later callers get that same instance.
   */
  @Override
  public Retrofit retrofit() {
    return provideRetrofitProvider.get();
  }

  @Override
  public PostsApi postsApi() {
    return providePostsApiProvider.get();
  }

  @Override
  public Application application() {
    // Returns the same object as the DalraDexApp binding.
    return provideApplicationProvider.get();
  }

  @Override
  public Gson gson() {
    return provideGsonProvider.get();
  }

  /**
   * Modules with no-argument constructors default when unset. DalraDexModule and ServiceModule
   * must be supplied, or build() throws IllegalStateException.
   */
  public static final class Builder {
    /**
     * Module fields start null and are read through the builder reference during initialize, so
     * all of them must be set before the component constructor runs.
     */
    private DalraDexModule dalraDexModule;

    private DataModule dataModule;

    private ApiModule apiModule;

    private ProviderModule providerModule;

    private RepositoryModule repositoryModule;

    private ServiceModule serviceModule;

    private Builder() {}

    /**
     * Defaults are written into this builder as the checks run, so a call that throws because
     * DalraDexModule is missing may already have set apiModule, and a later build reuses it. Each
     * successful call creates a separate component with its own DoubleCheck caches, though such
     * components share the same module objects.
     */
    public DalraDexComponent build() {
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      if (dalraDexModule == null) {
        throw new IllegalStateException(
            DalraDexModule.class.getCanonicalName() + " must be set");
      }
      if (providerModule == null) {
        this.providerModule = new ProviderModule();
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (serviceModule == null) {
        throw new IllegalStateException(ServiceModule.class.getCanonicalName() + " must be set");
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      return new DaggerDalraDexComponent(this);
    }

    /**
     * Setters reject null with a NullPointerException rather than clearing the field, and a later
     * call replaces the earlier module.
     */
    public Builder dalraDexModule(DalraDexModule dalraDexModule) {
      this.dalraDexModule = Preconditions.checkNotNull(dalraDexModule);
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    public Builder providerModule(ProviderModule providerModule) {
      this.providerModule = Preconditions.checkNotNull(providerModule);
      return this;
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    @Deprecated
    public Builder syncModule(SyncModule syncModule) {
      Preconditions.checkNotNull(syncModule);
      return this;
    }

    @Deprecated
    public Builder adapterModule(AdapterModule adapterModule) {
      Preconditions.checkNotNull(adapterModule);
      return this;
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }
  }
}

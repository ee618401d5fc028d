/*
 * Acts as the application-wide dependency graph. The constructor fills one provider field per
 * singleton-scoped dependency, and callers such as BaseApplication.onCreate and ServiceComponentB
 * read those fields directly and cast what get() returns. It is also the root of the component
 * chain: retainedComponentBuilder starts a ProviderComponent, whose builders lead on to
 * MapProvider for activities, ServiceComponent for fragments and ModuleHolder for view models,
 * each keeping a reference back to this object. The first twenty-five providers come from
 * ProviderFactories by index, and the last five are DependencyProviders wrapped in DoubleCheck.
 */
package app.core;

import app.managers.ApplicationEntryPoint;
import app.managers.ApplicationInjector;
import app.modules.DataModule;
import app.runtime.ProviderFactories;
import app.startup.StartupEntryPoint;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class AppComponent implements SingletonComponent, StartupEntryPoint,
    ApplicationEntryPoint, ApplicationInjector, GeneratedComponent,
    dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint {
  public final AppComponent self = this;

  public final DataModule dataComponent;

  /**
   * Every provider is typed Provider<Object>, so each reader casts the value of get(). A field
   * paired with the wrong index shows up only as a ClassCastException at that cast, never here.
   */
  public final Provider<Object> postDatabaseProvider;
  public final Provider<Object> prefsWriterProvider;
  public final Provider<Object> accountRepositoryProvider;
  public final Provider<Object> httpClientProvider;
  public final Provider<Object> accountServiceProvider;
  public final Provider<Object> authRepositoryProvider;
  public final Provider<Object> coroutineScopeProvider;
  public final Provider<Object> userRepositoryProvider;
  public final Provider<Object> billingClientManagerProvider;
  public final Provider<Object> trackingExecutorProvider;
  public final Provider<Object> eventTrackingServiceProvider;
  public final Provider<Object> appsFlyerTrackerProvider;
  public final Provider<Object> reactionServiceProvider;
  public final Provider<Object> subscriptionServiceProvider;
  public final Provider<Object> executorProvider;
  public final Provider<Object> ruleRepositoryProvider;
  public final Provider<Object> deviceServiceProvider;
  public final Provider<Object> playbackSettingsProvider;
  public final Provider<Object> playSubsRepositoryProvider;
  public final Provider<Object> otPublishersSdkProvider;
  public final Provider<Object> contentServiceProvider;
  public final Provider<Object> commentCountServiceProvider;
  public final Provider<Object> passwordServiceProvider;
  public final Provider<Object> postRepositoryProvider;
  public final Provider<Object> logServiceProvider;
  public final Provider<Object> localNotificationDataSourceProvider;
  public final Provider<Object> remoteNotificationDataSourceProvider;
  public final Provider<Object> notificationRepositoryProvider;
  public final Provider<Object> pageViewTrackerProvider;
  public final Provider<Object> settingsStoreProvider;

  public AppComponent(
      DataModule dataComponent) {
    this.dataComponent = dataComponent;
    // This object is handed out before the constructor ends, so a provider resolved during
    // construction would see later fields still null. Field names do not follow the index:
    // userRepositoryProvider uses 0 and appsFlyerTrackerProvider uses 9.
    postDatabaseProvider = ProviderFactories.create(this, 2);
    // prefsWriterProvider is read by both BaseApplication.onCreate and
    // ServiceComponentB.injectMyFirebaseMessagingService, and each casts it to PrefsWriter.
    prefsWriterProvider = ProviderFactories.create(this, 3);
    accountRepositoryProvider = ProviderFactories.create(this, 1);
    httpClientProvider = ProviderFactories.create(this, 6);
    accountServiceProvider = ProviderFactories.create(this, 5);
    authRepositoryProvider = ProviderFactories.create(this, 4);
    coroutineScopeProvider = ProviderFactories.create(this, 7);
    // BaseApplication.onCreate and ServiceComponentB both cast this field's value to
    // AccountRepository.
    userRepositoryProvider = ProviderFactories.create(this, 0);
    billingClientManagerProvider = ProviderFactories.create(this, 8);
    trackingExecutorProvider = ProviderFactories.create(this, 10);
    eventTrackingServiceProvider = ProviderFactories.create(this, 11);
    appsFlyerTrackerProvider = ProviderFactories.create(this, 9);
    reactionServiceProvider = ProviderFactories.create(this, 13);
    subscriptionServiceProvider = ProviderFactories.create(this, 14);
    executorProvider = ProviderFactories.create(this, 15);
    ruleRepositoryProvider = ProviderFactories.create(this, 12);
    deviceServiceProvider = ProviderFactories.create(this, 16);
    playbackSettingsProvider = ProviderFactories.create(this, 17);
    playSubsRepositoryProvider = ProviderFactories.create(this, 18);
    otPublishersSdkProvider = ProviderFactories.create(this, 19);
    contentServiceProvider = ProviderFactories.create(this, 21);
    commentCountServiceProvider = ProviderFactories.create(this, 22);
    passwordServiceProvider = ProviderFactories.create(this, 23);
    postRepositoryProvider = ProviderFactories.create(this, 20);
    logServiceProvider = ProviderFactories.create(this, 24);
    // Indices 25 to 29 build the DependencyProvider here, each with a third argument of 0, while 0
    // to 24 go through ProviderFactories.
    localNotificationDataSourceProvider = DoubleCheck.provider(new DependencyProvider(this, 26, 0));
    remoteNotificationDataSourceProvider = DoubleCheck.provider(new DependencyProvider(this, 27, 0));
    notificationRepositoryProvider = DoubleCheck.provider(new DependencyProvider(this, 25, 0));
    pageViewTrackerProvider = DoubleCheck.provider(new DependencyProvider(this, 28, 0));
    settingsStoreProvider = DoubleCheck.provider(new DependencyProvider(this, 29, 0));
  }

  // Hilt's fragment context fix stays on: no module disables it.
  @Override
  public java.util.Set<Boolean> getDisableFragmentGetContextFix() {
    return java.util.Collections.emptySet();
  }

  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // Builds a new ProviderComponent on each call. Its builder drops any saved-state holder, so
    // every retained component holds only this AppComponent.
    return new ProviderComponent.Builder(this);
  }
}

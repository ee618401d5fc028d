package app.core;

import app.inject.Provider2;
import app.inject.Providers;
import app.managers.ApplicationEntryPoint;
import app.managers.ApplicationInjector;
import app.media.GeneratedComponent;
import app.modules.DataModule;
import app.runtime.ProviderFactories;
import app.startup.StartupEntryPoint;

/**
 * Application-wide component. Every provider is created once, in the constructor, and stored in a
 * final field.
 */
public final class AppComponent implements ApplicationComponent, StartupEntryPoint,
    ApplicationEntryPoint, ApplicationInjector, GeneratedComponent {
  public final AppComponent self = this;

  public final DataModule dataComponent;

  public final Provider2 provider2;
  public final Provider2 sharedPrefsProvider;
  public final Provider2 provider1;
  public final Provider2 provider6;
  public final Provider2 provider5;
  public final Provider2 provider4;
  public final Provider2 externalScopeProvider;
  public final Provider2 accountRepositoryProvider;
  public final Provider2 billingClientLifecycleProvider;
  public final Provider2 provider10;
  public final Provider2 provider11;
  public final Provider2 analyticsHelperProvider;
  public final Provider2 provider13;
  public final Provider2 provider14;
  public final Provider2 provider15;
  public final Provider2 subsRepositoryProvider;
  public final Provider2 notificationHelperProvider;
  public final Provider2 provider17;
  public final Provider2 provider18;
  public final Provider2 provider19;
  public final Provider2 provider21;
  public final Provider2 provider22;
  public final Provider2 provider23;
  public final Provider2 provider20;
  public final Provider2 provider24;
  public final Provider2 provider26;
  public final Provider2 provider27;
  public final Provider2 provider25;
  public final Provider2 provider28;
  public final Provider2 provider29;

  public AppComponent(
      DataModule dataComponent) {
    this.dataComponent = dataComponent;
    // This object is handed out before the constructor ends, so a provider resolved during
    // construction would see later fields still null. Field names do not follow the index:
    // accountRepositoryProvider uses 0 and analyticsHelperProvider uses 9.
    provider2 = ProviderFactories.create(this, 2);
    sharedPrefsProvider = ProviderFactories.create(this, 3);
    provider1 = ProviderFactories.create(this, 1);
    provider6 = ProviderFactories.create(this, 6);
    provider5 = ProviderFactories.create(this, 5);
    provider4 = ProviderFactories.create(this, 4);
    externalScopeProvider = ProviderFactories.create(this, 7);
    accountRepositoryProvider = ProviderFactories.create(this, 0);
    billingClientLifecycleProvider = ProviderFactories.create(this, 8);
    provider10 = ProviderFactories.create(this, 10);
    provider11 = ProviderFactories.create(this, 11);
    analyticsHelperProvider = ProviderFactories.create(this, 9);
    provider13 = ProviderFactories.create(this, 13);
    provider14 = ProviderFactories.create(this, 14);
    provider15 = ProviderFactories.create(this, 15);
    subsRepositoryProvider = ProviderFactories.create(this, 12);
    notificationHelperProvider = ProviderFactories.create(this, 16);
    provider17 = ProviderFactories.create(this, 17);
    provider18 = ProviderFactories.create(this, 18);
    provider19 = ProviderFactories.create(this, 19);
    provider21 = ProviderFactories.create(this, 21);
    provider22 = ProviderFactories.create(this, 22);
    provider23 = ProviderFactories.create(this, 23);
    provider20 = ProviderFactories.create(this, 20);
    provider24 = ProviderFactories.create(this, 24);
    // Indices 25 to 29 use IndexedProvider directly, each with a third argument of 0, while 0 to
    // 24 go through ProviderFactories.
    provider26 = Providers.wrap(new IndexedProvider(this, 26, 0));
    provider27 = Providers.wrap(new IndexedProvider(this, 27, 0));
    provider25 = Providers.wrap(new IndexedProvider(this, 25, 0));
    provider28 = Providers.wrap(new IndexedProvider(this, 28, 0));
    provider29 = Providers.wrap(new IndexedProvider(this, 29, 0));
  }
}

/*
 * Acts as the view-model component. HiltViewModelFactory gets one from ModuleHolder.Builder and
 * looks up the requested class in getHiltViewModelMap to find its provider. Each field wraps the
 * shared AppComponent with one index and a mode of 1, and the map pairs each class name with one
 * field. The key set must match MapProvider.createMap, because that map decides which classes
 * reach this component at all. No view model is assisted, so the assisted map is empty.
 */
package app.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import java.util.Collections;
import java.util.Map;
import javax.inject.Provider;

/**
 * Twenty-six view-model providers, one for each view-model index of DependencyProvider, set when
 * the component is built.
 */
public final class ModuleHolder extends ModuleBase {
  public DependencyProvider provider1;
  public DependencyProvider provider2;
  public DependencyProvider provider3;
  public DependencyProvider provider4;
  public DependencyProvider provider5;
  public DependencyProvider provider6;
  public DependencyProvider provider7;
  public DependencyProvider provider8;
  public DependencyProvider provider9;
  public DependencyProvider provider10;
  public DependencyProvider provider11;
  public DependencyProvider provider12;
  public DependencyProvider provider13;
  public DependencyProvider provider14;
  public DependencyProvider provider15;
  public DependencyProvider provider16;
  public DependencyProvider provider17;
  public DependencyProvider provider18;
  public DependencyProvider provider19;
  public DependencyProvider provider20;
  public DependencyProvider provider21;
  public DependencyProvider provider22;
  public DependencyProvider provider23;
  public DependencyProvider provider24;
  public DependencyProvider provider25;
  public DependencyProvider provider26;

  public ModuleHolder(AppComponent appComponent) {
    // The order matters: providerN holds index N-1, and the map below relies on that pairing, from
    // SettingsViewModel at 0 to PlayerViewModel at 25. Unlike the singleton DependencyProviders in
    // AppComponent, these are not wrapped in DoubleCheck here.
    provider1 = new DependencyProvider(appComponent, 0, 1);
    provider2 = new DependencyProvider(appComponent, 1, 1);
    provider3 = new DependencyProvider(appComponent, 2, 1);
    provider4 = new DependencyProvider(appComponent, 3, 1);
    provider5 = new DependencyProvider(appComponent, 4, 1);
    provider6 = new DependencyProvider(appComponent, 5, 1);
    provider7 = new DependencyProvider(appComponent, 6, 1);
    provider8 = new DependencyProvider(appComponent, 7, 1);
    provider9 = new DependencyProvider(appComponent, 8, 1);
    provider10 = new DependencyProvider(appComponent, 9, 1);
    provider11 = new DependencyProvider(appComponent, 10, 1);
    provider12 = new DependencyProvider(appComponent, 11, 1);
    provider13 = new DependencyProvider(appComponent, 12, 1);
    provider14 = new DependencyProvider(appComponent, 13, 1);
    provider15 = new DependencyProvider(appComponent, 14, 1);
    provider16 = new DependencyProvider(appComponent, 15, 1);
    provider17 = new DependencyProvider(appComponent, 16, 1);
    provider18 = new DependencyProvider(appComponent, 17, 1);
    provider19 = new DependencyProvider(appComponent, 18, 1);
    provider20 = new DependencyProvider(appComponent, 19, 1);
    provider21 = new DependencyProvider(appComponent, 20, 1);
    provider22 = new DependencyProvider(appComponent, 21, 1);
    provider23 = new DependencyProvider(appComponent, 22, 1);
    provider24 = new DependencyProvider(appComponent, 23, 1);
    provider25 = new DependencyProvider(appComponent, 24, 1);
    provider26 = new DependencyProvider(appComponent, 25, 1);
  }

  @Override
  public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
    // The map is rebuilt on each call, and MapBuilder is sized for its 26 entries. A key present
    // here but absent from MapProvider.createMap is never reached; the reverse leaves that class
    // with no provider.
    return LazyClassKeyMap.of(MapBuilder.<String, Provider<ViewModel>>newMapBuilder(26)
        .put("app.account.SettingsViewModel", (Provider) provider1)
        .put("app.category2.ActionLogger", (Provider) provider2)
        .put("app.category2.VersionViewModel", (Provider) provider3)
        .put("app.billing.PurchaseViewModel", (Provider) provider4)
        .put("app.category.PostListViewModel", (Provider) provider5)
        .put("app.dortadex.ui.ProgramsViewModel", (Provider) provider6)
        .put("app.alerts.NotificationViewModel", (Provider) provider7)
        .put("app.livetv.HomeTvViewModel", (Provider) provider8)
        .put("app.livevideo.LiveViewModel", (Provider) provider9)
        .put("app.login.SignUpViewModel", (Provider) provider10)
        .put("menu.MenuViewModel", (Provider) provider11)
        .put("app.home.feed.HomeNewsViewModel", (Provider) provider12)
        .put("app.alerts.NotificationsViewModel", (Provider) provider13)
        .put("app.offer2.PipaViewModel", (Provider) provider14)
        .put("app.article.FeedViewModel", (Provider) provider15)
        .put("app.programs.ProgramDetailViewModel", (Provider) provider16)
        .put("app.programs.ProgramsViewModel", (Provider) provider17)
        .put("app.location.GeographyViewModel", (Provider) provider18)
        .put("app.account2.ExportViewModel", (Provider) provider19)
        .put("bookmarks.BookmarksViewModel", (Provider) provider20)
        .put("app.postfeed.PostFeedViewModel", (Provider) provider21)
        .put("app.account2.SettingViewModel", (Provider) provider22)
        .put("app.billing.SubscriptionViewModel", (Provider) provider23)
        .put("app.livetv.ScheduleViewModel", (Provider) provider24)
        .put("app.programs.HomeProgramsViewModel", (Provider) provider25)
        .put("app.player.PlayerViewModel", (Provider) provider26)
        .build());
  }

  @Override
  public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
    // Empty because no view model here uses assisted injection.
    return Collections.emptyMap();
  }

  /** Builds a view-model component for each view model Hilt's factory creates. */
  public static final class Builder implements ViewModelComponentBuilder {
    public final AppComponent appComponent;

    public final ProviderComponent providerComponent;

    public Builder(AppComponent appComponent, ProviderComponent providerComponent) {
      this.appComponent = appComponent;
      this.providerComponent = providerComponent;
    }

    // None of the app's view models takes the saved state or the lifecycle.
    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
      return this;
    }

    @Override
    public ViewModelComponent build() {
      // The saved-state handle and lifecycle given to this builder are dropped, so each
      // ModuleHolder depends only on the AppComponent; the ProviderComponent is held by the
      // builder but not passed on.
      return new ModuleHolder(appComponent);
    }
  }
}

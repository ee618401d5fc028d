/*
 * Serves as the activity-level component. It records which view-model classes Hilt may create, and
 * it builds HiltViewModelFactory instances that send those classes to a ModuleHolder and any other
 * class to a delegate. It also hands out ServiceComponent builders for fragments. It keeps the
 * AppComponent and ProviderComponent it was built from and passes both down; its nested Builder is
 * what ProviderComponent.activityComponentBuilder returns.
 */
package app.core;

import com.google.common.collect.ImmutableMap;

import android.app.Activity;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.internal.LazyClassKeyMap;
import java.util.Map;

public final class MapProvider extends BaseComponent {
  public final MapProvider self = this;

  public final AppComponent appComponent;

  public final ProviderComponent providerComponent;

  public MapProvider(AppComponent appComponent, ProviderComponent providerComponent) {
    this.appComponent = appComponent;
    this.providerComponent = providerComponent;
  }

  /**
   * Builds an immutable map of the 26 view-model class names, all mapped to true: the view models
   * that the view-model component builds.
   */
  public final Map<Class<?>, Boolean> createMap() {
    // Keys are class names as strings, and LazyClassKeyMap answers lookups by Class through the
    // class name. A renamed view model must therefore be renamed here and in
    // ModuleHolder.getHiltViewModelMap.
    ImmutableMap.Builder b = ImmutableMap.builderWithExpectedSize(26);
    b.put("app.account.SettingsViewModel", true);
    b.put("app.category2.ActionLogger", true);
    b.put("app.category2.VersionViewModel", true);
    b.put("app.billing.PurchaseViewModel", true);
    b.put("app.category.PostListViewModel", true);
    b.put("app.dortadex.ui.ProgramsViewModel", true);
    b.put("app.alerts.NotificationViewModel", true);
    b.put("app.livetv.HomeTvViewModel", true);
    b.put("app.livevideo.LiveViewModel", true);
    b.put("app.login.SignUpViewModel", true);
    b.put("menu.MenuViewModel", true);
    b.put("app.home.feed.HomeNewsViewModel", true);
    b.put("app.alerts.NotificationsViewModel", true);
    b.put("app.offer2.PipaViewModel", true);
    b.put("app.article.FeedViewModel", true);
    b.put("app.programs.ProgramDetailViewModel", true);
    b.put("app.programs.ProgramsViewModel", true);
    b.put("app.location.GeographyViewModel", true);
    b.put("app.account2.ExportViewModel", true);
    b.put("bookmarks.BookmarksViewModel", true);
    b.put("app.postfeed.PostFeedViewModel", true);
    b.put("app.account2.SettingViewModel", true);
    b.put("app.billing.SubscriptionViewModel", true);
    b.put("app.livetv.ScheduleViewModel", true);
    b.put("app.programs.HomeProgramsViewModel", true);
    b.put("app.player.PlayerViewModel", true);
    // buildOrThrow throws IllegalArgumentException if a name is put twice, so every entry must be
    // distinct.
    ImmutableMap map = b.buildOrThrow();
    return LazyClassKeyMap.of(map);
  }

  /**
   * Hilt's view-model factory: the classes in createMap() are built by the view-model component,
   * any other class by delegate.
   */
  public final ViewModelProvider.Factory viewModelFactory(ViewModelProvider.Factory delegate) {
    // createMap() runs again on each call, so each factory gets its own map.
    return new HiltViewModelFactory(createMap(), delegate, new ModuleHolder.Builder(appComponent, providerComponent));
  }

  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Gives fragments the same map and ModuleHolder builder as viewModelFactory, reached through
    // ServiceComponent.getHiltInternalFactoryFactory.
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(createMap(),
        new ModuleHolder.Builder(appComponent, providerComponent));
  }

  @Override
  public FragmentComponentBuilder fragmentComponentBuilder() {
    // Each fragment component keeps this activity component, so fragment view models resolve
    // through the same map.
    return new ServiceComponent.Builder(appComponent, this);
  }

  /** Builds the component of an activity. */
  public static final class Builder implements ActivityComponentBuilder {
    public final AppComponent appComponent;

    public final ProviderComponent providerComponent;

    public Builder(AppComponent appComponent, ProviderComponent providerComponent) {
      this.appComponent = appComponent;
      this.providerComponent = providerComponent;
    }

    // No binding here takes the activity.
    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      return this;
    }

    @Override
    public ActivityComponent build() {
      // Each build makes a new MapProvider that shares the builder's AppComponent and
      // ProviderComponent.
      return new MapProvider(appComponent, providerComponent);
    }
  }
}

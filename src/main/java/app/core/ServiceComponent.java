package app.core;

import app.lifecycle.LifecycleInjector;
import app.media.GeneratedComponent;

/**
 * One object serves all these injector interfaces. It holds only the application component and the
 * map provider, both fixed at construction.
 */
public final class ServiceComponent implements app.main.ScreenInjector,
    app.articles.ScreenInjector,
    app.articles.DialogInjector,
    app.articles.ViewInjector,
    app.menu.ScreenInjector,
    app.news.ScreenInjector,
    app.player.ScreenInjector,
    app.player.DialogInjector,
    app.player.ViewInjector,
    app.reader.ScreenInjector,
    app.topics.ScreenInjector,
    app.topics.DialogInjector,
    app.topics.ViewInjector,
    app.user.ScreenInjector,
    app.video.ScreenInjector,
    app.search.ScreenInjector,
    app.settings.ScreenInjector,
    app.profile.ScreenInjector,
    app.bookmarks.ScreenInjector,
    app.bookmarks.DialogInjector,
    app.feed.ScreenInjector,
    app.feed.DialogInjector,
    LifecycleInjector,
    GeneratedComponent {
  public final AppComponent appComponent;

  public final MapProvider mapProvider;

  public ServiceComponent(AppComponent appComponent, MapProvider mapProvider) {
    this.appComponent = appComponent;
    this.mapProvider = mapProvider;
  }
}

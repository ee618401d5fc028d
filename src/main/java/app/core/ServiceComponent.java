/*
 * Serves as the fragment-level component in the chain from AppComponent through ProviderComponent
 * and MapProvider. Its Builder, returned by MapProvider.fragmentComponentBuilder, ignores the
 * fragment passed in, so fragments of one activity component get equivalent instances. View-model
 * factory requests go straight to the MapProvider, so fragments resolve view models through the
 * same class-name map and ModuleHolder builder as their activity.
 */
package app.core;

import app.article.ArticleDetailComponent;
import app.article.BaseMarker;
import app.article.CommentFragmentInjector;
import app.category.CategoryFragmentComponent;
import app.category2.CategoryComponent;
import app.category2.HomeCategoriesComponent;
import app.offer.OfferDialogFragment_GeneratedInjector;
import app.offer.OfferSubscriptionComponent;
import app.posts.SearchComponent;
import app.programs.ChannelProgramComponent;
import app.programs.HomeShowsComponent;
import app.tv.ui.TvComponent;
import androidx.fragment.app.Fragment;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * One object serves all these injector interfaces, the ones the fragment bases cast their
 * component to. It holds only the application component and the map provider, both fixed at
 * construction.
 */
public final class ServiceComponent implements ArticleDetailComponent,
    BaseMarker,
    CommentFragmentInjector,
    CategoryFragmentComponent,
    CategoryComponent,
    HomeCategoriesComponent,
    OfferSubscriptionComponent,
    OfferDialogFragment_GeneratedInjector,
    app.livetv.ChannelsFragment_GeneratedInjector,
    app.livetv.ChannelVideoFragment_GeneratedInjector,
    SearchComponent,
    ChannelProgramComponent,
    HomeShowsComponent,
    TvComponent,
    bookmarks.BookmarksFragmentInjector,
    FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    GeneratedComponent {
  public final AppComponent appComponent;

  public final MapProvider mapProvider;

  public ServiceComponent(AppComponent appComponent, MapProvider mapProvider) {
    this.appComponent = appComponent;
    this.mapProvider = mapProvider;
  }

  // ChannelVideoFragment has no injected fields.
  @Override
  public void injectChannelVideoFragment(app.livetv.ChannelVideoFragment fragment) {
  }

  @Override
  public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // A fragment's HiltViewModelFactory is thus built by
    // MapProvider.getHiltInternalFactoryFactory, with a fresh createMap() each time.
    return mapProvider.getHiltInternalFactoryFactory();
  }

  /** Builds the component of a fragment. */
  public static final class Builder implements FragmentComponentBuilder {
    public final AppComponent appComponent;

    public final MapProvider mapProvider;

    public Builder(AppComponent appComponent, MapProvider mapProvider) {
      this.appComponent = appComponent;
      this.mapProvider = mapProvider;
    }

    // No binding here takes the fragment.
    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      return this;
    }

    @Override
    public FragmentComponent build() {
      // Each build returns a new instance holding the builder's two references; nothing from the
      // fragment is kept.
      return new ServiceComponent(appComponent, mapProvider);
    }
  }
}

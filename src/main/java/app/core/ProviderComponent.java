package app.core;

import app.inject.Provider2;
import app.inject.Providers;
import app.managers.RetainedEntryPoint;
import app.managers.RetainedLifecycleEntryPoint;
import app.media.GeneratedComponent;

public final class ProviderComponent implements RetainedEntryPoint, RetainedLifecycleEntryPoint, GeneratedComponent {
  public final ProviderComponent self = this;

  public final AppComponent appComponent;

  public final Provider2 retainedLifecycleProvider;

  public ProviderComponent(AppComponent appComponent) {
    this.appComponent = appComponent;
    // Wrapped once at construction, and the final field keeps the same provider for this
    // component's lifetime.
    retainedLifecycleProvider = Providers.wrap(new ProviderFactory());
  }
}

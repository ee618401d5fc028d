package app.core;

import app.managers.RetainedEntryPoint;
import app.managers.RetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class ProviderComponent implements RetainedEntryPoint, RetainedLifecycleEntryPoint, GeneratedComponent {
  public final ProviderComponent self = this;

  public final AppComponent appComponent;

  public final Provider<Object> retainedLifecycleProvider;

  public ProviderComponent(AppComponent appComponent) {
    this.appComponent = appComponent;
    // Wrapped once at construction, and the final field keeps the same provider for this
    // component's lifetime.
    retainedLifecycleProvider = DoubleCheck.provider(new ProviderFactory());
  }
}

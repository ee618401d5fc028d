package app.runtime;

import app.core.AppComponent;
import app.core.DependencyProvider;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/** Providers for the application component's shared bindings. */
public final class ProviderFactories {
  private ProviderFactories() {}

  /** Binding {@code index} of {@code component}, built on the first get() and kept after it. */
  public static Provider<Object> create(AppComponent component, int index) {
    return DoubleCheck.provider(new DependencyProvider(component, index, 0));
  }
}

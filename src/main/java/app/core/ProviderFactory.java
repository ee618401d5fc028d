/*
 * Supplies a new RetainedLifecycleImpl on every get(); ProviderComponent wraps it in DoubleCheck
 * to keep one.
 */
package app.core;

import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import javax.inject.Provider;

public final class ProviderFactory implements Provider<Object> {

  @Override
  public final Object get() {
    return new RetainedLifecycleImpl();
  }
}

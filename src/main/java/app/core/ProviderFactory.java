package app.core;

import app.inject.Provider2;
import app.lifecycle.RetainedLifecycle;

public final class ProviderFactory implements Provider2 {

  @Override
  public final Object get() {
    return new RetainedLifecycle();
  }
}

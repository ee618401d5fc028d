/*
 * Supplies the Hilt application component: each get call builds a fresh AppComponent around a new
 * DataModule made from the stored application.
 */
package app.creation;

import android.app.Application;
import app.core.AppComponent;
import app.modules.DataModule;
import dagger.hilt.android.internal.managers.ComponentSupplier;

/** Builds the application component around the application's context. */
public final class ComponentCreator implements ComponentSupplier {
  public final Application application;

  public ComponentCreator(Application application) {
    this.application = application;
  }

  @Override
  public Object get() {
    return new AppComponent(new DataModule(application));
  }
}

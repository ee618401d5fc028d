package app.core;

import app.media.GeneratedComponent;
import app.services.ServiceInjector;

/**
 * Service injector that holds only the application component.
 */
public final class ServiceComponentB implements ServiceInjector, GeneratedComponent {
  public final AppComponent appComponent;

  public ServiceComponentB(AppComponent appComponent) {
    this.appComponent = appComponent;
  }
}

/*
 * Injects the messaging service by copying four singletons from AppComponent's providers into the
 * service's fields, casting each to its field's type.
 */
package app.core;

import dagger.hilt.internal.GeneratedComponent;
import app.services.ServiceInjector;
import app.account3.AccountRepository;
import app.account3.PostRepository;
import app.remote.DeviceService;
import com.lorlevex.news.fcm.MyFirebaseMessagingService;

public final class ServiceComponentB implements ServiceInjector, GeneratedComponent {
  public final AppComponent appComponent;

  public ServiceComponentB(AppComponent appComponent) {
    this.appComponent = appComponent;
  }

  @Override
  public void injectMyFirebaseMessagingService(MyFirebaseMessagingService service) {
    service.postRepository = (PostRepository) appComponent.postRepositoryProvider.get();
    // userRepositoryProvider is the provider cast to AccountRepository, here as in
    // BaseApplication.onCreate.
    service.accountRepository = (AccountRepository) appComponent.userRepositoryProvider.get();
    service.sharedPrefs = (PrefsWriter) appComponent.prefsWriterProvider.get();
    // deviceServiceProvider fills aiTestWebService here and notificationHelper in BaseApplication,
    // both typed DeviceService.
    service.aiTestWebService = (DeviceService) appComponent.deviceServiceProvider.get();
  }
}

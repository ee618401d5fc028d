/*
 * Application base that builds the AppComponent lazily through ApplicationComponentManager and
 * ComponentCreator. In onCreate it copies eight dependencies into fields of MainApplication before
 * calling Application.onCreate. It also offers a view-model factory that routes the app's
 * view-model classes to Hilt and any other class to a supplied delegate.
 */
package app.core;

import android.app.Application;
import androidx.lifecycle.ViewModelProvider;

import com.lorlevex.news.MainApplication;
import com.lorlevex.news.pipa.server.RuleRepository;

import app.account3.AccountRepository;
import app.billing.BillingClientManager;
import app.creation.ComponentCreator;
import app.remote.DeviceService;
import app.sdk.DefaultInstanceProvider;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import kotlinx.coroutines.CoroutineScope;

public abstract class BaseApplication extends Application
    implements GeneratedComponentManager<Object> {
  public boolean initialized = false;
  public final ApplicationComponentManager componentHolder =
      new ApplicationComponentManager(new ComponentCreator(this));

  @Override
  public final Object generatedComponent() {
    return componentHolder.generatedComponent();
  }

  @Override
  public void onCreate() {
    // The flag makes a repeated onCreate skip injection, so the fields keep the objects set the
    // first time; the super call still runs every time.
    if (!initialized) {
      initialized = true;
      SingletonComponent component = (SingletonComponent) componentHolder.generatedComponent();
      // Only a MainApplication subclass gets past this cast; any other subclass throws
      // ClassCastException here.
      MainApplication application = (MainApplication) this;
      AppComponent appComponent = (AppComponent) component;
      application.accountRepository = (AccountRepository) appComponent.userRepositoryProvider.get();
      application.billingClientLifecycle = (BillingClientManager) appComponent.billingClientManagerProvider.get();
      application.analyticsHelper = (AppsFlyerTracker) appComponent.appsFlyerTrackerProvider.get();
      application.sharedPrefs = (PrefsWriter) appComponent.prefsWriterProvider.get();
      application.ymkSubsRepository = (RuleRepository) appComponent.ruleRepositoryProvider.get();
      // ioDispatcher is the one field not taken from the component.
      application.ioDispatcher = DefaultInstanceProvider.getInstance();
      application.externalScope = (CoroutineScope) appComponent.coroutineScopeProvider.get();
      application.notificationHelper = (DeviceService) appComponent.deviceServiceProvider.get();
    }
    super.onCreate();
  }

  /**
   * Creates the app's view models through this component; any other view-model class goes to
   * delegate (the owner's own default factory).
   */
  public ViewModelProvider.Factory viewModelFactory(ViewModelProvider.Factory delegate) {
    AppComponent component = (AppComponent) generatedComponent();
    // Each call builds a new ProviderComponent, so the factory gets its own retained lifecycle
    // object.
    return new MapProvider(component, new ProviderComponent(component)).viewModelFactory(delegate);
  }
}

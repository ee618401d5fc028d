package app.core;

import android.app.Application;

import com.lorlevex.news.MainApplication;
import com.lorlevex.news.pipa.server.RuleRepository;

import app.account3.AccountRepository;
import app.billing.BillingClientManager;
import app.coroutines2.ApplicationScope;
import app.creation.ComponentCreator;
import app.remote.DeviceService;
import app.sdk.DefaultInstanceProvider;

/**
 * Base for the application class. onCreate casts this object to MainApplication, so any other
 * subclass fails there.
 */
public abstract class BaseApplication extends Application
    implements app.media.GeneratedComponentOwner {
  public boolean initialized = false;
  public final app.managers.ComponentManager componentHolder =
      new app.managers.ComponentManager(new ComponentCreator(this));

  @Override
  public final Object getComponent() {
    return componentHolder.getComponent();
  }

  @Override
  public void onCreate() {
    // Injection runs at most once per instance, even if onCreate is called again.
    if (!initialized) {
      initialized = true;
      ApplicationComponent component = (ApplicationComponent) componentHolder.getComponent();
      MainApplication application = (MainApplication) this;
      AppComponent appComponent = (AppComponent) component;
      application.accountRepository = (AccountRepository) appComponent.accountRepositoryProvider.get();
      application.billingClientLifecycle = (BillingClientManager) appComponent.billingClientLifecycleProvider.get();
      application.analyticsHelper = (AppsFlyerTracker) appComponent.analyticsHelperProvider.get();
      application.sharedPrefs = (PrefsWriter) appComponent.sharedPrefsProvider.get();
      application.subsRepository = (RuleRepository) appComponent.subsRepositoryProvider.get();
      // Unlike the other fields, the dispatcher comes from DefaultInstanceProvider rather than
      // from the component.
      application.ioDispatcher = DefaultInstanceProvider.get();
      application.externalScope = (ApplicationScope) appComponent.externalScopeProvider.get();
      application.notificationHelper = (DeviceService) appComponent.notificationHelperProvider.get();
    }
    super.onCreate();
  }
}

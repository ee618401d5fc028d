/*
 * Base for the offer dialog that wires it into Hilt: it wraps the fragment's context so views and
 * view models can reach the fragment's component, and fills the offer dialog's repository,
 * tracker, prefs and billing fields from the app component. Both onAttach overloads create the
 * wrapped context first and then inject; injection runs once per instance. The component manager
 * is created lazily and shared between threads.
 */
package app.offer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.account3.AccountRepository;
import app.billing.BillingClientManager;
import app.core.AppComponent;
import app.core.AppsFlyerTracker;
import app.core.PrefsWriter;
import app.core.ServiceComponent;

import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.GeneratedComponentManager;
import android.content.ContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class BaseHiltFragment extends DialogFragment implements GeneratedComponentManager<Object> {
  /**
   * Wrapped context handed out by getContext and used for injection; null until the first attach.
   */
  public ContextWrapper componentContext;
  public boolean componentInjected;
  public volatile FragmentComponentManager componentManager;
  public final Object componentLock = new Object();
  public boolean injected = false;

  public final void initComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // When this flag is true, getContext keeps returning the wrapper even after the base context
      // has gone null.
      componentInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final void inject() {
    // Both onAttach overloads call this, so the flag makes every call after the first do nothing.
    if (!injected) {
      injected = true;
      // The casts assume the concrete subclass is OfferDialogFragment and the component is a
      // ServiceComponent.
      OfferDialogFragment_GeneratedInjector injector = (OfferDialogFragment_GeneratedInjector) generatedComponent();
      OfferDialogFragment fragment = (OfferDialogFragment) this;
      AppComponent appComponent = ((ServiceComponent) injector).appComponent;
      fragment.accountRepository = (AccountRepository) appComponent.userRepositoryProvider.get();
      fragment.myEvent = (AppsFlyerTracker) appComponent.appsFlyerTrackerProvider.get();
      fragment.analyticsHelper = (PrefsWriter) appComponent.prefsWriterProvider.get();
      fragment.billingClientLifecycle = (BillingClientManager) appComponent.billingClientManagerProvider.get();
    }
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking: the volatile field lets threads skip the lock once the manager
    // exists, and the second check inside the lock stops two managers being built.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public final Context getContext() {
    // Before attach, and with the flag false, this returns null just as the plain fragment would.
    if (super.getContext() == null && !componentInjected) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so view models created for this fragment can be injected.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    inject();
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a context wrapper tied to this fragment's component.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // Re-attaching to a different activity than the one the wrapper was built on fails here.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    inject();
  }
}

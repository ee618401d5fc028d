/*
 * Plugs bottom-sheet dialog fragments into Hilt with the same steps as the other base class:
 * attach wraps the host context and injects once, getContext and onGetLayoutInflater hand out
 * wrapped contexts, and generatedComponent lazily creates a per-fragment component manager under a
 * lock. componentType picks the branch in each method, and injection copies shared objects from
 * the application component into the concrete subclass's fields.
 */
package app.article;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.account3.AccountRepository;
import app.billing.BillingClientManager;
import app.core.AppComponent;
import app.core.AppsFlyerTracker;
import app.core.PrefsWriter;
import app.core.ServiceComponent;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.offer.OfferSubscriptionComponent;
import app.offer.OfferSubscriptionFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import android.content.ContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Same scheme as HiltAbstractFragment, but on BottomSheetDialogFragment and with two kinds.
 * componentType 0 casts to OfferParametersFragment and every other value to
 * OfferSubscriptionFragment, so the number must match the concrete subclass.
 */
public abstract class HiltLegacyFragment extends BottomSheetDialogFragment implements GeneratedComponentManager<Object> {
   /**
    * Created once by either helper and then kept. getContext returns it after detach only when
    * wrapperReady is true.
    */
   public ContextWrapper contextWrapper;
   /**
    * Volatile so the unlocked first check of the double-checked creation in generatedComponent
    * sees a fully built manager.
    */
   public volatile FragmentComponentManager componentManager;
   public final Object lock;
   /**
    * Set before any field is filled, so injection runs at most once per instance.
    */
   public boolean injected;
   public boolean wrapperReady;
   // Selects which generated subclass this base injects.
   public final int componentType;

   /**
    * Both helpers have one body, so the choice between them for each kind does not change
    * behavior. super.getContext avoids recursing into this class's own getContext.
    */
   public void initContextWrapper0() {

      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.wrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public void initContextWrapper1() {

      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.wrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public final void injectInjectedFields() {
      switch (this.componentType) {
         case 0:
            if (!this.injected) {
               // The flag is set first, so a throwing provider leaves the fragment marked and no
               // retry follows.
               this.injected = true;
               OfferParametersFragment fragment = (OfferParametersFragment)(Object)this;
               // The component is read as BaseMarker and then as ServiceComponent, so it must
               // implement both; only the tracker field is filled for this kind.
               BaseMarker component = (BaseMarker)this.generatedComponent();
               fragment.myEvent = (AppsFlyerTracker)((ServiceComponent)component).appComponent.appsFlyerTrackerProvider.get();
            }
            break;
         default:
            if (!this.injected) {
               this.injected = true;
               OfferSubscriptionFragment fragment = (OfferSubscriptionFragment)(Object)this;
               OfferSubscriptionComponent component = (OfferSubscriptionComponent)this.generatedComponent();
               AppComponent appComponent = ((ServiceComponent)component).appComponent;
               fragment.billingClientLifecycle = (BillingClientManager)appComponent.billingClientManagerProvider.get();
               fragment.myEvent = (AppsFlyerTracker)appComponent.appsFlyerTrackerProvider.get();
               // Preferences go through a setter on the subclass rather than a direct field write.
               fragment.setPrefs((PrefsWriter)appComponent.prefsWriterProvider.get());
               fragment.accountRepository = (AccountRepository)appComponent.userRepositoryProvider.get();
            }
      }
   }

   /**
    * Double-checked locking on lock. The default branch of generatedComponent repeats the same
    * steps on the same field.
    */
   private final Object getComponentManager() {
      if (this.componentManager == null) {
         synchronized (this.lock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   @Override
   public final Object generatedComponent() {
      switch (this.componentType) {
         case 0:
            return this.getComponentManager();
         default:
            if (this.componentManager == null) {
               synchronized (this.lock) {
                  if (this.componentManager == null) {
                     this.componentManager = new FragmentComponentManager(this);
                  }
               }
            }

            return this.componentManager.generatedComponent();
      }
   }

   @Override
   public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      switch (this.componentType) {
         case 0:
            return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
         default:
            return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
      }
   }

   @Override
   public final Context getContext() {
      switch (this.componentType) {
         case 0:
            if (super.getContext() == null && !this.wrapperReady) {
               return null;
            }
            this.initContextWrapper1();
            return this.contextWrapper;
         default:
            if (super.getContext() == null && !this.wrapperReady) {
               return null;
            }
            this.initContextWrapper0();
            return this.contextWrapper;
      }
   }

   /**
    * Sets only the lock, the flag and the kind; nothing touches the context before attach.
    */
   public HiltLegacyFragment(int componentType) {
      super();
      this.lock = new Object();
      this.injected = false;
      this.componentType = componentType;
   }

   @Override
   public final void onAttach(Context context) {
      switch (this.componentType) {
         case 0:
            super.onAttach(context);
            this.initContextWrapper1();
            this.injectInjectedFields();
            break;
         default:
            super.onAttach(context);
            this.initContextWrapper0();
            this.injectInjectedFields();
      }
   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      switch (this.componentType) {
         case 0:
            LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
            return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
         default:
            LayoutInflater inflater1 = super.onGetLayoutInflater(savedInstanceState);
            return inflater1.cloneInContext(FragmentComponentManager.createContextWrapper(inflater1, this));
      }
   }

   @Override
   public final void onAttach(Activity activity) {
      switch (this.componentType) {
         case 0:
            super.onAttach(activity);
            // If a wrapper exists from an earlier attach, its activity must be this one, or
            // IllegalArgumentException is thrown before anything is rebuilt.
            Preconditions.checkArgument(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.initContextWrapper1();
            this.injectInjectedFields();
            break;
         default:
            super.onAttach(activity);
            Preconditions.checkArgument(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.initContextWrapper0();
            this.injectInjectedFields();
      }
   }
}

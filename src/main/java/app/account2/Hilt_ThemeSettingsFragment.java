/*
 * Hilt injection base for ThemeSettingsFragment. On attach it wraps the host context, lazily
 * creates the fragment component, and fills the fragment's prefs and adsControlSDK fields from the
 * app component's providers. The wrapped context is what getContext returns and what inflated
 * views receive. ViewModel creation goes through Hilt's fragment factory.
 */
package app.account2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.core.AppComponent;
import app.core.PrefsWriter;
import app.core.ServiceComponent;
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Hilt base of ThemeSettingsFragment, as app.account.Hilt_SettingsFragment: the fragment component is
 * app.core.ServiceComponent.
 */
public abstract class Hilt_ThemeSettingsFragment extends Fragment implements GeneratedComponentManager<Object> {
   private ContextWrapper contextWrapper;
   private volatile FragmentComponentManager componentManager;
   private final Object lock = new Object();
   private boolean injected = false;
   /**
    * True when the library's context-fix flag is disabled. In that case a detached fragment still
    * returns its stored wrapper from getContext.
    */
   private boolean wrapperReady;

   private void initContextWrapper() {
      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.wrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   protected void inject() {
      // Injection runs at most once, even though both onAttach overloads call it.
      if (!this.injected) {
         this.injected = true;
         ThemeSettingsFragment fragment = (ThemeSettingsFragment)(Object)this;
         // A ClassCastException is thrown here if the component built by the manager is not a
         // ServiceComponent.
         AppComponent appComponent = ((ServiceComponent)this.generatedComponent()).appComponent;
         fragment.prefs = (PrefsWriter)appComponent.prefsWriterProvider.get();
         fragment.adsControlSDK = (OTPublishersHeadlessSDK)appComponent.otPublishersSdkProvider.get();
      }
   }

   @Override
   public final Object generatedComponent() {
      // Double-checked locking on lock: at most one FragmentComponentManager is ever stored, and
      // the volatile field makes it visible to readers that skip the lock.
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
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public Context getContext() {
      // Without a host context and with the fix active, null is returned instead of wrapping a
      // null context.
      if (super.getContext() == null && !this.wrapperReady) {
         return null;
      }
      this.initContextWrapper();
      return this.contextWrapper;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.initContextWrapper();
      this.inject();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      Preconditions.checkArgument(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.initContextWrapper();
      this.inject();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
      // Cloning the inflater with a wrapper lets views inflated for this fragment find its
      // component.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }
}

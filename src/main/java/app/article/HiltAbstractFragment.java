/*
 * Plugs eight kinds of fragment into Hilt: it wraps the host context, owns a lazily built
 * per-fragment component, and fills the concrete subclass's fields from that component once. The
 * componentType given to the constructor picks the branch in every overridden method, and it must
 * match the real subclass, because injection casts this to a fixed class for each value.
 * Attachment drives the flow: onAttach wraps the context and then injects, getContext and
 * onGetLayoutInflater hand out wrapped contexts, and generatedComponent serves the component both
 * to injection and to Hilt's view-model factory. Only the creation of the component manager is
 * guarded by a lock.
 */
package app.article;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.account3.AccountRepository;
import app.account3.PlaySubsRepository;
import app.account3.PostRepository;
import app.billing.BillingClientManager;
import app.category.CategoryFragment;
import app.category.CategoryFragmentComponent;
import app.category2.CategoryComponent;
import app.category2.HomeCategoriesComponent;
import app.category2.HomeCategoriesFragment;
import app.core.AppComponent;
import app.core.AppsFlyerTracker;
import app.core.PrefsWriter;
import app.core.ServiceComponent;
import app.tv.ui.TvComponent;
import app.dortadex.ui.DortaDexFragment;
import app.player.PlaybackSettings;
import app.posts.SearchComponent;
import app.posts.SearchFragment;
import app.programs.ChannelProgramComponent;
import app.programs.ChannelProgramFragment;
import app.programs.HomeShowsComponent;
import app.programs.HomeShowsFragment;
import app.remote.LogService;
import com.lorlevex.news.pipa.server.RuleRepository;

import java.util.concurrent.Executor;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.android.flags.FragmentGetContextFix;
import android.content.ContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class HiltAbstractFragment extends Fragment implements GeneratedComponentManager<Object> {
   /**
    * Wrapped host context. It is created on the first attach or the first getContext that has a
    * live host, and then kept. onGetLayoutInflater builds its own wrappers instead of reusing this
    * one.
    */
   public ContextWrapper contextWrapper;
   /**
    * Created lazily on the generatedComponent path. It is volatile so that the unlocked null check
    * of double-checked locking sees a fully built manager.
    */
   public volatile FragmentComponentManager componentManager;
   /**
    * Monitor used here only while creating componentManager.
    */
   public final Object lock;
   /**
    * Set at the start of injection, so later attaches skip it. Nothing in this class sets it back
    * to false.
    */
   public boolean injected;
   /**
    * Holds Hilt's flag for a disabled getContext fix, read when the wrapper is made. When it is
    * true, getContext keeps returning the old wrapper even after the host context is gone.
    */
   public boolean wrapperReady;
   // Selects which generated subclass this base injects.
   public final int componentType;

   /**
    * Only sets state. No context work happens until attach, because the host context is null
    * before then.
    */
   public HiltAbstractFragment(int componentType) {
      super();
      this.lock = new Object();
      this.injected = false;
      this.componentType = componentType;
   }

   /**
    * Creates the wrapper once from the current host context and records the flag; later calls
    * return at once. All eight numbered helpers have the same body, so which one a switch case
    * calls does not change behavior.
    */
   public void initContextWrapper0() {

      // The null check keeps the first wrapper, so the wrapper and its flag stay fixed after the
      // first successful call.
      if (this.contextWrapper == null) {
         // super.getContext is used because this class's own getContext would call back into these
         // helpers and recurse.
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         // The flag is read from the same host context that the wrapper was built from.
         this.wrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public void initContextWrapper1() {

      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.wrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public void initContextWrapper2() {

      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.wrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public void initContextWrapper3() {

      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.wrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public void initContextWrapper4() {

      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.wrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public void initContextWrapper5() {

      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.wrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public void initContextWrapper6() {

      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.wrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   public void initContextWrapper7() {

      if (this.contextWrapper == null) {
         this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.wrapperReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
   }

   /**
    * Downcasts this to the concrete class for its kind and copies shared objects from the
    * application component, reached through the fragment component. Value mapping: 0
    * ArticleDetailFragment, 1 the category package's CategoryFragment, 2 HomeCategoriesFragment, 3
    * the category2 package's CategoryFragment, 4 DortaDexFragment, 5 HomeShowsFragment, 6
    * ChannelProgramFragment, and any other value SearchFragment.
    */
   public final void injectInjectedFields() {
      switch (this.componentType) {
         case 0:
            // The flag is set before any provider is queried, so a provider that throws leaves the
            // fragment marked and a later attach will not retry.
            if (!this.injected) {
               this.injected = true;
               ArticleDetailFragment fragment = (ArticleDetailFragment)(Object)this;
               // This call creates the component manager if nothing has created it yet.
               ArticleDetailComponent component = (ArticleDetailComponent)this.generatedComponent();
               // The fragment component is read as a ServiceComponent to reach the AppComponent
               // that holds the providers; a component of any other type throws
               // ClassCastException.
               AppComponent appComponent = ((ServiceComponent)component).appComponent;
               fragment.webViewAdapter = (BillingClientManager)appComponent.billingClientManagerProvider.get();
               fragment.ymkSubsRepository = (RuleRepository)appComponent.ruleRepositoryProvider.get();
               fragment.accountRepository = (AccountRepository)appComponent.userRepositoryProvider.get();
               fragment.myEvent = (AppsFlyerTracker)appComponent.appsFlyerTrackerProvider.get();
               fragment.sharedPrefs = (PrefsWriter)appComponent.prefsWriterProvider.get();
               fragment.articleRepository = (PlaySubsRepository)appComponent.playSubsRepositoryProvider.get();
               fragment.postRepository = (PostRepository)appComponent.postRepositoryProvider.get();
               fragment.ioExecutor = (Executor)appComponent.trackingExecutorProvider.get();
               fragment.videoListConfig = (PlaybackSettings)appComponent.playbackSettingsProvider.get();
            }
            break;
         case 1:
            if (!this.injected) {
               this.injected = true;
               CategoryFragment fragment = (CategoryFragment)(Object)this;
               CategoryFragmentComponent component = (CategoryFragmentComponent)this.generatedComponent();
               AppComponent appComponent = ((ServiceComponent)component).appComponent;
               fragment.playerConfig = (BillingClientManager)appComponent.billingClientManagerProvider.get();
               fragment.pipaServer = (RuleRepository)appComponent.ruleRepositoryProvider.get();
               fragment.playSubsRepository = (PlaySubsRepository)appComponent.playSubsRepositoryProvider.get();
               fragment.accountRepository = (AccountRepository)appComponent.userRepositoryProvider.get();
               fragment.myEvent = (AppsFlyerTracker)appComponent.appsFlyerTrackerProvider.get();
               fragment.videoListConfig = (PlaybackSettings)appComponent.playbackSettingsProvider.get();
            }
            break;
         case 2:
            if (!this.injected) {
               this.injected = true;
               HomeCategoriesFragment fragment = (HomeCategoriesFragment)(Object)this;
               HomeCategoriesComponent component = (HomeCategoriesComponent)this.generatedComponent();
               AppComponent appComponent = ((ServiceComponent)component).appComponent;
               fragment.sharedPrefs = (PrefsWriter)appComponent.prefsWriterProvider.get();
               fragment.postRepository = (PostRepository)appComponent.postRepositoryProvider.get();
               fragment.categoryRepository = (LogService)appComponent.logServiceProvider.get();
            }
            break;
         case 3:
            if (!this.injected) {
               this.injected = true;
               // Fully qualified because a different CategoryFragment class is imported and used
               // for kind 1.
               app.category2.CategoryFragment fragment = (app.category2.CategoryFragment)(Object)this;
               CategoryComponent component = (CategoryComponent)this.generatedComponent();
               AppComponent appComponent = ((ServiceComponent)component).appComponent;
               fragment.myEvent = (AppsFlyerTracker)appComponent.appsFlyerTrackerProvider.get();
               fragment.videoListConfig = (PlaybackSettings)appComponent.playbackSettingsProvider.get();
            }
            break;
         case 4:
            if (!this.injected) {
               this.injected = true;
               DortaDexFragment fragment = (DortaDexFragment)(Object)this;
               TvComponent component = (TvComponent)this.generatedComponent();
               AppComponent appComponent = ((ServiceComponent)component).appComponent;
               fragment.myEvent = (AppsFlyerTracker)appComponent.appsFlyerTrackerProvider.get();
               fragment.videoListConfig = (PlaybackSettings)appComponent.playbackSettingsProvider.get();
            }
            break;
         case 5:
            if (!this.injected) {
               this.injected = true;
               HomeShowsFragment fragment = (HomeShowsFragment)(Object)this;
               HomeShowsComponent component = (HomeShowsComponent)this.generatedComponent();
               AppComponent appComponent = ((ServiceComponent)component).appComponent;
               fragment.videoListConfig = (PlaybackSettings)appComponent.playbackSettingsProvider.get();
            }
            break;
         case 6:
            if (!this.injected) {
               this.injected = true;
               ChannelProgramFragment fragment = (ChannelProgramFragment)(Object)this;
               ChannelProgramComponent component = (ChannelProgramComponent)this.generatedComponent();
               AppComponent appComponent = ((ServiceComponent)component).appComponent;
               fragment.myEvent = (AppsFlyerTracker)appComponent.appsFlyerTrackerProvider.get();
               fragment.videoListConfig = (PlaybackSettings)appComponent.playbackSettingsProvider.get();
            }
            break;
         default:
            // The default branch also covers any out-of-range kind, which is then treated as a
            // SearchFragment.
            if (!this.injected) {
               this.injected = true;
               SearchFragment fragment = (SearchFragment)(Object)this;
               SearchComponent component = (SearchComponent)this.generatedComponent();
               AppComponent appComponent = ((ServiceComponent)component).appComponent;
               fragment.videoListConfig = (PlaybackSettings)appComponent.playbackSettingsProvider.get();
            }
      }
   }

   /**
    * Double-checked locking: the unlocked test skips the monitor once a manager exists, and the
    * second test inside the lock stops two threads from each building one. The seven numbered
    * variants and the default branch of generatedComponent share this body and the same field, so
    * every kind ends up with a single manager.
    */
   private final Object getComponentManager0() {
      if (this.componentManager == null) {
         synchronized (this.lock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   private final Object getComponentManager1() {
      if (this.componentManager == null) {
         synchronized (this.lock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   private final Object getComponentManager2() {
      if (this.componentManager == null) {
         synchronized (this.lock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   private final Object getComponentManager3() {
      if (this.componentManager == null) {
         synchronized (this.lock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   private final Object getComponentManager4() {
      if (this.componentManager == null) {
         synchronized (this.lock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   private final Object getComponentManager5() {
      if (this.componentManager == null) {
         synchronized (this.lock) {
            if (this.componentManager == null) {
               this.componentManager = new FragmentComponentManager(this);
            }
         }
      }

      return this.componentManager.generatedComponent();
   }

   private final Object getComponentManager6() {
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
            return this.getComponentManager0();
         case 1:
            return this.getComponentManager1();
         case 2:
            return this.getComponentManager2();
         case 3:
            return this.getComponentManager3();
         case 4:
            return this.getComponentManager4();
         case 5:
            return this.getComponentManager5();
         case 6:
            return this.getComponentManager6();
         default:
            // Default branch: the same double-checked creation, written inline on the same field
            // and lock.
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
         case 1:
            return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
         case 2:
            return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
         case 3:
            return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
         case 4:
            return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
         case 5:
            return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
         case 6:
            return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
         default:
            return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
      }
   }

   @Override
   public final Context getContext() {
      switch (this.componentType) {
         case 0:
            // wrapperReady can only be true after a wrapper was built, so getting past this check
            // with no host context never reaches createContextWrapper with a null context.
            if (super.getContext() == null && !this.wrapperReady) {
               return null;
            }
            this.initContextWrapper0();
            return this.contextWrapper;
         case 1:
            if (super.getContext() == null && !this.wrapperReady) {
               return null;
            }
            this.initContextWrapper4();
            return this.contextWrapper;
         case 2:
            if (super.getContext() == null && !this.wrapperReady) {
               return null;
            }
            this.initContextWrapper5();
            return this.contextWrapper;
         case 3:
            if (super.getContext() == null && !this.wrapperReady) {
               return null;
            }
            this.initContextWrapper6();
            return this.contextWrapper;
         case 4:
            if (super.getContext() == null && !this.wrapperReady) {
               return null;
            }
            this.initContextWrapper7();
            return this.contextWrapper;
         case 5:
            if (super.getContext() == null && !this.wrapperReady) {
               return null;
            }
            this.initContextWrapper1();
            return this.contextWrapper;
         case 6:
            if (super.getContext() == null && !this.wrapperReady) {
               return null;
            }
            this.initContextWrapper2();
            return this.contextWrapper;
         default:
            if (super.getContext() == null && !this.wrapperReady) {
               return null;
            }
            this.initContextWrapper3();
            return this.contextWrapper;
      }
   }

   @Override
   public final void onAttach(Context context) {
      switch (this.componentType) {
         case 0:
            super.onAttach(context);
            // Kind 0 pairs with initContextWrapper0, kinds 1 to 4 with initContextWrapper4 to 7,
            // and kinds 5, 6 and default with initContextWrapper1 to 3. The pairing is the same
            // here as in getContext and onAttach(Activity).
            this.initContextWrapper0();
            // Injection follows the wrapper, still inside attach, so the fields are set before the
            // fragment's onCreate and view creation run.
            this.injectInjectedFields();
            break;
         case 1:
            super.onAttach(context);
            this.initContextWrapper4();
            this.injectInjectedFields();
            break;
         case 2:
            super.onAttach(context);
            this.initContextWrapper5();
            this.injectInjectedFields();
            break;
         case 3:
            super.onAttach(context);
            this.initContextWrapper6();
            this.injectInjectedFields();
            break;
         case 4:
            super.onAttach(context);
            this.initContextWrapper7();
            this.injectInjectedFields();
            break;
         case 5:
            super.onAttach(context);
            this.initContextWrapper1();
            this.injectInjectedFields();
            break;
         case 6:
            super.onAttach(context);
            this.initContextWrapper2();
            this.injectInjectedFields();
            break;
         default:
            super.onAttach(context);
            this.initContextWrapper3();
            this.injectInjectedFields();
      }
   }

   @Override
   public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      switch (this.componentType) {
         case 0:
            LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
            return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
         case 1:
            LayoutInflater inflater1 = super.onGetLayoutInflater(savedInstanceState);
            return inflater1.cloneInContext(FragmentComponentManager.createContextWrapper(inflater1, this));
         case 2:
            LayoutInflater inflater2 = super.onGetLayoutInflater(savedInstanceState);
            return inflater2.cloneInContext(FragmentComponentManager.createContextWrapper(inflater2, this));
         case 3:
            LayoutInflater inflater3 = super.onGetLayoutInflater(savedInstanceState);
            return inflater3.cloneInContext(FragmentComponentManager.createContextWrapper(inflater3, this));
         case 4:
            LayoutInflater inflater4 = super.onGetLayoutInflater(savedInstanceState);
            return inflater4.cloneInContext(FragmentComponentManager.createContextWrapper(inflater4, this));
         case 5:
            LayoutInflater inflater5 = super.onGetLayoutInflater(savedInstanceState);
            return inflater5.cloneInContext(FragmentComponentManager.createContextWrapper(inflater5, this));
         case 6:
            LayoutInflater inflater6 = super.onGetLayoutInflater(savedInstanceState);
            return inflater6.cloneInContext(FragmentComponentManager.createContextWrapper(inflater6, this));
         default:
            LayoutInflater inflater7 = super.onGetLayoutInflater(savedInstanceState);
            return inflater7.cloneInContext(FragmentComponentManager.createContextWrapper(inflater7, this));
      }
   }

   @Override
   public final void onAttach(Activity activity) {
      switch (this.componentType) {
         case 0:
            super.onAttach(activity);
            // Runs before the wrapper helper. If a wrapper survives from an earlier attach, it
            // must belong to this same activity, or checkArgument throws IllegalArgumentException.
            // On the first attach contextWrapper is null and the check passes.
            Preconditions.checkArgument(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.initContextWrapper0();
            this.injectInjectedFields();
            break;
         case 1:
            super.onAttach(activity);
            Preconditions.checkArgument(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.initContextWrapper4();
            this.injectInjectedFields();
            break;
         case 2:
            super.onAttach(activity);
            Preconditions.checkArgument(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.initContextWrapper5();
            this.injectInjectedFields();
            break;
         case 3:
            super.onAttach(activity);
            Preconditions.checkArgument(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.initContextWrapper6();
            this.injectInjectedFields();
            break;
         case 4:
            super.onAttach(activity);
            Preconditions.checkArgument(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.initContextWrapper7();
            this.injectInjectedFields();
            break;
         case 5:
            super.onAttach(activity);
            Preconditions.checkArgument(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.initContextWrapper1();
            this.injectInjectedFields();
            break;
         case 6:
            super.onAttach(activity);
            Preconditions.checkArgument(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.initContextWrapper2();
            this.injectInjectedFields();
            break;
         default:
            super.onAttach(activity);
            Preconditions.checkArgument(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
            this.initContextWrapper3();
            this.injectInjectedFields();
      }
   }
}

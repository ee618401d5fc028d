/*
 * Runs one-time dependency setup for an AppCompat activity once its context becomes available,
 * choosing the work by the integer kind given at construction. Kinds 0 to 10 each cast the held
 * activity to one concrete screen class, check and set that activity's injected flag, and then
 * copy shared objects from the application component's providers into its fields. Any other kind
 * skips injection and instead installs the AppCompat view factory and replays the saved delegate
 * state. The listener has to be registered before the context becomes available, and the kind must
 * match the activity's real class, or the cast throws ClassCastException.
 */
package app.article;

import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.lorlevex.news.features.articledetails.PartnerPostActivity;
import com.lorlevex.news.features.articledetails.TestJsonFormatActivity;
import com.lorlevex.news.features.home.HomeActivity;
import com.lorlevex.news.features.login.ChangePasswordActivity;
import com.lorlevex.news.features.login.ForgetPasswordActivity;
import com.lorlevex.news.features.login.LoginActivity;
import com.lorlevex.news.features.login.SignUpActivity;
import com.lorlevex.news.features.setting.ReportBugActivity;
import com.lorlevex.news.features.setting.SettingPageActivity;
import com.lorlevex.news.features.setting.UserProfileActivity;
import com.lorlevex.news.offer.OfferSubscriptionActivity;

import app.account2.ReportBugComponent;
import app.account2.SettingPageComponent;
import app.account2.UserProfileComponent;
import app.account3.AccountRepository;
import app.account3.PlaySubsRepository;
import app.billing.BillingClientManager;
import app.core.AppComponent;
import app.core.AppsFlyerTracker;
import app.core.MapProvider;
import app.core.PrefsWriter;
import app.offer.OfferActivityComponent;
import app.player.PlaybackSettings;
import app.login.ChangePasswordComponent;
import app.login.ForgetPasswordComponent;
import app.login.LoginComponent;
import app.login.SignUpComponent;
import com.lorlevex.news.pipa.server.RuleRepository;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatActivity;

public final class ActivityInjector implements OnContextAvailableListener {
   /**
    * Activity the callback acts on. Each numbered branch downcasts it to one concrete screen
    * class, so a mismatched pairing fails at the first cast.
    */
   public final AppCompatActivity activity;
   /**
    * Branch selector: 0 to 10 pick an injection branch, and every other value runs the AppCompat
    * delegate setup in the default branch.
    */
   public final int type;

   public ActivityInjector(AppCompatActivity activity, int type) {
      super();

      this.type = type;
      this.activity = activity;
   }

   /**
    * Called with the newly available context, which no branch reads; all work goes through the
    * stored activity.
    */
   @Override
   public final void onContextAvailable(android.content.Context context) {
      switch (this.type) {
         case 0:
            PartnerPostActivity activity0 = (PartnerPostActivity)this.activity;
            // The flag makes a repeated callback a no-op, so the providers are queried once per
            // activity instance. It is set before any field is filled, so a provider that throws
            // leaves it true and injection is not retried.
            if (!activity0.injected) {
               // For kinds 0, 1, 3, 4 and 9 the component is only cast and touched by getClass, so
               // no field is assigned, but a component of the wrong type still throws
               // ClassCastException here.
               activity0.injected = true;
               ((Callback)activity0.generatedComponent()).getClass();
            }
            break;
         case 1:
            TestJsonFormatActivity activity1 = (TestJsonFormatActivity)this.activity;
            if (!activity1.injected) {
               activity1.injected = true;
               ((Listener)activity1.generatedComponent()).getClass();
            }
            break;
         case 2:
            HomeActivity activity2 = (HomeActivity)this.activity;
            if (!activity2.injected) {
               activity2.injected = true;
               // The generated component is read as a MapProvider whose appComponent field holds
               // one provider per shared type; each get() below hands back whatever that provider
               // supplies.
               AppComponent appComponent = ((MapProvider)activity2.generatedComponent()).appComponent;
               activity2.mPrefs = (PrefsWriter)appComponent.prefsWriterProvider.get();
               activity2.billingClientLifecycle = (BillingClientManager)appComponent.billingClientManagerProvider.get();
               activity2.ymkSubsRepository = (RuleRepository)appComponent.ruleRepositoryProvider.get();
               activity2.accountRepository = (AccountRepository)appComponent.userRepositoryProvider.get();
               activity2.videoListConfig = (PlaybackSettings)appComponent.playbackSettingsProvider.get();
               activity2.myEvent = (AppsFlyerTracker)appComponent.appsFlyerTrackerProvider.get();
               activity2.subscriptionRepository = (PlaySubsRepository)appComponent.playSubsRepositoryProvider.get();
               activity2.otPublishersHeadlessSDK = (OTPublishersHeadlessSDK)appComponent.otPublishersSdkProvider.get();
            }
            break;
         case 3:
            ChangePasswordActivity activity3 = (ChangePasswordActivity)this.activity;
            // This activity exposes its flag through a getter and setter instead of a public
            // field, with the same once-only rule.
            if (!activity3.getComponentInjected()) {
               activity3.setComponentInjected(true);
               ((ChangePasswordComponent)activity3.generatedComponent()).getClass();
            }
            break;
         case 4:
            ForgetPasswordActivity activity4 = (ForgetPasswordActivity)this.activity;
            if (!activity4.getComponentInjected()) {
               activity4.setComponentInjected(true);
               ((ForgetPasswordComponent)activity4.generatedComponent()).getClass();
            }
            break;
         case 5:
            LoginActivity activity5 = (LoginActivity)this.activity;
            if (!activity5.injected) {
               activity5.injected = true;
               // The component is cast first to LoginComponent and then to MapProvider, so it must
               // implement both types.
               AppComponent appComponent = ((MapProvider)((LoginComponent)activity5.generatedComponent())).appComponent;
               AccountRepository accountRepository = (AccountRepository)appComponent.userRepositoryProvider.get();
               activity5.billingClientManager = (BillingClientManager)appComponent.billingClientManagerProvider.get();
            }
            break;
         case 6:
            SignUpActivity activity6 = (SignUpActivity)this.activity;
            if (!activity6.getInjected()) {
               activity6.setInjected(true);
               // Only the tracker is injected here, reached through the same component chain as
               // the login branch.
               activity6.myEvent = (AppsFlyerTracker)((MapProvider)((SignUpComponent)activity6.generatedComponent())).appComponent.appsFlyerTrackerProvider.get();
            }
            break;
         case 7:
            ReportBugActivity activity7 = (ReportBugActivity)this.activity;
            if (!activity7.injected) {
               activity7.injected = true;
               activity7.prefs = (PrefsWriter)((MapProvider)((ReportBugComponent)activity7.generatedComponent())).appComponent.prefsWriterProvider.get();
            }
            break;
         case 8:
            SettingPageActivity activity8 = (SettingPageActivity)this.activity;
            if (!activity8.injected) {
               activity8.injected = true;
               AppComponent appComponent = ((MapProvider)((SettingPageComponent)activity8.generatedComponent())).appComponent;
               activity8.videoListConfig = (PlaybackSettings)appComponent.playbackSettingsProvider.get();
               activity8.sharedPrefs = (PrefsWriter)appComponent.prefsWriterProvider.get();
            }
            break;
         case 9:
            UserProfileActivity activity9 = (UserProfileActivity)this.activity;
            if (!activity9.injected) {
               activity9.injected = true;
               ((UserProfileComponent)activity9.generatedComponent()).getClass();
            }
            break;
         case 10:
            OfferSubscriptionActivity activity10 = (OfferSubscriptionActivity)this.activity;
            if (!activity10.injected) {
               activity10.injected = true;
               // All four fields come from the single AppComponent read here, so they share one
               // provider set.
               AppComponent appComponent = ((MapProvider)((OfferActivityComponent)activity10.generatedComponent())).appComponent;
               activity10.accountRepository = (AccountRepository)appComponent.userRepositoryProvider.get();
               activity10.billingClientLifecycle = (BillingClientManager)appComponent.billingClientManagerProvider.get();
               activity10.myEvent = (AppsFlyerTracker)appComponent.appsFlyerTrackerProvider.get();
               activity10.tracker = (PrefsWriter)appComponent.prefsWriterProvider.get();
            }
            break;
         default:
            // Default branch: no injection happens; the AppCompat delegate is set up instead.
            AppCompatActivity activity11 = this.activity;
            AppCompatDelegate themeManager = activity11.getDelegate();
            // The view factory is installed before onCreate so AppCompat can substitute its own
            // widget classes when layouts are inflated later.
            themeManager.installViewFactory();
            // consumeRestoredStateForKey returns null on a fresh start and removes the bundle once
            // read, so a second call would get null; the delegate's onCreate takes either case.
            android.os.Bundle state = activity11.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat");
            themeManager.onCreate(state);
      }
   }
}

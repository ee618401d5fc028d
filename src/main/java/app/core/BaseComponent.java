package app.core;

import app.account2.ReportBugComponent;
import app.account2.SettingPageComponent;
import app.account2.UserProfileComponent;
import app.article.Callback;
import app.article.Listener;
import app.login.ChangePasswordComponent;
import app.login.ForgetPasswordComponent;
import app.login.LoginComponent;
import app.login.SignUpComponent;
import app.offer.OfferActivityComponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Base of the activity component: it gives Hilt's view-model factories their keys and builder, and
 * builds the fragment component. It also serves the activity-injector views that ActivityInjector
 * casts the component to.
 */
public abstract class BaseComponent implements ActivityComponent, GeneratedComponent,
    DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    Callback, Listener, ChangePasswordComponent, ForgetPasswordComponent, LoginComponent, SignUpComponent,
    ReportBugComponent, SettingPageComponent, UserProfileComponent, OfferActivityComponent {}

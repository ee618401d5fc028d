/*
 * Runs onboarding. It shows the first step fragment, starts the login and sign-up screens for a
 * result, and after each outcome routes to an offer screen, an email screen or the home screen.
 * Each decision first goes through fetchExperiencePlan2, which completes at once when the paywall
 * flag is off; when the flag is on, it waits for rules and passes them to PipaViewModel.applyRules
 * along with a callback. Meanwhile the paywall observer may store an offer and clear
 * hasRemoteAccess. The routing then reads that shared state, the billing purchases, and the result
 * codes that onLoginResult and onSignUpResult store before they run their Runnables.
 */
package com.lorlevex.news.features.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.gson.Gson;
import com.ntd.news.R;
import com.lorlevex.news.AppGlobals;
import com.lorlevex.news.billing.BillingClientLifecycle;
import com.lorlevex.news.features.home.HomeActivity;
import com.lorlevex.news.features.login.LoginActivity;
import com.lorlevex.news.features.login.SignUpActivity;
import com.lorlevex.news.pipa.json.RuleResponse;

import onboarding.OnboardEmailActivity;
import onboarding.OnboardNavigator;
import onboarding.OnboardStep1Fragment;
import onboarding.OnboardStep3Fragment;
import onboarding.OnboardViewModel;

import java.util.ArrayList;
import java.util.List;

import pipa.PipaCallback;
import pipa.PipaViewModel;

import di.AppContainer;
import log.Logger;
import rules.RuleManager;
import data.DataComponent;
import paywall.PaywallViewModel;
import model.UserSession;

public class OnboardActivity extends AppCompatActivity implements OnboardNavigator {

    private ActivityResultLauncher<Intent> loginLauncher;
    private ActivityResultLauncher<Intent> signUpLauncher;
    private OnboardViewModel userViewModel;
    private BillingClientLifecycle billingLifecycle;
    private PipaViewModel pipaViewModel;
    private String intentDataUrl;
    private String offerParameter;
    /**
     * Stays true unless the paywall observer handles action 5. While it is true, every "no
     * purchases and no remote access" test is false.
     */
    private boolean hasRemoteAccess = true;
    /**
     * Reassigned in openLogin before each launch; onLoginResult runs it only if it is non-null.
     */
    private Runnable loginResultAction = () -> handleLoginResult();
    /**
     * Written by onLoginResult before loginResultAction runs, because handleLoginResult branches
     * on it.
     */
    private int loginResultCode;
    private int signUpResultCode;
    private Runnable signUpResultAction = () -> handleSignUpResult();
    private RuleManager ruleManager;
    private DataComponent planConfig;
    private PaywallViewModel paywallViewModel;
    private UserSession paywallPlan;
    private static final String TAG = OnboardActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard);
        // The first step fragment is added only on a fresh start; after recreation the fragment
        // manager restores the fragment, so adding it again would create a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .n()
                    .c(R.id.fragment_container, new OnboardStep1Fragment(), OnboardStep1Fragment.TAG)
                    .i();
        }

        final Intent deepLinkIntent = getIntent();
        // A deep link's data URI is kept as a string and logged.
        if (deepLinkIntent.getData() != null) {
            intentDataUrl = deepLinkIntent.getData().toString();
            Logger.log(TAG, "onCreate(), got intentData: " + intentDataUrl);
        }

        this.ruleManager = AppContainer.from(this).ruleManager();
        this.planConfig = AppContainer.from(this).dataComponent();

        userViewModel = new ViewModelProvider(this).get(OnboardViewModel.class);
        billingLifecycle = AppContainer.from(this).billingClientLifecycle();
        // Both launchers are registered in onCreate because activity-result registration must
        // happen before the activity is started.
        loginLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onLoginResult(result));
        signUpLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onSignUpResult(result));
        PaywallViewModel.Factory paywallFactory = new PaywallViewModel.Factory(getApplication(), planConfig);
        paywallViewModel = new ViewModelProvider(this, paywallFactory).get(PaywallViewModel.class);
        // setPaywallPlan ignores null sessions, so paywallPlan keeps the last non-null value
        // passed to applyRules.
        paywallViewModel.getUserSession().observe(this, plan -> setPaywallPlan(plan));
        observePaywall();
    }

    private void openOfferScreen() {
        Intent intent = new Intent(OnboardActivity.this, OnboardOfferActivity.class);
        intent.putExtra("offer_parameter", offerParameter);
        // The boolean extra is true when remote access is granted or any purchase exists.
        intent.putExtra("extra_bool", hasRemoteAccess || hasPurchases());
        startActivity(intent);
        // finish takes onboarding off the back stack, so Back from the offer screen does not
        // return here.
        finish();
    }

    private boolean hasPurchases() {
        // A null value, before billing has posted any purchases, counts as having no purchases.
        final List<Purchase> list = billingLifecycle.purchasesLiveData.getValue();
        return list != null && !list.isEmpty();
    }

    private void observePaywall() {
        // With the flag off, no observer is registered and pipaViewModel stays null, so
        // offerParameter stays null and hasRemoteAccess stays true.
        if (!AppGlobals.Flags.pipaEnabled) {
            return;
        }
        pipaViewModel = new ViewModelProvider(this).get(PipaViewModel.class);
        pipaViewModel.livePaywallAction.observe(this, new Observer<PipaViewModel.PipaAction>() {
            @Override
            public void onChanged(PipaViewModel.PipaAction pipaAction) {
                if (pipaAction == null) {
                    return;
                }
                Logger.log(TAG, "livePaywallAction() pipaAction: "+pipaAction.action);
                // Only action 5 is handled. Its offer parameters are serialised to JSON so they
                // can travel as a string extra, and clearing hasRemoteAccess sends a user without
                // purchases to the offer or email screens.
                switch (pipaAction.action) {
                    // show the Google Play offer
                    case 5:
                        Logger.log(TAG, "livePaywallAction().observer: showGoogleOffer: "+pipaAction.offerParameters.offerId);
                        final Gson gson = new Gson();
                        Log.d(TAG, "AAA set mHasRemoteAccess and mOfferParameters");
                        offerParameter = gson.toJson(pipaAction.offerParameters);
                        hasRemoteAccess = false;
                        break;
                }
            }
        });
    }

    private void onLoginResult(ActivityResult result) {
        loginResultCode = result.getResultCode();
        // -1 is Activity.RESULT_OK. That code, 1001 and 1002 run the stored action; any other
        // code, such as a cancel, leaves the user on this screen.
        switch (loginResultCode) {
            case -1:
            case 1001:
            case 1002:
                if (loginResultAction != null) {
                    loginResultAction.run();
                }
                break;
            default:
                break;
        }
    }

    private void onSignUpResult(ActivityResult result) {
        signUpResultCode = result.getResultCode();
        switch (signUpResultCode) {
            case -1:
            case 1001:
            // Sign-up also accepts 1003, which handleSignUpResult routes to proceedAfterSignUp.
            case 1003:
            case 1002:
                if (signUpResultAction != null) {
                    signUpResultAction.run();
                }
                break;
            default:
                break;
        }
    }

    private void setPaywallPlan(UserSession userSession) {
        if (userSession == null) {
            return;
        }
        this.paywallPlan = userSession;
    }

    /**
     * Without purchases or remote access, the user goes to the email screen with an empty email
     * and the stored offer. In that branch the boolean extra is false unless purchases arrived
     * between the two checks. Otherwise the user goes home.
     */
    private void proceedAfterLogin() {
        fetchExperiencePlan2(new PipaCallback() {
            @Override
            public void onComplete() {
                if (!hasPurchases() && !hasRemoteAccess) {
                    final Intent intent = new Intent(OnboardActivity.this, OnboardEmailActivity.class);
                    intent.putExtra("offer_parameter", offerParameter);
                    intent.putExtra("extra_bool", hasRemoteAccess  || hasPurchases());
                    intent.putExtra("extra_email", "");
                    startActivity(intent);
                    finish();
                } else {
                    userViewModel.p(true);
                    startActivity(new Intent(OnboardActivity.this, HomeActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * 1001 switches to sign-up, and 1002 goes to the offer screen or home. Any other code that
     * reaches here (only -1) runs proceedAfterLogin 100 ms later on a Handler bound to the current
     * thread's looper.
     */
    private void handleLoginResult() {
        if (loginResultCode == 1001) {
            openSignUp();
        } else if (loginResultCode == 1002) {
            Log.d(TAG, "AAA mOnLoginResultAction, execute pipa here");
            fetchExperiencePlan2(new PipaCallback() {
                @Override
                public void onComplete() {
                    if (!hasPurchases() && !hasRemoteAccess) {
                        openOfferScreen();
                    } else {
                        userViewModel.p(true);
                        startActivity(new Intent(OnboardActivity.this, HomeActivity.class));
                        finish();
                    }
                }
            });
        } else {
            new Handler().postDelayed(this::proceedAfterLogin, 100);
        }
    }

    private void proceedAfterSignUp() {
        fetchExperiencePlan2(new PipaCallback() {
            @Override
            public void onComplete() {
                if (!hasPurchases() && !hasRemoteAccess) {
                    final Intent intent = new Intent(OnboardActivity.this, OnboardEmailActivity.class);
                    intent.putExtra("offer_parameter", offerParameter);
                    intent.putExtra("extra_bool", hasRemoteAccess || hasPurchases());
                    intent.putExtra("extra_email", "");
                    startActivity(intent);
                    finish();
                } else {
                    userViewModel.p(true);
                    startActivity(new Intent(OnboardActivity.this, HomeActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * 1001 switches to login. 1002 opens the offer screen whether or not purchases exist, and 1003
     * runs proceedAfterSignUp after 100 ms. Any other code that reaches here (only -1) chooses
     * between the offer screen and home.
     */
    private void handleSignUpResult() {
        if (signUpResultCode == 1001) {
            openLogin();
        } else if (signUpResultCode == 1002) {
            Log.d(TAG, "AAA mOnSignUpResultAction, execute pipa here");
            fetchExperiencePlan2(new PipaCallback() {
                @Override
                public void onComplete() {
                    openOfferScreen();
                }
            });
        } else if (signUpResultCode == 1003) {
            new Handler().postDelayed(this::proceedAfterSignUp, 100);
        } else {
            Log.d(TAG, "AAA mOnSignUpResultAction, execute pipa here");
            fetchExperiencePlan2(new PipaCallback() {
                @Override
                public void onComplete() {
                    if (!hasPurchases() && !hasRemoteAccess) {
                        openOfferScreen();
                    } else {
                        userViewModel.p(true);
                        startActivity(new Intent(OnboardActivity.this, HomeActivity.class));
                        finish();
                    }
                }
            });
        }
    }

    private void resetExperiencePlan () {
    }

    /**
     * With the flag off, the callback runs synchronously and no rules are fetched. With the flag
     * on, a new observer is added to the rules LiveData on each call, and each emission calls
     * applyRules again with the same callback. pipaViewModel must already exist, which
     * observePaywall ensures when the flag was on in onCreate.
     */
    private void fetchExperiencePlan2(PipaCallback callback) {
        if (!AppGlobals.Flags.pipaEnabled) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        String zoneId = "00000000-0000-0000-0000-000000000000";
        ruleManager.getRules(zoneId).observe(this, new Observer<RuleResponse>() {
                @Override
                public void onChanged(RuleResponse ruleResponse) {
                    Log.d(TAG, "fetchExperiencePlan() onChanged ruleResponseData");
                    final ArrayList<String> adRequesParams = new ArrayList<>();
                    adRequesParams.add("on-boarding");
                    resetExperiencePlan();
                    // The current meter value is read when the rules arrive and may be null if
                    // nothing has been posted yet.
                    final String commentCountMeterM = ruleManager.meterCount.getValue();
                    pipaViewModel.applyRules(commentCountMeterM, ruleResponse, paywallPlan, planConfig, 0L, "", adRequesParams, callback);
                }
            });
    }

    @Override
    public void openSignUp() {
        final Intent intent = new Intent(OnboardActivity.this, SignUpActivity.class);
        intent.putExtra("SHOW_STEP", true);
        // The action is reset before launch so that the result is always routed through
        // handleSignUpResult.
        signUpResultAction = () -> handleSignUpResult();
        signUpLauncher.launch(intent);
    }

    @Override
    public void openLogin() {
        final Intent intent = new Intent(OnboardActivity.this, LoginActivity.class);
        intent.putExtra("SHOW_STEP", true);
        // The view model is updated before login whenever purchases already exist.
        if (hasPurchases()) {
            userViewModel.p(true);
        }
        loginResultAction = () -> handleLoginResult();
        loginLauncher.launch(intent);
    }

    @Override
    public void showFragment() {
        getSupportFragmentManager()
                .n()
                .u(R.id.fragment_container, OnboardStep3Fragment.class, null)
                .i();
    }

    @Override
    public void gotoStep3() {
        Log.d(TAG, "AAA gotoStep3, execute pipa first ...");
        fetchExperiencePlan2(new PipaCallback() {
            @Override
            public void onComplete() {
                int status = com.google.android.gms.common.a_2.m().g(getBaseContext());
                if (!hasPurchases() && !hasRemoteAccess && status == ConnectionResult.SUCCESS) {
                    openOfferScreen();
                } else {
                    userViewModel.p(true);
                    startActivity(new Intent(OnboardActivity.this, HomeActivity.class));
                    finish();
                }
            }
        });

    }
}

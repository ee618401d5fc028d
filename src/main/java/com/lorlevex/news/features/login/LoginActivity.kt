/*
 * Runs the login screen: it checks and submits username and password, sends a Google sign-in ID
 * token to the account service, and reacts to the server's login response. Validation results and
 * credentials go out through LiveData on loginViewModel, and LoginResultHandler observers
 * registered in onCreate react to them. A successful response saves the account, flags and loads
 * subscriptions, then starts a background user sync. BaseActivity supplies injection and the
 * view-model factory, and injection runs before onCreate's body, so injected fields are ready
 * there.
 */
package com.lorlevex.news.features.login

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.viewModelScope
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.server.response.YmkLoginResponse
import app.account.SettingsViewModel
import app.article.ActivityInjector
import app.article.FunctionObserver
import app.billing.BillingClientManager
import app.core.BrazeUserSyncAction
import app.databinding.ActivityLoginBinding
import android.util.Log
import app.login.LoginClickListener
import app.login.LoginCredentials
import app.login.LoginEditorActionListener
import app.login.LoginResponseCallback
import app.login.LoginResultHandler
import app.account3.loginAccountSaver
import app.login.LoginUiState
import app.login.SignUpViewModel
import app.subscription.SubscriptionStatusCallback
import app.ui.consent.LinkClickSpan
import common.Messages.showMessage
import kotlinx.coroutines.launch
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

class LoginActivity : BaseActivity(5) {

    /**
     * The three view fields are assigned in onCreate, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var usernameEditText: EditText
    lateinit var passwordEditText: EditText
    lateinit var loadingProgressBar: ProgressBar
    lateinit var googleSignInClient: GoogleSignInClient
    lateinit var binding: ActivityLoginBinding
    /**
     * Not assigned in this class but registered as a lifecycle observer in onCreate, so it must be
     * set by then, which BaseActivity's context-available injection provides.
     */
    lateinit var billingClientManager: BillingClientManager

    val loginViewModel by viewModels<SignUpViewModel>()
    private val subscriptionViewModel by viewModels<SettingsViewModel>()
    /**
     * One listener instance serves the Google sign-in, signup, forget and login buttons.
     */
    val clickListener = LoginClickListener(this, 0)

    fun handleLoginResponse(ymkLoginResponse: YmkLoginResponse?) {
        // Hidden first, so the spinner clears on every outcome, including a null response.
        loadingProgressBar.visibility = View.GONE
        ymkLoginResponse?.let { response ->
            if ("ok" == response.status) {
                // Saving the account is launched on the view model's scope and not awaited, so the
                // steps below can run before it finishes.
                loginViewModel.viewModelScope.launch { loginViewModel.accountRepository.loginAccountSaver(response) }
                response.data?.let { data ->
                    data.authToken?.let { authToken ->
                        subscriptionViewModel.sharedPrefs.saveBoolean("pending_subs_refresh", true)
                        subscriptionViewModel.subscriptionRepository.loadSubscriptions(authToken,
                                data.userId, SubscriptionStatusCallback(subscriptionViewModel, 3))
                        // The value is set before the observer below attaches, but LiveData hands
                        // a new observer its latest value, so the handler still receives "Done".
                        subscriptionViewModel.accountEvents.value = "Done"
                    }
                }
                subscriptionViewModel.accountEvents.observe(this, FunctionObserver(LoginResultHandler(this, 3), 13))

                // The sync runs on the application's scope and IO dispatcher, so it is not
                // cancelled with this activity, and it is skipped if instance is null.
                MainApplication.instance?.let { mainApplication ->
                    mainApplication.externalScope.launch(mainApplication.ioDispatcher) {
                            BrazeUserSyncAction(mainApplication, null).invoke() }
                }
                return
            } else {
                val error = response.error
                // A non-empty server error is shown as is, while a null or empty one falls through
                // to the generic message.
                if (error != null && error.isNotEmpty()) {
                    showMessage(this, error)
                    return
                }
            }
        }
        // Reached for a null response or a non-"ok" response without usable error text.
        showMessage(this, getString(R.string.login_failed))
    }

    fun attemptLogin() {
        // Only try to log in while a network connection is available
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val activeNetworkInfo = connectivityManager?.activeNetworkInfo
        // A connection that is still connecting counts as available.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting) {
            showMessage(this, getString(R.string.no_internet_connection))
            return
        }

        val username = usernameEditText.text.toString()
        val password = passwordEditText.text.toString()

        // Example: username "" and password "abc" give LoginUiState(invalid_username, null), and
        // no credentials are posted.
        val usernameError = if (username.isEmpty()) R.string.invalid_username else null
        val passwordError = if (password.isEmpty()) R.string.invalid_password else null
        val errors = loginViewModel.emailInput
        if (usernameError != null || passwordError != null) {
            errors.value = LoginUiState(usernameError, passwordError)
        } else {
            // An empty state clears errors left from an earlier attempt before the credentials are
            // posted.
            errors.value = LoginUiState()
            val credentials = loginViewModel.emailChanges
            // postValue dispatches on the main thread later, and if several posts come before
            // dispatch, only the last is delivered.
            credentials.postValue(LoginCredentials(username, password))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results with other request codes are left to super.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in failed, which is only logged with its
                // status code, and the user sees no message.
                val account = task.getResult(ApiException::class.java)
                // An ID token is present because onCreate requests one with server_client_id.
                val token = account.idToken
                // Same view as loadingProgressBar (id loading).
                binding.loading.visibility = View.VISIBLE
                loginViewModel.repository.accountService.loginWithGoogle("www.login.example", "android", token)
                        .enqueue(LoginResponseCallback(loginViewModel))

            } catch (e: ApiException) {
                Log.e("LoginActivity", "signInResult:failed code=" + e.statusCode)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view has to be set before the findViewById lookups below.
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayShowTitleEnabled(true)
        }

        binding.backButton.setOnClickListener(LoginClickListener(this, 1))
        findViewById<TextView>(R.id.tvFooter).let {
            val x = getString(R.string.google_signin_text_field)
            val y = getString(R.string.google_signin_text_field_style)
            // The styled text must occur inside the full text, otherwise i is -1 and setSpan
            // rejects the range. Example: full text "Continue with Google" and style "Google" give
            // i = 14 and a span of 14 to 20.
            val i = x.indexOf(y)

            val ss = SpannableString(x)
            ss.setSpan(StyleSpan(Typeface.BOLD), i, i+y.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            ss.setSpan(LinkClickSpan(this, 1),i, i+y.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            it.text = ss
            // Without a link movement method, taps on the click span are not delivered.
            it.movementMethod = LinkMovementMethod.getInstance()
        }
        lifecycle.addObserver(billingClientManager)
        binding.signInButton.setSize(SignInButton.SIZE_WIDE)
        binding.signInButton.setOnClickListener(clickListener)
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Scope("profile"))
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
        usernameEditText = findViewById(R.id.username)
        passwordEditText = findViewById(R.id.password)
        loadingProgressBar = findViewById(R.id.loading)

        val signupButton = findViewById<Button>(R.id.link_signup)
        val loginButton = findViewById<TextView>(R.id.link_forget)
        signupButton.setOnClickListener(clickListener)
        loginButton.setOnClickListener(clickListener)
        findViewById<View>(R.id.btn_login).setOnClickListener(clickListener)

        // Each observer gets its own LoginResultHandler mode (0, 1, 2), and emailInput carries the
        // validation state set in attemptLogin.
        loginViewModel.emailInput.observe(this, FunctionObserver(LoginResultHandler(this, 0), 13))
        loginViewModel.emailError.observe(this, FunctionObserver(LoginResultHandler(this, 1), 13))
        loginViewModel.signUpResult.observe(this, FunctionObserver(LoginResultHandler(this, 2), 13))
        passwordEditText.setOnEditorActionListener(LoginEditorActionListener(this, 2))
    }

    /**
     * Home closes the activity, and super still runs and supplies the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val DEFAULT_STATE = 0
        /**
         * onActivityResult handles only results that carry this request code.
         */
        private const val RC_SIGN_IN = 1000
    }
}

/**
 * Hilt's generated activity base (Hilt_LoginActivity and the like), written by hand: injection
 * runs through ActivityInjector with the given type once a context is available, and the
 * component comes from the application's Hilt component through ActivityComponentManager.
 */
abstract class BaseActivity(injectorType: Int) : AppCompatActivity(), GeneratedComponentManagerHolder {
    @JvmField
    var injected = false

    private var savedStateHandleHolder: SavedStateHandleHolder? = null

    /**
     * Created on first use, which happens when the component or the saved-state holder is
     * requested.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    init {
        // Context-available listeners fire in ComponentActivity.onCreate before subclass onCreate
        // bodies, so injection finishes before LoginActivity reads injected fields.
        addOnContextAvailableListener(ActivityInjector(this, injectorType))
    }

    override fun componentManager(): ActivityComponentManager = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The holder is used only when the application implements GeneratedComponentManager, and
        // extras are set only while the holder is invalid.
        if (application is GeneratedComponentManager<*>) {
            val holder = componentManager.savedStateHandleHolder
            savedStateHandleHolder = holder
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null when onCreate skipped the holder, and then nothing is cleared.
        savedStateHandleHolder?.clear()
    }

    /**
     * Wraps the default factory from super, so viewModels() in subclasses goes through
     * DefaultViewModelFactories.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}

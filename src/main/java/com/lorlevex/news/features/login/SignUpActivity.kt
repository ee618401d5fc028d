/*
 * Runs the sign-up screen: it inflates and checks the layout, wires email/password sign-up and
 * Google sign-in, and links the terms and privacy phrases inside one statement. Typed input goes
 * through submitSignUp, which checks connectivity, validates both fields and then either posts the
 * credentials to the view model or publishes field errors. Google sign-in comes back through
 * onActivityResult, which sends the ID token to the account service and hands the response to the
 * view model. The view model's LiveData streams drive the UI through observers registered in
 * onCreate, and a Hilt-style component manager supplies the view model factory.
 */
package com.lorlevex.news.features.login

import androidx.core.content.res.ResourcesCompat
import app.binding.InfoItemBinding
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import common.Messages as QueryPlaceholders
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.article.FunctionObserver
import app.article.ActivityInjector
import app.login.SignUpViewModel
import app.login.SignUpFormErrorState as SignUpState
import app.login.SignUpInput as SignUpCredentials
import app.login.SignUpClickListener
import app.login.SignUpResponseHandler
import app.login.PolicyLinkSpan
import app.login.ActivityViewModelSource
import app.login.LoginResponseCallback
import app.login.PasswordEditorActionListener
import app.core.AppsFlyerTracker
import com.google.android.gms.auth.api.signin.GoogleSignIn as TrackUtils
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.android.internal.managers.SavedStateHandleHolder as SavedStateHolder
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import android.util.Log
import androidx.appcompat.app.AppCompatActivity as CompatActivity
import androidx.viewbinding.ViewBindings as ContextUtils
import androidx.lifecycle.ViewModelProvider
import android.accounts.Account
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lorlevex.news.R
import java.util.Arrays

/**
 * Implements GeneratedComponentManager so that code holding only this activity can reach its
 * dependency-injection component through generatedComponent().
 */
class SignUpActivity : CompatActivity(), GeneratedComponentManager<Any> {

    /**
     * Set by inject() only when the application is itself a component manager, and cleared in
     * onDestroy, so it is null whenever that branch did not run.
     */
    var savedStateExtras: SavedStateHolder? = null
    /**
     * Volatile so the double-checked locking in getComponentManager sees a fully built manager
     * from any thread without taking the lock.
     */
    @Volatile @JvmField var componentManager: ActivityComponentManager? = null
    val componentManagerLock = Any()
    var injected = false

    init {
        addOnContextAvailableListener(ActivityInjector(this, 6))
    }

    /**
     * Resolved lazily, so the view model is created on the first read of signUpViewModel, which
     * happens in onCreate when the observers are registered. Each lambda's result is cast to the
     * store, factory and creation-extras types that ViewModelLazy expects.
     */
    val viewModelLazy =  ViewModelLazy(SignUpViewModel::class, { ActivityViewModelSource(this, 1)() as ViewModelStore }, { ActivityViewModelSource(this, 0)() as ViewModelProvider.Factory }, { ActivityViewModelSource(this, 2)() as CreationExtras })
    /**
     * This one listener instance is shared by the sign-up button and the "already a member" text.
     */
    val clickListener: SignUpClickListener = SignUpClickListener(this, 0)
    lateinit var emailEditText: EditText
    lateinit var passwordEditText: EditText
    lateinit var loadingProgressBar: ProgressBar
    lateinit var googleSignInClient: GoogleSignInClient
    lateinit var myEvent: AppsFlyerTracker

    val signUpViewModel: SignUpViewModel get() = viewModelLazy.value

    lateinit var binding: InfoItemBinding

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    /**
     * Double-checked locking: the unlocked check skips synchronisation once the manager exists,
     * and the second check inside the lock stops two threads from each creating one.
     */
    fun getComponentManager(): ActivityComponentManager {
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentManager(this)
                }
            }
        }
        return componentManager!!
    }

    /**
     * Wraps the framework's default factory in the injection factory, so view models such as
     * SignUpViewModel can be built with injected dependencies.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this,
        super.defaultViewModelProviderFactory)

    /**
     * Calls super.onCreate itself, so onCreate must call this method instead of super.onCreate, or
     * the framework setup would run twice. The holder is given the default creation extras only
     * when it reports itself invalid.
     */
    fun inject(bundle: Bundle?) {
        super.onCreate(bundle)
        if (application is GeneratedComponentManager<*>) {
            val holder = getComponentManager().savedStateHandleHolder
            savedStateExtras = holder
            if (holder.isInvalid) {
                holder.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        inject(savedInstanceState)
        // Inflated with no parent because the ScrollView becomes the content view as a whole
        // further down.
        val view = layoutInflater.inflate(R.layout.activity_sign_up, null, false)

        // Fails when the inflated layout lacks a required view
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each required child is looked up once, and the first missing one throws with its
        // resource name. The binding keeps only the back button, the Google button, the progress
        // bar and two other views.
        if ((ContextUtils.findChildViewById(view, 2131361924) as TextView?) == null) missingView(2131361924)
        val backButton = ContextUtils.findChildViewById(view, R.id.imagebuttonSignUpBack) as ImageButton?
            ?: missingView(R.id.imagebuttonSignUpBack)
        if ((ContextUtils.findChildViewById(view, R.id.checkBoxTermsOfService) as CheckBox?) == null) missingView(R.id.checkBoxTermsOfService)
        if ((ContextUtils.findChildViewById(view, 2131362283) as TextView?) == null) missingView(2131362283)
        if ((ContextUtils.findChildViewById(view, R.id.editTextEmail) as TextInputEditText?) == null) missingView(R.id.editTextEmail)
        val googleSignInButton = ContextUtils.findChildViewById(view, 2131362475) as SignInButton?
            ?: missingView(2131362475)
        if ((ContextUtils.findChildViewById(view, 2131362545) as TextInputLayout?) == null) missingView(2131362545)
        if ((ContextUtils.findChildViewById(view, 2131362546) as TextInputLayout?) == null) missingView(2131362546)
        val progressBarView = ContextUtils.findChildViewById(view, R.id.progressBarSignUp) as ProgressBar?
            ?: missingView(R.id.progressBarSignUp)
        if ((ContextUtils.findChildViewById(view, R.id.textViewAlreadyAMember) as TextView?) == null) missingView(R.id.textViewAlreadyAMember)
        if ((ContextUtils.findChildViewById(view, 2131362830) as TextView?) == null) missingView(2131362830)
        if ((ContextUtils.findChildViewById(view, R.id.editTextPassword) as TextInputEditText?) == null) missingView(R.id.editTextPassword)
        if ((ContextUtils.findChildViewById(view, R.id.buttonSignUpSignIn) as MaterialButton?) == null) missingView(R.id.buttonSignUpSignIn)
        if ((ContextUtils.findChildViewById(view, R.id.textViewTermsOfServicePrivacyPolicy) as TextView?) == null) missingView(R.id.textViewTermsOfServicePrivacyPolicy)
        val extraView = ContextUtils.findChildViewById(view, 2131363078) as View?
            ?: missingView(2131363078)
        val lastView = ContextUtils.findChildViewById(view, 2131363079) as View?
            ?: missingView(2131363079)

        val root = view as ScrollView
        // The binding must be built before setContentView so that the cast and listener calls
        // below can use it.
        binding = InfoItemBinding(root, backButton, googleSignInButton, progressBarView, extraView, lastView)
        setContentView(root)

        (binding.googleSignInButton as SignInButton).setSize(SignInButton.SIZE_WIDE)
        (binding.googleSignInButton as SignInButton).setOnClickListener(
            SignUpClickListener(
                this,
                1
            )
        )
        // ID token for default_web_client_id, with the profile and email scopes.
        val options2: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Scope("profile"))
                .requestIdToken(this.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        // The client is kept in a field for starting the Google sign-in flow. The result arrives
        // in onActivityResult.
        googleSignInClient = TrackUtils.getClient(
            this,
            options2
        )
        // These lookups work only after setContentView, because findViewById searches the
        // installed content view. They return the same views that were checked above.
        emailEditText = findViewById(R.id.editTextEmail)
        passwordEditText = findViewById(R.id.editTextPassword)
        loadingProgressBar = findViewById(R.id.progressBarSignUp)

        (binding.backButton as ImageButton).setOnClickListener(
            SignUpClickListener(
                this,
                2
            )
        )

        val textViewStatement = findViewById<TextView>(R.id.textViewTermsOfServicePrivacyPolicy)
        val checkBoxTermsOfService =
            findViewById<CheckBox>(R.id.checkBoxTermsOfService)
        val buttonSignUpSignIn = findViewById<Button>(R.id.buttonSignUpSignIn)
        val textViewAlreadyAMember = findViewById<TextView>(R.id.textViewAlreadyAMember)

        buttonSignUpSignIn.setOnClickListener(clickListener)
        textViewAlreadyAMember.setOnClickListener(clickListener)


        // The activity is the lifecycle owner, so updates are delivered only while it is started,
        // and the observers are removed when it is destroyed.
        signUpViewModel.passwordInput.observe(
            this, FunctionObserver(SignUpResponseHandler(
                this,
                0
            ), 14)
        )
        signUpViewModel.passwordError.observe(
            this, FunctionObserver(SignUpResponseHandler(
                this,
                1
            ), 14)
        )
        // Handles the outcome of both the email sign-up and the Google login, because
        // onActivityResult passes this same view model to LoginResponseCallback.
        signUpViewModel.signUpResult.observe(
            this, FunctionObserver(SignUpResponseHandler(
                this,
                2
            ), 14)
        )

        passwordEditText.setOnEditorActionListener(
            PasswordEditorActionListener(
                this,
                3
            )
        )

        val fullText =
            this.getString(R.string.terms_of_service_and_privacy_statement_). toString()
        val section1 =
            this.getString(R.string.label_terms_of_service).toString() // Text section to be clickable
        val section2 =
            this.getString(R.string.title_privacy_policy).toString() // Text section to be clickable

        // The spans rely on each phrase appearing verbatim inside fullText. For example, if
        // fullText were "Accept Terms and Privacy" and section1 "Terms", then section1Start is 7
        // and the span covers indices 7 to 12.
        val section1Start = fullText.indexOf(section1)
        val section2Start =
            fullText.indexOf(section2)

        val spannable = SpannableString(fullText)

        // A clickable span and a colour span cover the same range, so the linked words are both
        // tappable and tinted. The EXCLUSIVE_EXCLUSIVE flags keep text inserted at the edges out
        // of the span.
        spannable.setSpan(
           PolicyLinkSpan(
                this,
                1
            ),
            section1Start,
            section1Start + section1.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.fill_accent_button, null)),
            section1Start,
            section1Start + section1.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            PolicyLinkSpan(
                this,
                0
            ),
            section2Start,
            section2Start + section2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            ForegroundColorSpan(ResourcesCompat.getColor(getResources(), R.color.fill_accent_button, null)),
            section2Start,
            section2Start + section2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textViewStatement.setText(spannable)

        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans, so
        // the links would do nothing.
        textViewStatement.setMovementMethod(LinkMovementMethod.getInstance())

        // Sends the event only on a fresh launch, so recreation after a rotation or process
        // restore does not count the screen twice.
        if (savedInstanceState == null) {
            myEvent.trackEvent2("Signup_Click")
        }

    }

    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 1000 are handled here. Any other code falls through after
        // the superclass call.
        if (requestCode == 1000) {
            val signInTask = TrackUtils.getSignedInAccountFromIntent(
                data
            )
            try {
                // getResult throws ApiException when Google sign-in failed or was cancelled. The
                // progress bar is then never shown and no request is sent.
                val account =
                    signInTask.getResult(ApiException::class.java) as GoogleSignInAccount
                val idToken = account.idToken
                (binding.progressBar as ProgressBar).visibility = View.VISIBLE
                val viewModel = signUpViewModel
                // The request runs asynchronously through enqueue. LoginResponseCallback receives
                // the view model, so the response reaches the UI through its LiveData and not
                // through this method.
                viewModel.repository.accountService.loginWithGoogle("www.site.example", "android", idToken)
                    .enqueue(LoginResponseCallback(viewModel))
            } catch (e: ApiException) {
                // Only the status code is logged. The user sees no message from this path.
                Log.e(
                    "SignUpActivity", "signInResult:failed code=" + e.statusCode
                )
            }
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Clears the holder that inject() stored, and does nothing when inject() never set it.
        if (savedStateExtras != null) {
            savedStateExtras!!.clear()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) arrow closes the screen. The item is still passed to the superclass, so
        // the return value comes from there.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reached from the sign-up button and the password field's editor action. Nothing is sent when
     * the device is offline or either field fails validation.
     */
    fun submitSignUp() {
        // A null service or a null active network both count as offline. In that case a message is
        // shown and nothing is validated.
        val connectivityManager = getSystemService("connectivity") as ConnectivityManager?
        val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
        val hasInternet = networkInfo != null && networkInfo.isConnectedOrConnecting
        if(!hasInternet) {
            QueryPlaceholders.showMessage(
                this, this.getString(
                    R.string.message_no_internet_connection_long
                )
            )
            return
        }

        val email = emailEditText.text.toString()
        val password = passwordEditText.text.toString()

        val viewModel = signUpViewModel
        var emailErrorRes: Int? = null
        if (!viewModel.emailPattern.matcher(email).matches()) {
            emailErrorRes = R.string.invalid_email
        }
        // validatePassword returns an error string resource, or null when the password is
        // acceptable. The email check in the lines above follows the same null-means-valid rule.
        val passwordErrorRes = viewModel.validatePassword(password)
        val state = viewModel.passwordInput
        // When both fields pass, an empty SignUpState clears any earlier errors before the
        // credentials are posted. postValue delivers them asynchronously on the main thread.
        if (emailErrorRes == null && passwordErrorRes == null) {
            state.value = SignUpState()
            val credentials = SignUpCredentials()
            credentials.email = email
            credentials.password = password
            viewModel.passwordChanges.postValue(credentials)
            return
        }
        // Errors for both fields are published together, with null for a field that passed. For
        // example, a bad email with a good password gives SignUpState(R.string.invalid_email,
        // null).
        state.value = SignUpState(emailErrorRes, passwordErrorRes)
    }

    companion object {
       const val defaultFlag: Int = 0
    }
}

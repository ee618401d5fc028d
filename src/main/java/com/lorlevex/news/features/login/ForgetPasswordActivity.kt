/*
 * Screen where a user enters an email to request a password reset through SignUpViewModel.
 * onCreate first runs initSavedStateExtras, which calls super.onCreate, then binds the views and
 * observes the view model's confirmInput and confirmError. requestPasswordReset checks
 * connectivity and matches the email against the view model's emailPattern. It then either
 * publishes an invalid-email state, or clears it and posts a reset request to confirmChanges.
 * Injection setup uses a lazily built ActivityComponentManager and a holder for view-model
 * creation extras, the same as in ChangePasswordActivity.
 */
package com.lorlevex.news.features.login

import app.article.ActivityInjector
import app.article.FunctionObserver

import app.callbacks.ClickRouter

import androidx.lifecycle.ViewModelLazy as LazyViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import common.Messages

import app.login.EditorActionHandler
import app.login.LoginUiState as EmailValidationState
import app.login.ForgetPasswordDefaultsProvider
import app.login.ResetPasswordRequest as ForgetPasswordRequest
import app.login.ForgetPasswordResultHandler
import app.login.SignUpViewModel

import dagger.hilt.internal.GeneratedComponentManager

import dagger.hilt.android.internal.managers.ActivityComponentManager as ActivityComponentHolder

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

import dagger.hilt.android.internal.managers.SavedStateHandleHolder as ExtrasHolder

import androidx.appcompat.app.AppCompatActivity as BaseActivity

import android.net.ConnectivityManager
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import com.lorlevex.news.R

class ForgetPasswordActivity : BaseActivity(), GeneratedComponentManager<Any> {

    /**
     * Set in initSavedStateExtras and cleared in onDestroy.
     */
    private var creationExtrasHolder: ExtrasHolder? = null

    /**
     * Volatile so the double-checked creation in getComponentManager makes the finished instance
     * visible to other threads.
     */
    @Volatile
    private var componentManager: ActivityComponentHolder? = null

    private val lock = Any()

    var componentInjected = false

    //utils
    private val viewModel = LazyViewModel(
        SignUpViewModel::class,
        { ForgetPasswordDefaultsProvider(this, 1)() as ViewModelStore },
        { ForgetPasswordDefaultsProvider(this, 0)() as ViewModelProvider.Factory },
        { ForgetPasswordDefaultsProvider(this, 2)() as CreationExtras }
    )
    private val clickListener = ClickRouter(this, 13)

    //ui components
    lateinit var emailEditText: EditText
    /**
     * Assigned in onCreate; reading it or emailEditText earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadingProgressBar: ProgressBar

    init {
        // Runs when the context becomes available, before onCreate.
        addOnContextAvailableListener(ActivityInjector(this, 4))
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first, because it performs the super.onCreate call.
        initSavedStateExtras(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_layout))
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        val titleTextView = findViewById<TextView>(R.id.tv_browse)
        titleTextView.text = getString(R.string.forget_passowrd_title)


        emailEditText = findViewById<EditText>(R.id.et_email)
        loadingProgressBar = findViewById<ProgressBar>(R.id.pb_spinner)

        val resetButton = findViewById<Button>(R.id.btn_action)
        resetButton.setOnClickListener(clickListener)

        val signUpViewModel = viewModel.value

        // confirmInput carries the validation state that requestPasswordReset sets; confirmError
        // is observed below.
        val nameInput = signUpViewModel.confirmInput
        val passwordResetResultHandler = ForgetPasswordResultHandler(this, 0)
        val passwordResetFunctionObserver = FunctionObserver(
            passwordResetResultHandler, 12
        )
        nameInput.observe(this, passwordResetFunctionObserver)

        val nameError = signUpViewModel.confirmError
        val forgetPasswordResultHandler = ForgetPasswordResultHandler(this, 1)
        val functionObserver1 = FunctionObserver(
            forgetPasswordResultHandler, 12
        )
        nameError.observe(this, functionObserver1)

        emailEditText.setOnEditorActionListener(EditorActionHandler(this, 1))
    }

    /**
     * A missing ConnectivityManager or no active network counts as offline; a message is shown and
     * nothing is checked or sent.
     */
    fun requestPasswordReset() {
        val connectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
        var isConnected = false
        if (connectivityManager != null) {
            val networkInfo = connectivityManager.activeNetworkInfo
            isConnected =
                networkInfo != null && networkInfo.isConnectedOrConnecting
        }
        if (!isConnected) {
            Messages.showMessage(this, getString(R.string.check_connection))
            return
        }

        val signUpViewModel = viewModel.value

        val emailValue = emailEditText.text.toString()
        // matches() tests the whole text against the pattern, not just a substring of it.
        val isValidEmail = signUpViewModel.emailPattern.matcher(emailValue).matches()

        val confirmInput = signUpViewModel.confirmInput
        // An invalid email publishes an error state with a null second value and sends nothing. A
        // valid one clears the state and posts the request with the untrimmed text.
        if (!isValidEmail) {
            confirmInput.setValue(
                EmailValidationState(
                    R.string.invalid_email,
                    null
                )
            )
        } else {
            confirmInput.value = EmailValidationState()
            val confirmChanges = signUpViewModel.confirmChanges
            val registerField = ForgetPasswordRequest()
            registerField.email = emailValue
            confirmChanges.postValue(registerField)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Cleared only after super.onDestroy has run.
        creationExtrasHolder?.clear()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Up navigation closes the screen; the superclass still receives the item, and its result
        // is returned.
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    /**
     * The unlocked check avoids locking once the manager exists; the locked check stops two
     * threads from each creating one.
     */
    private fun getComponentManager(): ActivityComponentHolder {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ActivityComponentHolder(this)
                }
            }
        }
        return componentManager!!
    }

    /**
     * Calls super.onCreate itself. Then, only for an application that is a generated component
     * manager, it fills in the holder's extras when they are invalid.
     */
    private fun initSavedStateExtras(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            creationExtrasHolder = getComponentManager().savedStateHandleHolder
            if (creationExtrasHolder!!.isInvalid) {
                creationExtrasHolder!!.setExtras(this.defaultViewModelCreationExtras)
            }
        }
    }

    companion object {
        const val NO_VALUE = 0
    }
}

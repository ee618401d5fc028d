/*
 * Screen where a user enters and confirms a new password, which is then handed to SignUpViewModel
 * as a change request. onCreate must run initSavedStateExtras first, because it calls
 * super.onCreate. It then binds the views, observes SettingsViewModel.accountState and
 * SignUpViewModel's nameInput and nameError, and sets an editor action handler on the confirm
 * field. submitNewPassword checks connectivity and validates both fields. It then either publishes
 * error state to nameInput, or clears that state and posts the request to nameChanges. The
 * activity also supplies its own injection component through a lazily built
 * ActivityComponentManager.
 */
package com.lorlevex.news.features.login

import app.account.SettingsViewModel

import app.article.ActivityInjector
import app.article.FunctionObserver
import app.article.UiActionHandler

import app.callbacks.ClickRouter

import androidx.lifecycle.ViewModelLazy as LazyViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import common.Messages

import app.login.ChangePasswordDefaultsProvider
import app.login.ChangePasswordResultHandler
import app.login.EditorActionHandler
import app.login.ChangePasswordRequest as PasswordSubmission
import app.login.ChangePasswordUiState as PasswordValidationState
import app.login.SignUpViewModel

import dagger.hilt.internal.GeneratedComponentManager

import dagger.hilt.android.internal.managers.ActivityComponentManager as ActivityComponentHolder

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

import dagger.hilt.android.internal.managers.SavedStateHandleHolder as ExtrasHolder

import androidx.appcompat.app.AppCompatActivity as BaseActivity

import android.net.ConnectivityManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import com.lorlevex.news.R

import java.util.Locale

class ChangePasswordActivity : BaseActivity(), GeneratedComponentManager<Any> {

    /**
     * Holds view-model creation extras for the injection framework; set in initSavedStateExtras
     * and cleared in onDestroy.
     */
    private var creationExtrasHolder: ExtrasHolder? = null

    /**
     * Volatile so the double-checked creation in getComponentManager makes the finished instance
     * visible to other threads.
     */
    @Volatile
    private var componentManager: ActivityComponentHolder? = null

    /**
     * Dedicated monitor used only to guard creation of componentManager.
     */
    private val lock = Any()

    var componentInjected = false

    //utils
    private val viewModel = LazyViewModel(
        SignUpViewModel::class,
        { ChangePasswordDefaultsProvider(this, 4)() as ViewModelStore },
        { ChangePasswordDefaultsProvider(this, 3)() as ViewModelProvider.Factory },
        { ChangePasswordDefaultsProvider(this, 5)() as CreationExtras }
    )
    private val clickListener = ClickRouter(this, 12)

    //ui components
    lateinit var newPasswordEditText: EditText
    /**
     * Assigned in onCreate; reading these lateinit fields before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var confirmPasswordEditText: EditText
    lateinit var loadingProgressBar: ProgressBar
    /**
     * Sent with the request exactly as it stands at submit time, including null.
     */
    var token: String? = null

    init {
        // Registered in init so the listener runs when the context becomes available, before
        // onCreate.
        addOnContextAvailableListener(ActivityInjector(this, 3))
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Must come first: it calls super.onCreate, which the rest of onCreate relies on.
        initSavedStateExtras(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_layout))
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        val textView = findViewById<TextView>(R.id.tv_browse)
        // The title is uppercased with the device's default locale.
        textView.text = getString(R.string.change_password).uppercase(Locale.getDefault())

        val saveButton = findViewById<Button>(R.id.btn_action)
        saveButton.setOnClickListener(clickListener)
        // The save button starts hidden; it is also passed to the handler of the accountState
        // observer below.
        saveButton.visibility = View.GONE


        LazyViewModel(
            SettingsViewModel::class,
            { ChangePasswordDefaultsProvider(this, 1)() as ViewModelStore },
            { ChangePasswordDefaultsProvider(this, 0)() as ViewModelProvider.Factory },
            { ChangePasswordDefaultsProvider(this, 2)() as CreationExtras }
        ).value.accountState.observe(
            this,
            FunctionObserver(
                UiActionHandler(5, this, saveButton),
                11
            )
        )

        newPasswordEditText = findViewById<EditText>(R.id.et_new_password)
        confirmPasswordEditText = findViewById<EditText>(R.id.et_confirm_password)
        loadingProgressBar = findViewById<ProgressBar>(R.id.pb_spinner)

        // nameInput carries the validation state that submitNewPassword sets.
        viewModel.value.nameInput.observe(
            this,
            FunctionObserver(
                ChangePasswordResultHandler(this, 0),
                11
            )
        )
        viewModel.value.nameError.observe(
            this,
            FunctionObserver(ChangePasswordResultHandler(this, 1), 11)
        )
        confirmPasswordEditText.setOnEditorActionListener(
            EditorActionHandler(
                this,
                0
            )
        )
    }

    /**
     * A missing ConnectivityManager or no active network counts as offline; a message is shown and
     * nothing is validated or sent.
     */
    fun submitNewPassword() {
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

        val newPassword = newPasswordEditText.text.toString()
        val confimPassword = confirmPasswordEditText.text.toString()
        val signUpViewModel = viewModel.value
        val token = this.token


        // A null result means the password passed; any non-null value is treated as an error.
        val passwordError = signUpViewModel.validatePassword(newPassword)
        // The confirm field must be non-blank after trimming characters up to space, and must
        // equal the new password exactly. "abc" against "abc " fails, and two empty fields fail
        // too.
        val confirmPasswordError =
            if (confimPassword.trim { it <= ' ' }.isNotEmpty() && newPassword == confimPassword) null else R.string.password_did_not_match
        val nameInput = signUpViewModel.nameInput
        // On any error, both results go into one state for nameInput and no request is made.
        // Otherwise the errors are cleared before the request is posted to nameChanges.
        if (passwordError != null || confirmPasswordError != null) {
            nameInput.value = PasswordValidationState(passwordError, confirmPasswordError)
        } else {
            nameInput.value = PasswordValidationState()
            val nameChanges = signUpViewModel.nameChanges
            val passwordField = PasswordSubmission()
            passwordField.newPassword = newPassword
            passwordField.token = token
            nameChanges.postValue(passwordField)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Cleared only after super.onDestroy has run.
        creationExtrasHolder?.clear()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Up navigation closes the screen, but the item still goes to the superclass, and its
        // result is returned.
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the manager exists, and the
     * locked check stops two threads from each building one.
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
     * Calls super.onCreate itself. Then, only when the application is a generated component
     * manager, it takes the holder and fills in its extras if they are invalid.
     */
    private fun initSavedStateExtras(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (application is GeneratedComponentManager<*>) {
            creationExtrasHolder = getComponentManager().savedStateHandleHolder
            if (creationExtrasHolder!!.isInvalid) {
                creationExtrasHolder!!.setExtras(defaultViewModelCreationExtras)
            }
        }
    }

    companion object {
        const val NO_VALUE = 0
    }
}

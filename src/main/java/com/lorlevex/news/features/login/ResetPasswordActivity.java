/*
 * Screen where a user enters an email address to ask for a password reset. onCreate sets up the
 * toolbar, gets a ResetPasswordViewModel from the factory that AppComponent supplies, and
 * subscribes to two streams: uiState feeds renderState and resetResult feeds handleResetResult.
 * The submit button and the keyboard's Done action both call attemptReset, which hands the email
 * to the view model only while online. Outcomes appear as toasts, and a successful reset clears
 * the email field.
 */
package com.lorlevex.news.features.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.ntd.news.R;
import com.lorlevex.news.di.AppComponent;
import com.lorlevex.news.server.response.ResetPasswordResponse;
import com.lorlevex.news.utils.ArticleUrlParser;
import com.lorlevex.news.utils.Toasts;

public class ResetPasswordActivity extends AppCompatActivity {

    private ResetPasswordViewModel viewModel;
    private EditText emailField;
    private ProgressBar loadingIndicator;

    private final View.OnClickListener submitListener =
            this::onSubmitClicked;

    private void onSubmitClicked(View view) {
        if (view.getId() == R.id.submit) {
            attemptReset();
        }
    }

    /**
     * A null state is ignored. A loading state shows the progress indicator, and an error resource
     * id becomes the inline error on the email field.
     */
    private void renderState(ResetUiState state) {
        if (state == null) return;
        if (state.isLoading()) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        if (state.errorRes() != null) {
            emailField.setError(getString(state.errorRes()));
        }
    }

    private void handleResetResult(ResetPasswordResponse result) {
        // The indicator is hidden before the null check, so even a null result ends the loading
        // display.
        loadingIndicator.setVisibility(View.GONE);
        if (result == null) return;
        if (result.success) {
            Toasts.show(this, getString(R.string.reset_password_success));
            emailField.setText("");
        } else if (result.message != null && result.message.length() > 0) {
            showMessage(result.message);
        } else {
            showMessage(getString(R.string.reset_password_failed));
        }
    }

    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            attemptReset();
        }
        // Returning false leaves the event unconsumed, so the editor's default handling for the
        // action still runs after the reset attempt.
        return false;
    }

    private void attemptReset() {
        // The connectivity check comes first, so the view model receives nothing while offline and
        // the user sees a toast instead.
        if (ArticleUrlParser.isOnline(this)) {
            viewModel.submitEmail(emailField.getText().toString());
        } else {
            showMessage(getString(R.string.network_not_available));
        }
    }

    private void showMessage(String msg) {
        Toasts.show(this, msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.s(true);
            actionBar.t(true);
            actionBar.u(false);
        }

        TextView textTitle = findViewById(R.id.text_title);
        textTitle.setText(getString(R.string.reset_password_title));

        AppComponent component = AppComponent.from(this);
        ResetPasswordViewModelFactory factory = component.resetPasswordViewModelFactory();
        // Scoping to this activity lets the same view model instance survive configuration
        // changes.
        viewModel = new ViewModelProvider(this, factory).get(ResetPasswordViewModel.class);

        // These fields must be assigned before the observers below are registered, because
        // renderState and handleResetResult dereference them.
        emailField = findViewById(R.id.email);
        loadingIndicator = findViewById(R.id.loading);
        Button submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(submitListener);

        viewModel.uiState().g(this, this::renderState);
        viewModel.resetResult.g(this, this::handleResetResult);

        emailField.setOnEditorActionListener(this::onEditorAction);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes the screen, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}

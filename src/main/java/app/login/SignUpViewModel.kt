/*
 * Holds the sign-up form's state as LiveData. For each of the email, password, confirmation and
 * name fields, a changes source is mapped through switchMap. Each new value goes to an
 * AuthRequestHandler of the matching kind, then to AppInitFunction with a per-field number, and
 * the result is cast to a LiveData. The class also holds the compiled validation patterns and
 * signUpResult, which LoginResponseCallback sets.
 */
package app.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.account.AppInitFunction
import app.account3.AccountRepository
import app.account3.PostRepository
import com.lorlevex.news.R
import com.lorlevex.news.server.response.YmkLoginResponse
import java.util.regex.Pattern

class SignUpViewModel(
    val repository: PostRepository,
    val accountRepository: AccountRepository
) : ViewModel() {
    val emailInput: MutableLiveData<LoginUiState> = MutableLiveData()
    val emailChanges: MutableLiveData<LoginCredentials> = MutableLiveData()
    /**
     * switchMap runs the block again for each new emission and forwards values only from the
     * latest returned LiveData. The cast to LiveData<Any?>? is unchecked.
     */
    var emailError: LiveData<Any?> = emailChanges.switchMap {
        AppInitFunction(14)(AuthRequestHandler(this, 0)(it)) as LiveData<Any?>? }

    val passwordInput: MutableLiveData<SignUpFormErrorState> = MutableLiveData()
    val passwordChanges: MutableLiveData<SignUpInput> = MutableLiveData()
    /**
     * Declared var so SignUpResponseHandler can replace it after a sign-up attempt.
     */
    var passwordError = passwordChanges.switchMap {
        AppInitFunction(15)(AuthRequestHandler(this, 1)(it)) as LiveData<Any?>? }

    val confirmInput: MutableLiveData<LoginUiState> = MutableLiveData()
    val confirmChanges: MutableLiveData<ResetPasswordRequest> = MutableLiveData()
    val confirmError = confirmChanges.switchMap {
        AppInitFunction(16)(AuthRequestHandler(this, 2)(it)) as LiveData<Any?>? }

    val nameInput: MutableLiveData<ChangePasswordUiState> = MutableLiveData()
    val nameChanges: MutableLiveData<ChangePasswordRequest> = MutableLiveData()
    val nameError = nameChanges.switchMap {
        AppInitFunction(17)(AuthRequestHandler(this, 3)(it)) as LiveData<Any?>? }

    val emailPattern = Pattern.compile("[A-Z0-9a-z._%+-]{1,}+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")
    /**
     * At least 8 characters, plus one of three mixes: digit, lowercase and uppercase; digit,
     * letter and punctuation; or lowercase, uppercase and punctuation. "abcdefg1" fails, while
     * "Abcdefg1" passes. The lookahead does not cap the length, so validatePassword checks the
     * 32-character maximum itself.
     */
    private val passwordPattern = Pattern.compile(
    "(?=.{8,32})((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])|(?=.*\\d)(?=.*[a-zA-Z])(?=.*[\\p{Punct}])|(?=.*[a-z])(?=.*[A-Z])(?=.*[\\p{Punct}])).*"
        )
    /**
     * 1 to 50 ASCII letters or digits, with no spaces or symbols.
     */
    private val namePattern = Pattern.compile("[A-Za-z0-9]{1,50}")

    val signUpResult: MutableLiveData<YmkLoginResponse> = MutableLiveData()

    /**
     * Returns a string resource id for the first failed check, or null when the password is valid.
     * The checks run in order: missing, length, then format. For example, "abc" yields the length
     * message, and a null password yields the empty message.
     */
    fun validatePassword(password: String?): Int? {
        return when {
            password == null -> R.string.validation_password_empty
            password.length < 8 || password.length > 32 -> R.string.validation_password_length
            !(passwordPattern.matcher(password).matches()
                    || passwordPattern.matcher(password).matches()) ->
                R.string.validation_password_format
            else -> null
        }
    }

}

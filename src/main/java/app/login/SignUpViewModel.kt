package app.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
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
    val emailInput: MutableLiveData<String> = MutableLiveData()
    val emailChanges: MutableLiveData<String> = MutableLiveData()
    /**
     * The integer picks per-field behaviour: 0 email, 1 password, 2 confirm, 3 name, each paired
     * with its own AppInitFunction index.
     */
    var emailError = emailChanges.switchMap(AuthRequestHandler(this, 0))
        .map(AppInitFunction(14))

    val passwordInput: MutableLiveData<String> = MutableLiveData()
    val passwordChanges: MutableLiveData<String> = MutableLiveData()
    var passwordError = passwordChanges.switchMap(AuthRequestHandler(this, 1))
        .map(AppInitFunction(15))

    val confirmInput: MutableLiveData<String> = MutableLiveData()
    val confirmChanges: MutableLiveData<String> = MutableLiveData()
    val confirmError = confirmChanges.switchMap(AuthRequestHandler(this, 2))
        .map(AppInitFunction(16))

    val nameInput: MutableLiveData<String> = MutableLiveData()
    val nameChanges: MutableLiveData<String> = MutableLiveData()
    val nameError = nameChanges.switchMap(AuthRequestHandler(this, 3))
        .map(AppInitFunction(17))

    private val emailPattern = Pattern.compile("[A-Z0-9a-z._%+-]{1,}+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")
    /**
     * Length 8 to 32 plus one of three mixes: digit, lower and upper; digit, letter and
     * punctuation; or lower, upper and punctuation. "Abcdefg1" passes, "abcdefg1" fails.
     */
    private val passwordPattern = Pattern.compile(
    "(?=.{8,32})((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])|(?=.*\\d)(?=.*[a-zA-Z])(?=.*[\\p{Punct}])|(?=.*[a-z])(?=.*[A-Z])(?=.*[\\p{Punct}])).*"
        )
    /**
     * Only 1 to 50 ASCII letters or digits; spaces and accented letters are rejected.
     */
    private val namePattern = Pattern.compile("[A-Za-z0-9]{1,50}")

    val signUpResult: MutableLiveData<YmkLoginResponse> = MutableLiveData()

    /**
     * Returns the resource id of the first failing rule, or null when valid. An empty string is
     * not null, so it reports the length message.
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

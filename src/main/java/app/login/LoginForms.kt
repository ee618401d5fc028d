package app.login

/** Login input posted by LoginActivity and sent by AuthRequestHandler kind 0. */
class LoginCredentials(val username: String, val password: String)

/** Field errors (string ids) of the login and forgotten-password forms. */
data class LoginUiState(val usernameError: Int? = null, val passwordError: Int? = null, val isLoading: Boolean = false)

/** Sign-up input (AuthRequestHandler kind 1). */
class SignUpInput {
    lateinit var email: String
    lateinit var password: String
}

data class SignUpFormErrorState(val emailError: Int? = null, val passwordError: Int? = null, val isLoading: Boolean = false)

/** Forgotten-password input (AuthRequestHandler kind 2). */
class ResetPasswordRequest {
    lateinit var email: String
}

/** Change-password input (AuthRequestHandler kind 3). */
class ChangePasswordRequest {
    var token: String? = null
    lateinit var newPassword: String
}

data class ChangePasswordUiState(val passwordError: Int? = null, val confirmError: Int? = null, val isLoading: Boolean = false)

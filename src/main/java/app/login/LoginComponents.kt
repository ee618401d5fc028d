package app.login

/** Activity-component views that ActivityInjector casts to when it injects the account screens. */
interface LoginComponent

interface SignUpComponent

interface ChangePasswordComponent

interface ForgetPasswordComponent

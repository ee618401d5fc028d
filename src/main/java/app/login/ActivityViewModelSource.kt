/*
 * Lazily returns the sign-up activity's view-model factory (kind 0), store (kind 1) or creation
 * extras (any other kind).
 */
package app.login

import com.lorlevex.news.features.login.SignUpActivity

class ActivityViewModelSource(
    private val activity: SignUpActivity,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when(kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}

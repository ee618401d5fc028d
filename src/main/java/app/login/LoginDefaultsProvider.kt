/*
 * Lazily supplies the login activity's default view-model factory, store or creation extras by
 * kind. Kinds 3 to 5 return the same objects as kinds 0 to 2, and any other kind gives the extras.
 */
package app.login

import com.lorlevex.news.features.login.LoginActivity
import kotlin.jvm.internal.Lambda

class LoginDefaultsProvider(@JvmField val activity: LoginActivity, @JvmField val kind: Int) :
    Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        2 -> activity.defaultViewModelCreationExtras
        3 -> activity.defaultViewModelProviderFactory
        4 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}

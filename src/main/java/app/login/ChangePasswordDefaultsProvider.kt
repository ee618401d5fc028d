/*
 * Lazily supplies the change-password activity's default view-model factory, store or creation
 * extras, chosen by kind. Kinds 3 to 5 return the same objects as kinds 0 to 2, and any kind above
 * 4 gives the extras.
 */
package app.login

import com.lorlevex.news.features.login.ChangePasswordActivity
import kotlin.jvm.internal.Lambda

class ChangePasswordDefaultsProvider(@JvmField val activity: ChangePasswordActivity, @JvmField val kind: Int) :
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

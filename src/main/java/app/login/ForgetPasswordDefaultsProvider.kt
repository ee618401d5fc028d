/*
 * Lazily supplies the forget-password activity's default view-model factory (kind 0), store (kind
 * 1) or creation extras (any other kind).
 */
package app.login

import com.lorlevex.news.features.login.ForgetPasswordActivity
import kotlin.jvm.internal.Lambda

class ForgetPasswordDefaultsProvider(@JvmField val activity: ForgetPasswordActivity, @JvmField val kind: Int) :
    Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}

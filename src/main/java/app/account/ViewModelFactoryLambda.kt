package app.account

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.internal.Lambda

/** Returns the owner's default view model factory, or the fragment's when the owner has none. */
class ViewModelFactoryLambda(
    val fragment: SettingsFragment,
    val ownerLazy: Lazy<ViewModelStoreOwner>,
    val kind: Int
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Reading ownerLazy.value creates the owner on first call. An owner that does not implement
     * HasDefaultViewModelProviderFactory falls back to the fragment's own factory.
     */
    override fun invoke(): Any? {
            val owner = ownerLazy.value as? HasDefaultViewModelProviderFactory
            val factory = if (owner != null) owner.defaultViewModelProviderFactory else null
            return factory ?: this.fragment.defaultViewModelProviderFactory
        }
}

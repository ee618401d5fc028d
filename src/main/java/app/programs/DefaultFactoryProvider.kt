/*
 * Supplies a ViewModelProvider.Factory by resolving the lazy owner, which initializes it on first
 * call. It uses that owner's default factory when it has one, and the fragment's default factory
 * otherwise.
 */
package app.programs

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class DefaultFactoryProvider(val fragment: HomeShowsFragment, val lazy: Lazy<ViewModelStoreOwner>, val type: Int) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return when(type) {
            0 -> {
                val value = lazy.value
                // A non-implementing owner becomes null here, so the elvis operator falls through
                // to the fragment's factory.
                val owner = if (value is HasDefaultViewModelProviderFactory) value else null
                owner?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            }

            else -> {
                val value = lazy.value
                val owner = if (value is HasDefaultViewModelProviderFactory) value else null
                owner?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
            }
        }
    }
}

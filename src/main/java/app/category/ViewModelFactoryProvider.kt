/*
 * Resolves a view-model factory on demand. It forces viewModelLazy, whose value must be a
 * ViewModelStoreOwner or the cast throws, and returns that owner's default factory, falling back
 * to the fragment's default factory when the owner has none.
 */
package app.category

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class ViewModelFactoryProvider(
    val fragment: CategoryFragment,
    val viewModelLazy: Lazy<*>,
    val index: Int,
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        val owner = viewModelLazy.value as ViewModelStoreOwner
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}

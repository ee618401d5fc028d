/*
 * Lends a ViewModelProvider.Factory through a zero-argument function, resolving the lazy owner
 * only when invoked.
 */
package app.programs

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

// Uses the lazily resolved owner's default factory, falling back to the fragment's own.
class DefaultViewModelFactoryGetter(val owner: ChannelProgramFragment, val lazyViewModel: Lazy<*>, val branch: Int) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
	@Override
	override fun invoke(): ViewModelProvider.Factory {
		// Both arms evaluate the same expression, so any branch value yields the same factory.
		when(branch) {
			// Reading value forces the Lazy here; a store owner without
			// HasDefaultViewModelProviderFactory makes the safe cast null, while a non-owner makes
			// the hard cast throw.
			0 -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: owner.defaultViewModelProviderFactory
			else -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: owner.defaultViewModelProviderFactory
		}
	}
}

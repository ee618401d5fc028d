/*
 * Hands a caller either a ViewModelStore or a CreationExtras through a zero-argument function
 * returning Any, picked by the branch number fixed at construction. The lazy owner is read only
 * inside invoke, so building this object does not resolve it. Callers must cast the result to
 * whatever their branch produces.
 */
package app.programs

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import androidx.lifecycle.viewmodel.CreationExtras

// Even branches return the owner's view model store, odd branches its default creation extras.
class ViewModelStoreAndExtrasGetter(val lazyViewModel: Lazy<*>, val branch: Int) : Lambda<Any>(0), Function0<Any> {

	/**
	 * Each call reads lazyViewModel.value again; a Lazy keeps its first computed value, so
	 * repeated calls see the same owner.
	 */
	@Override
	override fun invoke(): Any {
		// Within 0 to 20 parity decides, so branch 6 gives the store and branch 7 the extras; any
		// other number, such as 22 or -2, takes the else arm and gets extras despite being even.
		when(branch) {
			// The hard cast throws if the resolved value is not a ViewModelStoreOwner.
			0 -> return ((lazyViewModel.value) as ViewModelStoreOwner).viewModelStore
			// A store owner without HasDefaultViewModelProviderFactory makes the safe cast null,
			// so CreationExtras.Empty is returned instead of throwing.
			1 -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			2 -> return ((lazyViewModel.value) as ViewModelStoreOwner).viewModelStore
			3 -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			4 -> return ((lazyViewModel.value) as ViewModelStoreOwner).viewModelStore
			5 -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			6 -> return ((lazyViewModel.value) as ViewModelStoreOwner).viewModelStore
			7 -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			8 -> return ((lazyViewModel.value) as ViewModelStoreOwner).viewModelStore
			9 -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			10 -> return ((lazyViewModel.value) as ViewModelStoreOwner).viewModelStore
			11 -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			12 -> return ((lazyViewModel.value) as ViewModelStoreOwner).viewModelStore
			13 -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			14 -> return ((lazyViewModel.value) as ViewModelStoreOwner).viewModelStore
			15 -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			16 -> return ((lazyViewModel.value) as ViewModelStoreOwner).viewModelStore
			17 -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			18 -> return ((lazyViewModel.value) as ViewModelStoreOwner).viewModelStore
			19 -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
			// Branch 20 is the highest value returning the store; 21 and up fall through to
			// extras.
			20 -> return ((lazyViewModel.value) as ViewModelStoreOwner).viewModelStore
			else -> return ((lazyViewModel.value as ViewModelStoreOwner) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
		}
	}
}

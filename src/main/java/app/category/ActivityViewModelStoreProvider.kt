/*
 * Returns, by index, the hosting activity's view-model store, default creation extras or default
 * provider factory, or else the fragment itself.
 */
package app.category

class ActivityViewModelStoreProvider(
    val fragment: CategoryFragment,
    val index: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        // Indices 0 and 3 give the store, 1 and 4 the extras, and 2 and 5 the factory. Any other
        // index, negatives included, returns the fragment. requireActivity throws when the
        // fragment is detached.
        return when (index) {
            0-> {
                fragment.requireActivity().viewModelStore
            }
            1 -> {
                fragment.requireActivity().defaultViewModelCreationExtras
            }
            2-> {
                fragment.requireActivity().defaultViewModelProviderFactory
            }
            3 -> {
                fragment.requireActivity().viewModelStore
            }
            4 -> {
                fragment.requireActivity().defaultViewModelCreationExtras
            }
           5 -> {
               fragment.requireActivity().defaultViewModelProviderFactory
           }
            6-> {
                fragment
            }
           7 -> {
               fragment
           }
            8 ->{
                fragment
            }

            else -> fragment
        }
    }
}

/*
 * Returns one ViewModel-related object from the fragment's hosting activity, chosen by kind.
 * requireActivity throws if the fragment is not attached.
 */
package app.home.feed

class ActivityStoreSupplier(
    private val fragment: NewsVideoFragment,
    private val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        // Kinds 0 and 3 both give the store, 1 and 4 the creation extras, and 2 and 5 the factory.
        // Any other kind returns the fragment itself.
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            5 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}

/*
 * Returns one of three activity-scoped view-model values, depending on kind. Kinds 0, 3, 6 and 9
 * give the view-model store; 1, 4, 7 and 10 give the default creation extras; 2, 5, 8 and every
 * other kind give the default factory. Each call goes through requireActivity, which throws
 * IllegalStateException when the fragment is not attached.
 */
package app.offer

// Supplies the activity's view-model store, creation extras or factory, chosen by kind.
class OwnerStoreProvider(val fragment: OfferSubscriptionFragment, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return fragment.requireActivity().viewModelStore
            1 -> return fragment.requireActivity().defaultViewModelCreationExtras
            2 -> return fragment.requireActivity().defaultViewModelProviderFactory
            3 -> return fragment.requireActivity().viewModelStore
            4 -> return fragment.requireActivity().defaultViewModelCreationExtras
            5 -> return fragment.requireActivity().defaultViewModelProviderFactory
            6 -> return fragment.requireActivity().viewModelStore
            7 -> return fragment.requireActivity().defaultViewModelCreationExtras
            8 -> return fragment.requireActivity().defaultViewModelProviderFactory
            9 -> return fragment.requireActivity().viewModelStore
            10 -> return fragment.requireActivity().defaultViewModelCreationExtras
            else -> return fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}

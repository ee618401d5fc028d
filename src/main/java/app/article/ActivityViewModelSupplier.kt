/*
 * Returns part of the host activity's view-model setup, picked by index: 0 gives the store, 1 the
 * default creation extras, and any other value the default factory.
 */
package app.article

class ActivityViewModelSupplier(
    private val fragment: OfferParametersFragment,
    private val index: Int
) : Function0<Any> {
    override fun invoke(): Any {
        return when (index) {
            0 -> {
                fragment.requireActivity().viewModelStore
            }
            1 -> {
                fragment.requireActivity().defaultViewModelCreationExtras
            }
            else -> {
                fragment.requireActivity().defaultViewModelProviderFactory
            }
        }
    }
}

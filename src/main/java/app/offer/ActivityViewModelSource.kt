/*
 * Returns, by kind, the host activity's ViewModel store (0, 3, 6, 9), its default creation extras
 * (1, 4, 7, 10), or otherwise its default factory.
 */
package app.offer

class ActivityViewModelSource(
    val fragment: OfferDialogFragment,
    val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0, 3, 6, 9 -> fragment.requireActivity().viewModelStore
            1, 4, 7, 10 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}

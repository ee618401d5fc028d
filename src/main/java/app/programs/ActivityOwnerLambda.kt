/*
 * Returns a value from the owning fragment's activity, chosen by kind: 0 and 3 give the view-model
 * store, 1 and 4 the default creation extras, and 2 and 5 the default factory. Any other kind
 * returns the fragment itself.
 */
package app.programs

class ActivityOwnerLambda(
    private val owner: ChannelProgramFragment,
    private val kind: Int,
) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> owner.requireActivity().viewModelStore
            1 -> owner.requireActivity().defaultViewModelCreationExtras
            2 -> owner.requireActivity().defaultViewModelProviderFactory
            3 -> owner.requireActivity().viewModelStore
            4 -> owner.requireActivity().defaultViewModelCreationExtras
            5 -> owner.requireActivity().defaultViewModelProviderFactory
            6 -> owner
            else -> owner
        }
    }
}

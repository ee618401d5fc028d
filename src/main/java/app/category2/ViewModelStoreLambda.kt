package app.category2

// Yields the host activity's view model store, creation extras or factory by index;
// any other index yields the fragment itself.
class ViewModelStoreLambda(
    private val fragment: CategoryFeedFragment,
    private val index: Int
) : () -> Any {
    /**
     * Indices 0–2, 3–5 and 6–8 repeat the same three values. Each call to requireActivity() throws
     * IllegalStateException when the fragment is detached.
     */
    override fun invoke(): Any {
        return when (index) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            5 -> fragment.requireActivity().defaultViewModelProviderFactory
            6 -> fragment.requireActivity().viewModelStore
            7 -> fragment.requireActivity().defaultViewModelCreationExtras
            8 -> fragment.requireActivity().defaultViewModelProviderFactory
            else -> fragment
        }
    }
}

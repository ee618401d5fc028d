package app.category2

/**
 * Supplies the host activity's ViewModel store, default creation extras or
 * default ViewModel provider factory for HomeCategoriesFragment, depending on the selector.
 */
internal class FragmentViewModelSupplier(
    private val fragment: HomeCategoriesFragment,
    private val selector: Int,
) : Function0<Any> {
    /**
     * Every value comes from the host activity, so ViewModels are shared with it. requireActivity
     * throws while the fragment is detached. Selectors 0 and 3 give the store, 1 and 4 give the
     * extras, and any other value gives the factory.
     */
    override fun invoke(): Any = when (selector) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        3 -> fragment.requireActivity().viewModelStore
        4 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}

package app.livetv

/**
 * Supplies the activity-scoped view model store, creation extras and factory
 * used by the fragment's view model delegates; any other kind yields the fragment itself.
 */
class ActivityStoreProvider(
    private val fragment: ChannelVideoFragment,
    private val kind: Int,
) : () -> Any {
    /**
     * Kinds 0 to 2 and 3 to 5 give the same values; requireActivity throws if the fragment is not
     * attached.
     */
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        3 -> fragment.requireActivity().viewModelStore
        4 -> fragment.requireActivity().defaultViewModelCreationExtras
        5 -> fragment.requireActivity().defaultViewModelProviderFactory
        else -> fragment
    }
}
